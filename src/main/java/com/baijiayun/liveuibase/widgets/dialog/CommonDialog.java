/*
 * An AlertDialog set up through chained setters. The main text becomes the title, the subtitle
 * becomes the message, and the positive and negative buttons carry their own listeners. The
 * subtitle's text and colour can be set in either order, because each setter stores its value and
 * rebuilds the message from both.
 */
package com.baijiayun.liveuibase.widgets.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.appcompat.app.AlertDialog;

/**
 * A question of the room with a main text, an optional subtitle and one or two buttons.
 */
public class CommonDialog extends AlertDialog {

    /** The buttons' layout and colour. */
    public enum ChoiceMode {
        Double_Blue
    }

    private CharSequence subtitle;
    private Integer subtitleColor;

    public CommonDialog(Context context, ChoiceMode mode) {
        super(context);
    }

    public CommonDialog setMainDisplayText(String text) {
        setTitle(text);
        return this;
    }

    public CommonDialog setSubtitleDisplayText(String text) {
        subtitle = text;
        showSubtitle();
        return this;
    }

    public CommonDialog setSubtitleTextColor(int color) {
        subtitleColor = color;
        showSubtitle();
        return this;
    }

    private void showSubtitle() {
        // A colour set before any text is kept and shows nothing until the text arrives.
        if (subtitle == null) {
            return;
        }
        SpannableString text = new SpannableString(subtitle);
        if (subtitleColor != null) {
            // The span covers the whole subtitle. Without a colour, the message uses the dialog's
            // default text colour.
            text.setSpan(new ForegroundColorSpan(subtitleColor), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setMessage(text);
    }

    public CommonDialog setPositive(String text, DialogInterface.OnClickListener listener) {
        // Calling this again replaces the positive button's text and listener. The listener
        // receives the dialog and the button's id.
        setButton(BUTTON_POSITIVE, text, listener);
        return this;
    }

    public CommonDialog setNegative(String text, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_NEGATIVE, text, listener);
        return this;
    }
}
