// Stand-in for the live-class SDK's request manager (com.baijiayun.livecore), which no registry
// serves: requests through the vendor network client, as Observables of the raw response or of the
// answer parsed into a model (an HTTP status other than 2xx is an HttpException), and tagged calls
// with callbacks.
package com.baijiayun.livecore;

import com.baijiahulian.common.networkv2.BJNetCall;
import com.baijiahulian.common.networkv2.BJNetworkClient;
import com.baijiahulian.common.networkv2.BJRequestBody;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.livecore.utils.LPJsonUtils;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Observable;

public class LPRxNetRequestManager {

    private final BJNetworkClient client;
    private final LPJsonUtils.LPShortResultTypeAdapter adapter;

    public LPRxNetRequestManager(BJNetworkClient client, LPJsonUtils.LPShortResultTypeAdapter adapter) {
        this.client = client;
        this.adapter = adapter;
    }

    public <T> Observable<T> postObservable(String url, BJRequestBody body, Map<String, String> headers, Class<T> type) {
        return observe(() -> client.newPostCall(url, body, headers), type);
    }

    public <T> Observable<T> getObservable(String url, Class<T> type) {
        return observe(() -> client.newGetCall(url), type);
    }

    /** A request disposed of while it runs (a screen left) ends quietly, whatever it then throws. */
    private <T> Observable<T> observe(Callable<BJNetCall> call, Class<T> type) {
        return Observable.create(emitter -> {
            try {
                BJResponse response = call.call().executeSync(null);
                if (type == BJResponse.class) {
                    emitter.onNext(type.cast(response));
                } else if (!response.isSuccessful()) {
                    throw new HttpException(response.code(), response.getResponseString());
                } else {
                    emitter.onNext(adapter.jsonStringToModel(type, response.getResponseString()));
                }
                emitter.onComplete();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
        });
    }

    public BJNetCall newPostCall(String url, BJRequestBody body, Map<String, String> headers) {
        return client.newPostCall(url, body, headers);
    }

    public BJNetCall newPostCall(String url, BJRequestBody body) {
        return client.newPostCall(url, body, Collections.<String, String>emptyMap());
    }

    public BJNetCall newGetCall(String url) {
        return client.newGetCall(url);
    }

    public void cancelCalls(Object tag) {
        client.cancel(tag);
    }
}
