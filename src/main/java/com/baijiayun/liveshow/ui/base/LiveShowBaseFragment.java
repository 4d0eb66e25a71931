/*
 * Base for the room's fragments: subclasses supply a layout id and may override the two hooks, and
 * they get the activity-wide router view model and a helper that shows dialogs as child fragments.
 */
package com.baijiayun.liveshow.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.baijiayun.liveshow.ui.EnterRoomRouterViewModel;
import com.baijiayun.liveuibase.base.BaseViewModelFactory;

/**
 * A part of the live-show room screen: its layout is inflated, then init runs on the view and the
 * part starts observing the room's actions, with the room screen's router view model.
 */
public abstract class LiveShowBaseFragment extends Fragment {

    protected LiveShowRouterViewModel routerViewModel;

    public abstract int getLayoutId();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The provider is keyed on the activity, so all fragments of one activity share an
        // instance; the factory is used only when none exists yet.
        routerViewModel = new ViewModelProvider(requireActivity(),
                new BaseViewModelFactory<>(EnterRoomRouterViewModel.INSTANCE)).get(LiveShowRouterViewModel.class);
        // Runs after routerViewModel is set, and before observeActions, so views are ready when
        // observers are added.
        init(view);
        observeActions();
    }

    public void init(@NonNull View view) {
    }

    public void observeActions() {
    }

    /**
     * Both getters return the same field, which stays null until onViewCreated has run.
     */
    public LiveShowRouterViewModel getRouterViewModel() {
        return routerViewModel;
    }

    public LiveShowRouterViewModel getLiveShowRouterViewModel() {
        return routerViewModel;
    }

    public void showDialogFragment(DialogFragment dialogFragment) {
        // The child manager ties the dialog's lifecycle to this fragment; the tag is the dialog
        // class's simple name.
        dialogFragment.show(getChildFragmentManager(), dialogFragment.getClass().getSimpleName());
    }
}
