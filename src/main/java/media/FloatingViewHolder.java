package media;

import android.view.View;

/**
 * The view that floats over other apps while the screen is shared.
 */
public class FloatingViewHolder {
    public View view;
}
