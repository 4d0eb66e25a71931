/*
 * Gives room dialogs a shared frame built in code: a vertical layout with a close text on top and
 * a FrameLayout holding the subclass layout. onViewCreated calls init once both exist. onStart
 * applies setWindowParams to the window's attributes on every start, then sets the base dialog
 * animation when hasWindowAnim allows. A presenter set through setBasePresenter is unsubscribed
 * when the view is destroyed.
 */
package com.baijiayun.liveuibase.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.baijiayun.liveuibase.R;

/**
 * A dialog of the room: a title bar with a close control over the subclass's layout. init runs
 * once the view exists; the window takes the subclass's parameters when it starts.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Set in onAttach and null before the fragment is attached, so showToast needs an attached
     * fragment.
     */
    protected Context contextReference;
    /**
     * Built in onCreateView; calling hideTitleBar before then throws.
     */
    private View titleBar;
    private FrameLayout contentContainer;
    private BasePresenter basePresenter;

    public abstract int getLayoutId();

    public abstract void init(@Nullable Bundle savedInstanceState, @Nullable Bundle arguments);

    public void setWindowParams(@NonNull WindowManager.LayoutParams windowParams) {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        contextReference = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView close = new TextView(inflater.getContext());
        close.setText("\u00d7");
        close.setTextSize(20);
        close.setTextColor(Color.DKGRAY);
        close.setGravity(Gravity.END);
        close.setPadding(0, 0, 24, 0);
        // dismissAllowingStateLoss lets the close tap work after state is saved, without an
        // IllegalStateException.
        close.setOnClickListener(v -> dismissAllowingStateLoss());
        titleBar = close;
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        contentContainer = new FrameLayout(inflater.getContext());
        // Attached to the container, so the subclass layout's root becomes its first child, which
        // is what getContentView returns.
        inflater.inflate(getLayoutId(), contentContainer, true);
        // MATCH_PARENT height fills whatever space the title bar leaves.
        root.addView(contentContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init runs after onCreateView, so subclasses may call requireView, getContentView and
        // hideTitleBar inside it.
        init(savedInstanceState, getArguments());
    }

    @Override
    public void onStart() {
        // onStart runs each time the dialog comes back to the foreground, so the window params are
        // applied again then.
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // The default setWindowParams changes nothing and leaves the theme's attributes.
            setWindowParams(params);
            window.setAttributes(params);
            if (hasWindowAnim()) {
                // Runs after setAttributes, so this style takes the windowAnimations slot whenever
                // hasWindowAnim returns true.
                window.setWindowAnimations(R.style.BJYBaseSendMsgDialogAnim);
            }
        }
    }

    /**
     * Whether the dialog fades in and out.
     */
    public boolean hasWindowAnim() {
        return true;
    }

    /** The view of the subclass's layout. */
    public View getContentView() {
        return contentContainer.getChildAt(0);
    }

    /** The presenter that drives this dialog; it stops following the room when the dialog goes. */
    public void setBasePresenter(BasePresenter presenter) {
        this.basePresenter = presenter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (basePresenter != null) {
            // Stops the presenter when the view goes, even though the dialog still holds the
            // reference.
            basePresenter.unSubscribe();
        }
    }

    public void hideTitleBar() {
        titleBar.setVisibility(View.GONE);
    }

    /**
     * Shows no window background and no dimming behind the dialog.
     */
    public void hideBackground() {
        // Before the dialog is created there is no window, and the call does nothing.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0f);
        }
    }

    public void contentBackgroundColor(int color) {
        // Needs the view; calling it before onCreateView throws.
        contentContainer.setBackgroundColor(color);
    }

    public void showToast(String message) {
        Toast.makeText(contextReference, message, Toast.LENGTH_SHORT).show();
    }
}
