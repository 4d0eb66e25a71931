package com.baijiayun.blive.network

/**
 * 请求host
 */
internal object BLiveConstants {

    /**
     * 获取 hostUrl
     * @param deployType host类型
     * - 0 线上
     * - 1 预发布
     * - 其他 测试
     */
    @JvmStatic
    fun getHostUrl(deployType: Int = 0): String {
        // Any deployType other than 0 or 1, including negatives, returns the test host.
        return when (deployType) {
            0 -> "https://rtc-api.service.example/"
            1 -> "https://rtc-apibeta.service.example/"
            else -> "https://rtc-apitest.service.example/"
        }
    }
}
