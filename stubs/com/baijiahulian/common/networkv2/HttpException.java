// Stand-in for the vendor network client's failure (com.baijiahulian.common.networkv2): an HTTP
// status other than 2xx, or -1 when no answer came.
package com.baijiahulian.common.networkv2;

public class HttpException extends Exception {

    private final int code;

    public HttpException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
