/*
 * Builds a window over the room screen from a shared title-bar layout and lets the subclass fill
 * its container. The constructor reads the router view model and router listener from the hosting
 * activity. getView inflates the layout once, then calls the subclass hooks in a fixed order. The
 * title and back-button setters read the inflated view, so they work only after getView has run.
 */
package com.baijiayun.liveuibase.base;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

/**
 * A window over the room screen: a title bar (back, title, exit) over a container that the
 * subclass fills; pages are fragments shown in it. Its view is built on first use.
 */
public abstract class BaseComplexWindow {

    /** Finds a view of the window by id and acts on it. */
    public static class Query {
        private final View root;
        /**
         * The view picked by the last id call; the other Query calls act on it, and it is null
         * before any id call or when the id is not found.
         */
        private View view;

        Query(View root) {
            this.root = root;
        }

        /**
         * Returns this so calls chain, as in id(x).clicked(l).visibility(View.GONE).
         */
        public Query id(int id) {
            view = root.findViewById(id);
            return this;
        }

        public Query clicked(View.OnClickListener listener) {
            view.setOnClickListener(listener);
            return this;
        }

        public Query visibility(int visibility) {
            view.setVisibility(visibility);
            return this;
        }

        public View view() {
            return view;
        }
    }

    protected final Context context;
    protected final FragmentManager mFragmentManager;
    protected final RouterViewModel mRouterViewModel;
    protected final LiveRoomRouterListener routerListener;
    protected final boolean isLiveEE;
    protected final boolean isPortrait;
    /**
     * While this is false, every touch that reaches the window's root is consumed.
     */
    protected boolean allowTouch = true;
    protected ViewGroup complexContainer;
    /**
     * Set in getView together with the view.
     */
    protected Query $;
    private View view;

    /**
     * The context must be both a FragmentActivity and a LiveRoomBaseActivity; the casts throw
     * otherwise.
     */
    public BaseComplexWindow(Context context, FragmentManager fragmentManager) {
        this.context = context;
        this.mFragmentManager = fragmentManager;
        mRouterViewModel = new ViewModelProvider((FragmentActivity) context).get(RouterViewModel.class);
        routerListener = ((LiveRoomBaseActivity) context).getRouterListener();
        isLiveEE = routerListener.isLiveEE();
        // Read once here, so a later rotation does not change this value.
        isPortrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    protected abstract boolean isShowBackBtn();

    protected abstract boolean isShowRefreshBtn();

    protected abstract String getDefaultWindowTitle();

    /** Fills complexContainer with the window's own views. */
    protected abstract void onCreateContainerView(Context context);

    protected abstract void setBackListener();

    protected abstract void setExitListener();

    protected abstract void initView();

    protected abstract void showFragment(Fragment fragment);

    protected abstract void removeFragment(Fragment fragment);

    /** The window's view, built on first use. */
    public View getView() {
        if (view == null) {
            // With a null parent, the root's layout_ attributes from the XML are not applied.
            view = LayoutInflater.from(context).inflate(R.layout.uibase_room_complex_window, null);
            // $ and complexContainer are set before onCreateContainerView, so the subclass can use
            // both while filling the container.
            $ = new Query(view);
            complexContainer = (FrameLayout) view.findViewById(R.id.uibase_room_complex_container);
            onCreateContainerView(context);
            // Returning true on ACTION_DOWN makes this root the target of taps that no child
            // takes, so those taps do not reach the room screen beneath.
            view.setOnTouchListener((v, event) -> !allowTouch || event.getAction() == MotionEvent.ACTION_DOWN);
            // The title and back button are set before the listeners and initView run, so initView
            // can still change them.
            setTitle(getDefaultWindowTitle());
            setBackBtnVisibility(isShowBackBtn() ? View.VISIBLE : View.GONE);
            setBackListener();
            setExitListener();
            initView();
        }
        return view;
    }

    protected String getString(int resId) {
        return context.getString(resId);
    }

    /**
     * Reads view, which is null before getView, so an earlier call throws.
     */
    protected void setTitle(String title) {
        ((TextView) view.findViewById(R.id.uibase_room_complex_window_title)).setText(title);
    }

    protected void setTitle(int resId) {
        setTitle(getString(resId));
    }

    protected void setBackBtnVisibility(int visibility) {
        view.findViewById(R.id.iv_complex_window_back).setVisibility(visibility);
    }

    protected void showToastMessage(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
