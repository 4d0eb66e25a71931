// Stand-in for the vendor network client's callback (com.baijiahulian.common.networkv2), which no
// registry serves: the answer of an asynchronous call, on the client's worker thread.
package com.baijiahulian.common.networkv2;

public interface BJNetCallback {

    void onFailure(HttpException exception);

    void onResponse(BJResponse response);
}
