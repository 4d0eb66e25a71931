/*
 * Shows one chat picture full screen on black, loaded by Glide from the URL kept in the arguments
 * and scaled to fit. A tap anywhere closes it. The cancel-sticky button exists only when a
 * listener was set before the view is created; pressing it calls the listener first and then
 * closes the dialog. The presenter is only stored here.
 */
package com.baijiayun.liveuibase.chat.preview;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;

/**
 * A chat picture full size: a tap closes it. Given a cancel listener (teachers and assistants), it
 * also offers to cancel the picture's sticky.
 */
public class ChatPictureViewFragment extends DialogFragment {

    /**
     * Argument key for the picture URL; arguments are restored when the fragment is recreated,
     * unlike the listener and presenter fields set through setters.
     */
    private static final String URL = "url";

    /**
     * Told when the sticky of the picture's message is cancelled.
     */
    public interface IOnBigPicCancel {
        void onCancelSticky();
    }

    private IOnBigPicCancel onBigPicCancel;
    private ChatPictureViewPresenter presenter;

    public static ChatPictureViewFragment newInstance(String url) {
        ChatPictureViewFragment fragment = new ChatPictureViewFragment();
        Bundle arguments = new Bundle();
        arguments.putString(URL, url);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Takes effect only if called before the view is created, since the button is added or left
     * out once, at view creation.
     */
    public void setOnBigPicCancel(IOnBigPicCancel onBigPicCancel) {
        this.onBigPicCancel = onBigPicCancel;
    }

    public void setPresenter(ChatPictureViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar and a full-screen black theme, so the picture fills the display.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setBackgroundColor(Color.BLACK);
        ImageView picture = new ImageView(inflater.getContext());
        picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(picture, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Loads tied to this fragment's lifecycle; requireArguments throws if the fragment was
        // made without newInstance.
        Glide.with(this).load(requireArguments().getString(URL)).into(picture);
        root.setOnClickListener(v -> dismissAllowingStateLoss());
        if (onBigPicCancel != null) {
            TextView cancel = new TextView(inflater.getContext());
            cancel.setText("取消置顶");
            cancel.setTextColor(Color.WHITE);
            // Padding is in pixels, not density-independent units, so the button's size varies
            // with screen density.
            cancel.setPadding(24, 24, 24, 24);
            cancel.setOnClickListener(v -> {
                onBigPicCancel.onCancelSticky();
                dismissAllowingStateLoss();
            });
            root.addView(cancel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        }
        return root;
    }
}
