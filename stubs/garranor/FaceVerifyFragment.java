// Stand-in for the base screen of the Alibaba face SDK (com.dtf.face, not served): shows the
// screen's layout, sets it up, and stands in for the SDK's side of its two callbacks: closing ends
// the screen, and the elder-friendly audio switch turns the SDK's audio prompts on or off. No camera
// runs and no face is checked.
package garranor;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.dtf.face.verify.R;

import faceverify.AudioPlayer;

public abstract class FaceVerifyFragment extends Activity {

    public interface CloseCallBack {
        void onClose();
    }

    public interface DTCallBack {
        void onElderAudioSwitch(boolean enabled);
    }

    /** The share of the screen's width that the camera preview takes. */
    public float cameraSurfaceViewRate = 0.6f;
    public CloseCallBack mCloseCallBack;
    public DTCallBack mDTCallBack;

    public abstract int getLayoutID();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCloseCallBack = this::finish;
        mDTCallBack = AudioPlayer::setEnabled;
        setContentView(getLayoutID());
        initView();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            onLandUIInit(0.1, 0.1);
        }
    }

    public void initView() {
    }

    public void onLandUIInit(double livenessMarginTopProportion, double rgbMarginTopProportion) {
    }

    public View getLivenessMessageView() {
        return findViewById(R.id.face_common_tips);
    }

    public void startFaceUploadProcess() {
    }
}
