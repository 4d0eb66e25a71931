/*
 * Builds an AlertDialog from a title, a message, two button labels and a listener, all stored
 * through setters. onCreateDialog reads these fields at the moment the dialog is made. The setters
 * have to run before the fragment is shown, and values set later do not reach a dialog already
 * built. The negative button calls onNegative and the positive button calls onPositive.
 */
package com.baijiayun.liveuibase.devicetesting.fragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A question of the device test with two answers; the listener hears which one was chosen.
 */
public class DeviceTestingDialogFragment extends DialogFragment {

    /** The two answers of the dialog. */
    public interface OnButtonClickedListener {
        void onNegative();

        void onPositive();
    }

    private String title;
    private String content;
    private String negativeButtonText;
    private String positiveButtonText;
    /**
     * Called from both button handlers without a null check, so it must be set before either
     * button can be pressed.
     */
    private OnButtonClickedListener listener;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setNegativeButtonText(String negativeButtonText) {
        this.negativeButtonText = negativeButtonText;
    }

    public void setPositiveButtonText(String positiveButtonText) {
        this.positiveButtonText = positiveButtonText;
    }

    public void setButtonClickedListener(OnButtonClickedListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The null-safe requireContext is used because the dialog needs the attached fragment's
        // context. Each button calls its listener method, and AlertDialog dismisses the dialog
        // after a button click.
        return new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setMessage(content)
                .setNegativeButton(negativeButtonText, (dialog, which) -> listener.onNegative())
                .setPositiveButton(positiveButtonText, (dialog, which) -> listener.onPositive())
                .create();
    }
}
