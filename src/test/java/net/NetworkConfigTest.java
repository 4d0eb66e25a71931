/*
 * Checks the shared ApiClient's Retrofit setup against the harness's recording server. It covers
 * default and explicit limit values, the DeviceType and Authorization headers before and after a
 * user is saved, and login query parameters that depend on the login type. It also covers the
 * image token on image paths, interceptor order and LongTimeoutNetworkConfig's timeouts. send
 * executes a call and parses the last recorded request's path; last returns that request for
 * header checks.
 */
package net;

import com.dranevia.MainApplication;
import com.dranevia.host.ModuleHarness;
import com.dranevia.server.ApiServer;
import com.umeng.message.PushAgent;

import org.junit.Test;

import java.io.IOException;
import java.util.List;

import network.ApiClient;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class NetworkConfigTest extends ModuleHarness {

    interface Api {
        @GET("api/app/login")
        Call<ResponseBody> login(@Query("type") int type);

        @GET("api/app/course/list")
        Call<ResponseBody> list(@Query("limit") Integer limit);

        @GET("api/app/public/img/a.png")
        Call<ResponseBody> image();
    }

    private HttpUrl send(Call<ResponseBody> call) {
        try {
            // Closing the body releases the response once the request has been recorded.
            call.execute().body().close();
        } catch (IOException ignored) {
            // endpoints the server does not know answer 404
        }
        List<ApiServer.RecordedRequest> requests = server.getRequests();
        // The recorded path is joined to a placeholder host so HttpUrl can parse its query string.
        return HttpUrl.get("http://host" + requests.get(requests.size() - 1).getPath());
    }

    private ApiServer.RecordedRequest last() {
        List<ApiServer.RecordedRequest> requests = server.getRequests();
        return requests.get(requests.size() - 1);
    }

    @Test
    public void requestsCarryTokenDeviceTypeLimitAndLoginParameters() throws Exception {
        Api api = ApiClient.getInstance().getRetrofit().create(Api.class);
        String deviceId = PushAgent.getInstance(MainApplication.getApplication()).getRegistrationId();

        HttpUrl url = send(api.list(null));
        // With a null limit the client still sends limit=10.
        assertEquals("10", url.queryParameter("limit"));
        // No user is saved yet, so no Authorization header is sent.
        assertNull(last().getHeader("Authorization"));
        assertEquals("ANDROID", last().getHeader("DeviceType"));
        assertEquals("20", send(api.list(20)).queryParameter("limit"));
        // An explicit limit of 20 must replace the default, not add a second limit value.
        assertEquals(1, send(api.list(20)).queryParameterValues("limit").size());

        // A user with a token and an image token is saved through the harness's script bridge, and
        // OAuth values are stored, so the later requests are made as that user.
        js.call("AppActionModule", "saveInfo", "['{\"id\":5,\"token\":\"tok\",\"image_token\":\"img\"}']");
        common.UserSessionManager.getInstance().saveOauth("union", "access");
        // A type-3 login carries unionid and access_token from the saved OAuth values. The type-1
        // login below carries no unionid. Both carry the push registration id as device_id.
        url = send(api.login(3));
        assertEquals("Bearer tok", last().getHeader("Authorization"));
        assertEquals("union", url.queryParameter("unionid"));
        assertEquals("access", url.queryParameter("access_token"));
        assertEquals(deviceId, url.queryParameter("device_id"));

        url = send(api.login(1));
        assertNull(url.queryParameter("unionid"));
        assertEquals(deviceId, url.queryParameter("device_id"));

        // An image path is sent with the image token instead of the user token, and with exactly
        // one Authorization header, so the one header is replaced rather than duplicated.
        send(api.image());
        assertEquals("Bearer img", last().getHeader("Authorization"));
        assertEquals(1, last().getHeaders().get("Authorization").size());
    }

    @Test
    public void interceptorsRunInTheirListedOrderAndLongTimeoutIsSixtySeconds() {
        List<okhttp3.Interceptor> listed =
                ((OkHttpClient) ApiClient.getInstance().getRetrofit().callFactory()).interceptors();
        // Order is checked by index: the timing interceptor runs first, then the API one.
        assertEquals(TimingInterceptor.class, listed.get(0).getClass());
        assertEquals(ApiInterceptor.class, listed.get(1).getClass());
        ApiClient.getInstance().init(new LongTimeoutNetworkConfig(false));
        // The client is fetched again after init so the newly configured one is read.
        OkHttpClient client = (OkHttpClient) ApiClient.getInstance().getRetrofit().callFactory();
        assertEquals(60000, client.connectTimeoutMillis());
        assertEquals(60000, client.readTimeoutMillis());
        assertEquals(60000, client.writeTimeoutMillis());
    }
}
