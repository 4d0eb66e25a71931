/*
 * Builds a multi-choice list of report reasons from a string array resource, with cancel and
 * submit buttons. Each tap adds or removes that reason's text in chosen, and submit is enabled
 * only while chosen is not empty. Submit's click handler is attached in the show listener, which
 * replaces the dialog's own handler, so submitting does not dismiss the dialog.
 */
package com.baijiayun.liveuibase.widgets.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.baijiayun.liveuibase.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks why a chat message is reported: one or more reasons, then submit.
 */
public class ReportDialog extends AlertDialog {

    /** Told the reasons chosen when the report is submitted. */
    public interface IReportSubmitListener {
        void onSubmit(List<String> reasonList);
    }

    /**
     * Reasons in the order they were ticked; remove drops only the first equal string.
     */
    private final List<String> chosen = new ArrayList<>();
    private IReportSubmitListener listener;

    public ReportDialog(Context context) {
        super(context);
        String[] reasons = context.getResources().getStringArray(R.array.uibase_room_report_reasons);
        setTitle(R.string.uibase_room_report_title);
        android.widget.ListView list = new android.widget.ListView(context);
        list.setId(R.id.uibase_room_report_reasons);
        list.setChoiceMode(android.widget.ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new android.widget.ArrayAdapter<>(context, android.R.layout.simple_list_item_multiple_choice, reasons));
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (list.isItemChecked(position)) {
                chosen.add(reasons[position]);
            } else {
                chosen.remove(reasons[position]);
            }
            // Every tap re-checks the list, so unticking the last reason disables submit again.
            getButton(BUTTON_POSITIVE).setEnabled(!chosen.isEmpty());
        });
        setView(list);
        setButton(BUTTON_NEGATIVE, context.getString(R.string.base_cancel), (dialog, which) -> dismiss());
        // The listener here is null because the real handler is set in the show listener.
        setButton(BUTTON_POSITIVE, context.getString(R.string.uibase_room_report_submit), (OnClickListener) null);
        setOnShowListener(dialog -> {
            // Disabled on each show until a tap leaves some reason chosen.
            getButton(BUTTON_POSITIVE).setEnabled(false);
            getButton(BUTTON_POSITIVE).setOnClickListener(v -> {
                if (listener != null) {
                    // A copy, so later taps do not change the list the listener holds.
                    listener.onSubmit(new ArrayList<>(chosen));
                }
            });
        });
    }

    public void setOnSubmitListener(IReportSubmitListener listener) {
        this.listener = listener;
    }
}
