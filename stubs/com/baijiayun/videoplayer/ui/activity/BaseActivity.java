// Stand-in for the player UI kit's BaseActivity (com.baijiayun.videoplayer.ui.activity), which no
// registry serves: a video screen with its running-text layer, its notification (title, progress,
// play state) and its dialogs; back leaves full screen before it leaves the screen.
package com.baijiayun.videoplayer.ui.activity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.baijiayun.videoplayer.ui.bean.VideoPlayerConfig;

public class BaseActivity extends AppCompatActivity {

    private static final String CHANNEL = "bjy_video_play";
    private static final int NOTIFICATION_ID = 1;

    protected ViewGroup marqueeContainer;
    protected boolean isLandscape;
    private String horseLamp;
    private NotificationCompat.Builder notification;

    protected void checkOrCreateNotificationChannel() {
        if (Build.VERSION.SDK_INT >= 26) {
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(CHANNEL, "video", NotificationManager.IMPORTANCE_LOW));
        }
    }

    /** Whether there is running text to lay over the video. */
    protected boolean checkHorseLampConfig(String horseLamp, VideoPlayerConfig config) {
        this.horseLamp = horseLamp;
        return horseLamp != null && !horseLamp.isEmpty();
    }

    protected void startMarqueeTape() {
        TextView text = new TextView(this);
        text.setText(horseLamp);
        text.setTextColor(Color.argb(128, 255, 255, 255));
        text.setSingleLine(true);
        text.setSelected(true);
        text.setEllipsize(android.text.TextUtils.TruncateAt.MARQUEE);
        marqueeContainer.addView(text);
    }

    /** Times in milliseconds; a tap opens the target screen. */
    protected void createNotification(String title, String content, long duration, long position, int largeIcon,
                                      int smallIcon, int playStateIcon, Class<?> target) {
        PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this, target),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notification = new NotificationCompat.Builder(this, CHANNEL).setContentTitle(title).setContentText(content)
                .setSmallIcon(smallIcon).setContentIntent(open).setOnlyAlertOnce(true);
        updatePlayState(playStateIcon);
        updatePlayTime(position, duration);
    }

    protected void updatePlayState(int playStateIcon) {
        if (notification != null) {
            notification.mActions.clear();
            notification.addAction(playStateIcon, "play", null);
            post();
        }
    }

    protected void updatePlayTime(long position, long duration) {
        if (notification != null) {
            notification.setProgress((int) (duration / 1000), (int) (position / 1000), false);
            post();
        }
    }

    private void post() {
        getSystemService(NotificationManager.class).notify(NOTIFICATION_ID, notification.build());
    }

    /** The user moved the notification's progress; the screen seeks. */
    public void notificationSeekTo(long timeMills) {
    }

    public void requestLayout(boolean isLandscape) {
        this.isLandscape = isLandscape;
        if (isLandscape) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void showDialogFragment(DialogFragment fragment) {
        fragment.show(getSupportFragmentManager(), fragment.getClass().getSimpleName());
    }

    public void removeFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        if (isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            requestLayout(false);
        } else {
            super.onBackPressed();
        }
    }
}
