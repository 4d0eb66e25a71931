// Stand-in for the Alibaba face SDK's ZIMFacadeBuilder (com.alipay.face.api), which no registry
// serves: makes a ZIMFacade.
package com.alipay.face.api;

import android.content.Context;

public class ZIMFacadeBuilder {

    public static ZIMFacade create(Context context) {
        return new ZIMFacade();
    }
}
