// Stand-in for the live-class SDK's copy of material-dialogs (com.baijia.bjydialog), which no
// registry serves (the served material-dialogs 0.9 needs the old support libraries, which are not
// on Maven Central): a dialog with a title, a message and two buttons, built step by step, handing
// on to AppCompat's AlertDialog. A button's callback gets the dialog, which stays open until the
// callback dismisses it.
package com.baijia.bjydialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class MaterialDialog extends AlertDialog {

    /** What a button does. */
    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    protected MaterialDialog(Builder builder) {
        super(builder.context);
        setTitle(builder.title);
        setMessage(builder.content);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        if (builder.positiveText != null) {
            setButton(BUTTON_POSITIVE, builder.positiveText, (DialogInterface.OnClickListener) null);
        }
        if (builder.negativeText != null) {
            setButton(BUTTON_NEGATIVE, builder.negativeText, (DialogInterface.OnClickListener) null);
        }
        setOnShowListener(dialog -> {
            if (builder.positiveText != null) {
                // Setting the button's own click listener once the dialog shows replaces
                // AlertDialog's handler, so a click never dismisses the dialog; material-dialogs
                // by default (autoDismiss) closes the dialog after the button's callback, which
                // this stub does not.
                getButton(BUTTON_POSITIVE).setOnClickListener(v -> callback(builder.onPositive, DialogAction.POSITIVE));
            }
            if (builder.negativeText != null) {
                getButton(BUTTON_NEGATIVE).setOnClickListener(v -> callback(builder.onNegative, DialogAction.NEGATIVE));
            }
        });
    }

    private void callback(SingleButtonCallback callback, DialogAction which) {
        if (callback != null) {
            callback.onClick(this, which);
        }
    }

    public static class Builder {
        protected final Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private SingleButtonCallback onPositive;
        private SingleButtonCallback onNegative;
        private boolean canceledOnTouchOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder title(int titleRes) {
            return title(context.getText(titleRes));
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(CharSequence positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder positiveText(int positiveRes) {
            return positiveText(context.getText(positiveRes));
        }

        public Builder negativeText(CharSequence negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder negativeText(int negativeRes) {
            return negativeText(context.getText(negativeRes));
        }

        public Builder onPositive(SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }
    }
}
