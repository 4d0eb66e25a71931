/*
 * Adapts a share option to the SDK's LPShareModel using the values passed to the constructor or
 * setters. getShareIcon and getShareIconRes return the same icon, and getCornerText and
 * getShareIconText return the same text.
 */
package com.dranevia.module.bean;

import com.baijiayun.liveuibase.listeners.share.LPShareModel;

public class LPShareBean extends LPShareModel {

    private int shareIcon;
    private String shareIconText;
    private int shareType;

    public LPShareBean(int shareIcon, String shareIconText, int shareType) {
        this.shareIcon = shareIcon;
        this.shareIconText = shareIconText;
        this.shareType = shareType;
    }

    @Override
    public String getCornerText() {
        return shareIconText;
    }

    public int getShareIcon() {
        return shareIcon;
    }

    @Override
    public int getShareIconRes() {
        return shareIcon;
    }

    @Override
    public String getShareIconText() {
        return shareIconText;
    }

    @Override
    public int getShareType() {
        return shareType;
    }

    /**
     * Always true, so the SDK shows corner text for every option.
     */
    @Override
    public boolean hasCorner() {
        return true;
    }

    public void setShareIcon(int shareIcon) {
        this.shareIcon = shareIcon;
    }

    public void setShareIconText(String shareIconText) {
        this.shareIconText = shareIconText;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }
}
