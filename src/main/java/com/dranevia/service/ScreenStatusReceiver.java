package com.dranevia.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import playback.VideoPlayManager;

/**
 * Listens for the screen going off while a video view is up: the video should then stop playing.
 */
public class ScreenStatusReceiver extends BroadcastReceiver {

    private static final ScreenStatusReceiver INSTANCE = new ScreenStatusReceiver();

    /** The context registered with, null while not registered. */
    private Context registeredWith;

    public static ScreenStatusReceiver getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Context context) {
        if (registeredWith != null) {
            return;
        }
        registeredWith = context.getApplicationContext();
        registeredWith.registerReceiver(this, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    /** Does nothing when not registered. */
    public synchronized void unregister(Context context) {
        if (registeredWith == null) {
            return;
        }
        registeredWith.unregisterReceiver(this);
        registeredWith = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            VideoPlayManager.setPlaying(false);
        }
    }
}
