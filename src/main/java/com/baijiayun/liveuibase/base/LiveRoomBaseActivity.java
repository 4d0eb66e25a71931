package com.baijiayun.liveuibase.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The base of a room screen: it hands its windows the router listener.
 */
public abstract class LiveRoomBaseActivity extends AppCompatActivity {

    public abstract LiveRoomRouterListener getRouterListener();
}
