/*
 * Wraps the system NotificationManager in static calls that post and cancel notifications by
 * integer id, so posting again with the same id replaces the earlier notification. On Android O
 * and later, notify first makes sure the channel named inside the notification exists, creating it
 * with low importance, no vibration and public lock-screen visibility, with the given title as
 * channel name and description. An existing channel is left as it is, so a later title does not
 * rename it.
 */
package fi.welvofen.android.ekirja.notification;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class NotificationManagerHelper {

    public static final int NOTIFICATION_SYNC_ID = 0x101;
    public static final int NOTIFICATION_AUDIO_PLAYING_ID = 0x111;
    public static final int NOTIFICATION_AUDIO_SIMPLE_ID = 0x112;
    public static final int NOTIFICATION_DOWNLOADING_ID = 0x113;

    private NotificationManagerHelper() {
    }

    private static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @SuppressLint("InlinedApi")
    public static void notify(Context context, final int id, String notificationTitle, Notification notification) {
        // SDK_INT above N_MR1 means API 26 (O) or later, where notification channels exist; the
        // channel is created before posting because a notification naming an unknown channel is
        // not shown there.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) createAppNotificationChannel(context, notification, notificationTitle);
        getNotificationManager(context).notify(id, notification);
    }

    public static void cancel(Context context, final int id) {
        getNotificationManager(context).cancel(id);
    }

    @SuppressWarnings("unused")
    public static void cancelAll(Context context) {
        getNotificationManager(context).cancelAll();
    }

    @TargetApi(Build.VERSION_CODES.O)
    private static void createAppNotificationChannel(Context context, Notification notification, String notificationTitle) {
        // The notification must carry a channel id, and that id becomes the new channel's id.
        String notificationChannel = notification.getChannelId();
        final boolean isAppNotificationChannelAlive = isAppNotificationChannelAlive(context, notificationChannel);
        if (!isAppNotificationChannelAlive) {
            final int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(notificationChannel, notificationTitle, importance);
            channel.enableVibration(false);
            channel.setVibrationPattern(new long[]{0});
            channel.setDescription(notificationTitle);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            getNotificationManager(context).createNotificationChannel(channel);
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    @SuppressWarnings("unused")
    private static void deleteAppNotificationChannel(Context context, String notificationChannel) {
        getNotificationManager(context).deleteNotificationChannel(notificationChannel);
    }

    @TargetApi(Build.VERSION_CODES.O)
    private static boolean isAppNotificationChannelAlive(Context context, String notificationChannel) {
        NotificationManager notificationManager = getNotificationManager(context);
        // Null means no channel with this id is registered yet.
        return notificationManager.getNotificationChannel(notificationChannel) != null;
    }
}
