// Stand-in for the Alibaba face SDK's ZIMResponse (com.alipay.face.api), which no registry serves:
// the answer of ZIMFacade.verify. code 1000 means the on-device check passed.
package com.alipay.face.api;

public class ZIMResponse {
    public int code;
    public String reason;
}
