// Stand-in for the vendor network client's upload callback (com.baijiahulian.common.networkv2):
// also told how many bytes of the request body are written, of how many.
package com.baijiahulian.common.networkv2;

public interface BJProgressCallback extends BJNetCallback {

    void onProgress(long written, long total);
}
