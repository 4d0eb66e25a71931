/*
 * Bundles a Disposable with a session string and a media type in public fields.
 */
package com.baijiayun.livecore.wrapper.model;

import com.baijiayun.livecore.context.LPConstants;

import io.reactivex.disposables.Disposable;

public class LPMediaSubscribeCacheModel {
    public Disposable subscriptionOfMediaSubscribe;
    public String session;
    public LPConstants.LPMediaType type;
}
