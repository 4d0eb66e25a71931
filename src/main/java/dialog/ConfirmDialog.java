/*
 * Builds a dialog from R.layout.confirm_dialog and exposes chained setters that fill its four text
 * views, each returning this so calls read as one chain before show(). The positive view backs
 * both setPositiveButton and the setConfirmText/setOnConfirmClick pair, so whichever click
 * listener is set last replaces the other. Only the setPositiveButton listener dismisses; the
 * cancel and confirm actions leave closing the dialog to the listener.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dranevia.R;

/**
 * A dialog with an optional title, a message and a button that closes it, or a cancel and a
 * confirm button that each run their action.
 */
public class ConfirmDialog extends Dialog {

    /** What a button does when pressed. */
    public interface OnClickListener {
        void onClick();
    }

    private final TextView titleView;
    private final TextView messageView;
    private final TextView positiveView;
    private final TextView negativeView;

    public ConfirmDialog(Activity activity) {
        super(activity);
        // Has to come before setContentView; Android rejects window features requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.confirm_dialog);
        // A transparent window background lets only the layout's own background show around the
        // content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Lookups follow setContentView, which is what puts these views in the dialog.
        titleView = findViewById(R.id.confirm_dialog_title);
        messageView = findViewById(R.id.confirm_dialog_message);
        positiveView = findViewById(R.id.confirm_dialog_positive);
        negativeView = findViewById(R.id.confirm_dialog_negative);
    }

    public ConfirmDialog setTitle(String title) {
        titleView.setText(title);
        // The title view is shown only through this call; a dialog built without it stays without
        // a title.
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public ConfirmDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    /**
     * Shows the button with the given text; pressing it closes the dialog.
     */
    public ConfirmDialog setPositiveButton(int textResId) {
        positiveView.setText(textResId);
        positiveView.setVisibility(View.VISIBLE);
        positiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return this;
    }

    public ConfirmDialog setCancelText(String text) {
        negativeView.setText(text);
        negativeView.setVisibility(View.VISIBLE);
        return this;
    }

    public ConfirmDialog setOnCancelClick(OnClickListener listener) {
        // The listener is captured as given; a null one throws when the button is pressed.
        negativeView.setOnClickListener(v -> listener.onClick());
        return this;
    }

    public ConfirmDialog setConfirmText(String text) {
        positiveView.setText(text);
        positiveView.setVisibility(View.VISIBLE);
        return this;
    }

    public ConfirmDialog setOnConfirmClick(OnClickListener listener) {
        // Replaces any dismissing listener from setPositiveButton, so the dialog stays open unless
        // the action dismisses it.
        positiveView.setOnClickListener(v -> listener.onClick());
        return this;
    }
}
