/*
 * Checks that BLiveConstants.getHostUrl gives one host for each of deploy types 0, 1 and 2, and
 * that an unlisted type such as -1 gets the same host as type 2.
 */
package com.baijiayun.blive.network;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BLiveConstantsTest {

    @Test
    public void hostFollowsTheDeployType() {
        assertEquals("https://rtc-api.service.example/", BLiveConstants.getHostUrl(0));
        assertEquals("https://rtc-apibeta.service.example/", BLiveConstants.getHostUrl(1));
        assertEquals("https://rtc-apitest.service.example/", BLiveConstants.getHostUrl(2));
        assertEquals("https://rtc-apitest.service.example/", BLiveConstants.getHostUrl(-1));
    }
}
