package ed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import util.AppContext;

/**
 * The count on the app icon. Launchers show a badge for the app's notifications, so the count is
 * carried by one notification (with its number set) on a channel that shows badges; it is
 * cancelled when badges are off or the count is 0.
 */
public class BadgeManager {

    private static final String CHANNEL_ID = "badge";
    private static final int NOTIFICATION_ID = 1001;

    private static final BadgeManager INSTANCE = new BadgeManager();

    private boolean enable = true;
    private int number;

    public static BadgeManager getInstance() {
        return INSTANCE;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
        update();
    }

    public void setNumber(int number) {
        this.number = number;
        update();
    }

    private void update() {
        Context context = AppContext.getContext();
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (!enable || number <= 0) {
            manager.cancel(NOTIFICATION_ID);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel =
                    new NotificationChannel(CHANNEL_ID, "未读消息", NotificationManager.IMPORTANCE_LOW);
            channel.setShowBadge(true);
            manager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText("您有" + number + "条未读消息")
                .setNumber(number)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
