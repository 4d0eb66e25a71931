/*
 * Wraps the player kit's video view so that it fills this frame, and lays a white "<" text at the
 * top start corner as a back button. Clicking the button sends -80007 with a null bundle to the
 * component event listener, if one is set. setComponentEventListener stores the listener and also
 * hands it to the wrapped view, so the back icon and the kit's components report to the same
 * listener. The player, the component container and custom events pass straight through to the
 * wrapped view.
 */
package com.nj.baijiayun.sdk_player.widget;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.ui.listener.IComponentEventListener;
import com.baijiayun.videoplayer.ui.widget.BJYVideoView;
import com.baijiayun.videoplayer.ui.widget.ComponentContainer;

/**
 * The app's player view: the player kit's video view, with a back icon over its top left corner
 * that asks to leave full screen (component event -80007).
 */
public class NjVideoView extends FrameLayout {

    private final BJYVideoView bjyVideoView;
    private final TextView backIcon;
    /**
     * This is set only by initPlayer, so it is null before that call.
     */
    private IBJYVideoPlayer player;
    private IComponentEventListener componentEventListener;

    public NjVideoView(Activity activity) {
        super(activity);
        bjyVideoView = new BJYVideoView(activity);
        addView(bjyVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        backIcon = new TextView(activity);
        backIcon.setText("<");
        backIcon.setTextColor(Color.WHITE);
        backIcon.setTextSize(20);
        // The padding is in pixels and widens the touch area around the single glyph.
        backIcon.setPadding(24, 12, 24, 12);
        backIcon.setOnClickListener(v -> {
            if (componentEventListener != null) {
                componentEventListener.onReceiverEvent(-80007, null);
            }
        });
        // The icon is added after the video view, so it is drawn above it and gets touches first
        // within its own bounds.
        addView(backIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.START));
    }

    public void initPlayer(IBJYVideoPlayer player) {
        this.player = player;
        bjyVideoView.initPlayer(player);
    }

    public IBJYVideoPlayer getPlayer() {
        return player;
    }

    public BJYVideoView getBjyPlayerView() {
        return bjyVideoView;
    }

    public void setBackIconHidden(boolean hidden) {
        backIcon.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    /** Marks a special (type 4) course; the view plays it as any other. */
    public void setSpecialPlayType(boolean special) {
    }

    public ComponentContainer getComponentContainer() {
        return bjyVideoView.getComponentContainer();
    }

    public void setComponentEventListener(IComponentEventListener listener) {
        componentEventListener = listener;
        bjyVideoView.setComponentEventListener(listener);
    }

    public void sendCustomEvent(int eventCode, Bundle bundle) {
        bjyVideoView.sendCustomEvent(eventCode, bundle);
    }
}
