// Stand-in for the Alibaba face SDK's spinner (not served): a plain view in its place.
package com.dtf.face.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class iOSLoadingView extends View {

    public iOSLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
