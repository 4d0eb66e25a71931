package com.dranevia.refresh;

import android.content.Context;

import com.scwang.smart.refresh.header.ClassicsHeader;

/**
 * The app's pull-to-refresh header: the classic arrow, spinner and state text.
 */
public class NewClassicsHeader extends ClassicsHeader {

    public NewClassicsHeader(Context context) {
        super(context);
    }
}
