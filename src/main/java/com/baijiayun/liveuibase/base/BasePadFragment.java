package com.baijiayun.liveuibase.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

/**
 * A fragment of the room screen: its layout is inflated, then init runs on the view and the
 * fragment starts observing the room's actions.
 */
public abstract class BasePadFragment extends Fragment {

    protected Context contextReference;

    public abstract int getLayoutId();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        contextReference = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        observeActions();
    }

    public void init(@NonNull View view) {
    }

    public void observeActions() {
    }

    public void showToastMessage(String message) {
        Toast.makeText(contextReference, message, Toast.LENGTH_SHORT).show();
    }

    /** Shows a dialog over the room screen. */
    public void showDialogFragment(DialogFragment dialogFragment) {
        dialogFragment.show(requireActivity().getSupportFragmentManager(), dialogFragment.getClass().getSimpleName());
    }

    /** The room screen's router view model. */
    public RouterViewModel getRouterViewModel() {
        return new ViewModelProvider(requireActivity()).get(RouterViewModel.class);
    }

    /** The presenter's own camera goes on in the room. */
    public void attachLocalAVideo() {
        getRouterViewModel().getLiveRoom().getRecorder().attachVideo();
    }
}
