/*
 * Shows the progress of launching a live room on a loading screen and routes the launch outcome to
 * the router view model. The launch listener moves the progress bar to the share of launch steps
 * done. At step 2 it shows or hides the tech support row. It posts an error or a navigate-to-main
 * signal to view model LiveData. init binds the layout, keeps the progress bar, blocks touches and
 * wires the back button. init has to run before the listener gets step callbacks, because the
 * progress bar field is set only there.
 */
package com.baijiayun.liveshow.ui.loading;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.liveshow.ui.LiveShowActivity;
import com.baijiayun.liveshow.ui.R;
import com.baijiayun.liveshow.ui.base.LiveShowBaseFragment;
import com.baijiayun.liveshow.ui.databinding.BjlsFragmentLoadingPadBinding;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LoadingPadFragment extends LiveShowBaseFragment {

    /**
     * Holds the current progress animation so that the next step callback can cancel it.
     */
    private ObjectAnimator animator;
    private ProgressBar progressBar;

    @NotNull
    public static final Companion Companion = new Companion();
    @NotNull
    private final LPLaunchListener launchListener = new LPLaunchListener() {
        @Override
        public void onLaunchSteps(int currentStep, int totalSteps) {
            int startProgress = progressBar.getProgress();
            // Multiplying before dividing keeps integer precision: step 3 of 4 gives 300 / 4 = 75,
            // while 3 / 4 * 100 would give 0. A totalSteps of zero would throw
            // ArithmeticException.
            int endProgress = currentStep * 100 / totalSteps;

            // Cancelling first stops two animators from writing progress at once; the new one
            // starts from the value the bar has reached so far.
            if (animator != null && animator.isRunning()) {
                animator.cancel();
            }
            animator = ObjectAnimator.ofInt(progressBar, "progress", startProgress, endProgress);
            animator.setDuration(400L);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.start();

            if (currentStep == 2) {
                // The tech support hint is hidden unless the partner config explicitly allows it
                LPEnterRoomNative.LPPartnerConfig config = getLiveShowRouterViewModel().getLiveRoom().getPartnerConfig();
                // Defaults to 1, so the row stays hidden when there is no partner config.
                int hideSupportMessage = 1;
                if (config != null) {
                    hideSupportMessage = config.hideBJYSupportMessage;
                }
                LinearLayout techSupportLayout = getView() == null ? null : (LinearLayout) getView().findViewById(R.id.tv_fragment_loading_tech_support);
                if (techSupportLayout != null){
                    // Any nonzero flag hides the row; only 0 shows it.
                    techSupportLayout.setVisibility(hideSupportMessage != 0 ? View.GONE : View.VISIBLE);
                }
            }
        }

        @Override
        public void onLaunchError(@Nullable LPError e) {
            // The error is passed on as is, even when it is null, and observers of the LiveData
            // handle it.
            getLiveShowRouterViewModel().getActionShowError().setValue(e);
        }

        @Override
        public void onLaunchSuccess(@Nullable LiveRoom liveRoom) {
            // A null room posts nothing, so the screen stays on loading.
            if (liveRoom != null) {
                getLiveShowRouterViewModel().getActionNavigateToMain().setValue(true);
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.bjls_fragment_loading_pad;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void init(@NotNull View view) {
        super.init(view);
        BjlsFragmentLoadingPadBinding binding = BjlsFragmentLoadingPadBinding.bind(view);
        // The lifecycle owner lets LiveData bound in the layout refresh while this fragment is
        // active, and the fragment is handed to the layout's binding expressions.
        binding.setLifecycleOwner(this);
        binding.setLoadingFragment(this);
        progressBar = view.findViewById(R.id.fragment_loading_pb);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true consumes every touch on the root, so nothing beneath the loading
                // screen reacts.
                return true;
            }
        });
        (getView() == null ? null : getView().findViewById(R.id.fragment_loading_back)).setOnClickListener((view1) -> {
            // Guards against a detached fragment, where getActivity returns null.
            if (this.getActivity() != null) {
                this.getActivity().finish();
            }
        });
    }

    @NotNull
    public final LPLaunchListener getLaunchListener() {
        return this.launchListener;
    }

    public final boolean showTechSupport() {
        // Reads a flag held by the activity's companion rather than anything on this fragment.
        return LiveShowActivity.Companion.getShowTechSupport();
    }

    public static final class Companion {
        private Companion() {
        }

        @NotNull
        public final LoadingPadFragment newInstance() {
            return new LoadingPadFragment();
        }

    }
}
