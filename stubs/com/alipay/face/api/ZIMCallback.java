// Stand-in for the Alibaba face SDK's ZIMCallback (com.alipay.face.api), which no registry serves:
// receives ZIMFacade.verify's answer.
package com.alipay.face.api;

public interface ZIMCallback {
    boolean response(ZIMResponse response);
}
