package com.dranevia.bean;

/**
 * The player SDK's token for one video, read by gson from JS's JSON {"token": ...}.
 */
public class BjyTokenData {

    private String token;

    public String getToken() {
        return token;
    }
}
