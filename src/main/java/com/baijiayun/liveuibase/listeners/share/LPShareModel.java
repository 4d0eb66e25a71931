package com.baijiayun.liveuibase.listeners.share;

/**
 * One entry of the live room's share panel: its icon, label, share type and corner mark.
 */
public abstract class LPShareModel {

    public abstract String getCornerText();

    public abstract int getShareIconRes();

    public abstract String getShareIconText();

    public abstract int getShareType();

    public abstract boolean hasCorner();
}
