package lm;

import android.view.View;

/**
 * A list that shows a "no more" view after its last item once there is nothing more to load.
 */
public interface NoMoreHost {
    void setDefaultExtra();

    void showNoMoreView();

    void removeNoMoreView();

    View getNoMoreView();

    void setNoMoreView(View view);
}
