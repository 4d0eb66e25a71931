/*
 * Builds a dialog from R.layout.wait_dialog on a transparent window and keeps the message view, so
 * setMessage can change the text while it shows.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.dranevia.R;

/**
 * A spinner with a line of text under it, shown while a request runs.
 */
public class WaitDialog extends Dialog {

    private final TextView messageView;

    public WaitDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wait_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Taps outside leave it open; Back can still cancel it, since cancelable keeps its
        // default.
        setCanceledOnTouchOutside(false);
        messageView = findViewById(R.id.wait_dialog_message);
    }

    public WaitDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }
}
