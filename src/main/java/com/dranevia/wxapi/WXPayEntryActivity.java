package com.dranevia.wxapi;

/**
 * The WeChat app answers payments here; they go to WeChatModule as the other answers do.
 */
public class WXPayEntryActivity extends WXEntryActivity {
}
