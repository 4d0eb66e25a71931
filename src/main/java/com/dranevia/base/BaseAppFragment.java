/*
 * Wraps each subclass's inflated layout in a StatusView and returns that as the fragment's view.
 * Once the view exists, onViewCreated calls initView with the inner layout, then initListener,
 * then loadData, so views are found before listeners and data use them. showLoadView and
 * showNoDataView swap the layout for a centred message, and StatusView.showContent swaps it back.
 */
package com.dranevia.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dranevia.R;

/**
 * A part of a screen: its layout inside a status view that shows the content, a loading line or
 * a no-data line; sets up its views and listeners, then loads its data.
 */
public abstract class BaseAppFragment extends Fragment {

    /** Shows one of: the fragment's content, a loading line, a no-data line. */
    public static class StatusView extends FrameLayout {
        private final View content;
        private final TextView message;

        /**
         * The message, added second, fills the frame above the content; the content shows first.
         */
        StatusView(View content) {
            super(content.getContext());
            this.content = content;
            message = new TextView(content.getContext());
            message.setGravity(android.view.Gravity.CENTER);
            addView(content);
            addView(message, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            showContent();
        }

        public void showContent() {
            content.setVisibility(VISIBLE);
            message.setVisibility(GONE);
        }

        /**
         * Hides the content entirely, so the message is the only visible child.
         */
        void showMessage(int textRes) {
            content.setVisibility(GONE);
            message.setText(textRes);
            message.setVisibility(VISIBLE);
        }
    }

    /**
     * Null until onCreateView, so the show methods must not be called before it.
     */
    protected StatusView statusView;

    public abstract int getLayoutId();

    public abstract void initView(View view);

    public abstract void initListener();

    public abstract void loadData();

    public void showLoadView() {
        statusView.showMessage(R.string.status_loading);
    }

    public void showNoDataView() {
        statusView.showMessage(R.string.status_no_data);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        statusView = new StatusView(inflater.inflate(getLayoutId(), container, false));
        return statusView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passes the inner layout, not the wrapper that view refers to.
        initView(statusView.content);
        initListener();
        loadData();
    }
}
