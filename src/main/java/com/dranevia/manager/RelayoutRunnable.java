package com.dranevia.manager;

import android.view.View;

/**
 * Measures and lays a view out again at its current size. React Native lays out only the views it
 * knows, so a native view whose children change asks for this after each layout request.
 */
public class RelayoutRunnable implements Runnable {

    private final View view;

    public RelayoutRunnable(View view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }
}
