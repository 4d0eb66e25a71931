/*
 * A variant face verification screen that uses its own layout, ties the exit button to the close
 * callback and adds a speaker button that switches voice prompts through mDTCallBack and the
 * shared AudioPlayer. initView wires the views and initialises the player. onStart and every
 * toggle report the current audio state to the callback, while onPause stops playback and
 * onDestroy releases the sound pool. Landscape setup hides the exit button, and starting the face
 * upload disables it.
 */
package garranor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dtf.face.ui.widget.iOSLoadingView;
import com.dtf.face.verify.R;

import faceverify.AudioPlayer;

import logging.RecordLevel;
import logging.RecordService;

import util.DisplayUtil;

/**
 * 适老化界面<br/>
 */
public class SuitableActivity extends FaceVerifyFragment {

    public static String SUITABLE_TYPE_0 = "0";
    public static String SUITABLE_TYPE_1 = "1";
    public static String SUITABLE_TYPE_2 = "2";
    public static String SUITABLE_TYPE_KEY = "suitableType";
    public static String AUDIO_PATH = "dtf/audio/";
    public static String FACE_AUDIO_PATH = "dtf/face-audio/";
    public static String AUDIO_EXTENSION = ".mp3";
    public static String SIGNATURE_KEY = "sig";
    public ImageView audioIconView;
    /**
     * Starts true and is flipped by the audio button; onStart resends it so the callback matches
     * the screen after it comes back.
     */
    public boolean audioEnabled = true;

    public View getTipsView() {
        return findViewById(R.id.face_common_tips);
    }

    public View getExitButton() {
        return findViewById(R.id.btn_exit);
    }

    public void setupExitButton() {
        View exitButton = getExitButton();
        if (exitButton != null) {
            exitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no close callback attached, a tap on exit does nothing.
                    if (mCloseCallBack != null) {
                        mCloseCallBack.onClose();
                    }
                }
            });
        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.dtf_activity_toyger_suitable;
    }

    @Override
    public void initView() {
        super.initView();
        AudioPlayer.init();

        cameraSurfaceViewRate = 0.74f;
        setupExitButton();

        audioIconView = findViewById(R.id.iv_toyger_audio_icon);
        findViewById(R.id.btn_toyger_audio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag flips only when a callback is set, but the icon below still redraws
                // from the current value, so without a callback it just shows the same state
                // again.
                if (mDTCallBack != null) {
                    audioEnabled = !audioEnabled;
                    mDTCallBack.onElderAudioSwitch(audioEnabled);
                }
                if (null != audioIconView) {
                    audioIconView.setImageDrawable(getResources().getDrawable(audioEnabled ? R.mipmap.dtf_audio_on : R.mipmap.dtf_audio_off));
                    if (!audioEnabled) {
                        // Turning audio off also cuts any prompt already playing instead of
                        // letting it finish.
                        AudioPlayer.stop();
                    }
                }
            }
        });

        iOSLoadingView loadingView = findViewById(R.id.loading_view);
        if (loadingView != null) {
            ViewGroup.LayoutParams layoutParams  = loadingView.getLayoutParams();
            // The cast assumes the loading view's parent is a LinearLayout; any other parent
            // throws ClassCastException here.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)layoutParams;
            // Keeps the start and end margins, sets the top to 41dp converted to pixels for this
            // display, and sets the bottom to 0.
            params.setMargins(params.getMarginStart(), DisplayUtil.dip2px(loadingView.getContext(), 41), params.getMarginEnd(), 0);
        }

        RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "suitable");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //释放语音资源
        if (null != AudioPlayer.soundPool) {
            // The sound pool is a static field of AudioPlayer, so this releases the pool it
            // shares; the null check covers a pool that was never created.
            AudioPlayer.soundPool.release();
        }
    }

    @Override
    public void onLandUIInit(double livenessMarginTopProportion, double rgbMarginTopProportion) {
        super.onLandUIInit(livenessMarginTopProportion, rgbMarginTopProportion);
        View messageView = getLivenessMessageView();
        if (messageView != null) {
            // Assumes a FrameLayout parent; the top margin becomes 30dp in pixels and the bottom
            // 0.
            FrameLayout.LayoutParams tipsLayoutParams = (FrameLayout.LayoutParams) messageView.getLayoutParams();
            tipsLayoutParams.setMargins(tipsLayoutParams.getMarginStart(), DisplayUtil.dip2px(messageView.getContext(), 30), tipsLayoutParams.getMarginEnd(), 0);
            messageView.setLayoutParams(tipsLayoutParams);
        }

        View exitButton = getExitButton();
        if (exitButton != null) {
            // GONE removes the exit button from the landscape layout rather than leaving an empty
            // gap.
            exitButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AudioPlayer.stop();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mDTCallBack != null) {
            mDTCallBack.onElderAudioSwitch(audioEnabled);
        }
    }

    @Override
    public void startFaceUploadProcess() {
        super.startFaceUploadProcess();
        View btnExit = getExitButton();
        if (btnExit != null) {
            // Once upload starts, the exit button can no longer fire the close callback.
            btnExit.setEnabled(false);
        }
    }
}
