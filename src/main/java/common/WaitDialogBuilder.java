/*
 * Makes a new wait dialog or confirm dialog for the given activity on each call. Nothing is kept
 * or shown here.
 */
package common;

import android.app.Activity;

import dialog.ConfirmDialog;
import dialog.WaitDialog;

/**
 * Builds the app's dialogs on an activity.
 */
public class WaitDialogBuilder {

    public static WaitDialog create(Activity activity) {
        return new WaitDialog(activity);
    }

    public static ConfirmDialog createDialog(Activity activity) {
        return new ConfirmDialog(activity);
    }
}
