package lm;

import android.view.View;

/**
 * The look of a refreshable list: what it puts on the refresh layout, and the layout of its
 * "no more" view (0 for none).
 */
public interface RefreshExtra {
    void attach(View refreshContentView);

    int getLayoutId();
}
