/*
 * Builds and posts the system notifications for book downloads. One ongoing progress notice is
 * updated in place, and separate notices that can be dismissed report finished downloads, finished
 * upgrades and failures. Every notice goes through getNotification, which adds the small icon, the
 * time, the title, the text, low priority and a tap intent that opens MainActivity. The progress
 * notice always uses id 275, so showBookDownloadingNotification replaces it and cancelNotification
 * removes it. Completion and failure notices take an id from the clock instead. All notices use
 * the channel id read from one string resource.
 */
package fi.welvofen.android.ekirja.loader;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;

import fi.welvofen.android.ekirja.MainActivity;
import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.notification.NotificationManagerHelper;
import fi.welvofen.android.ekirja.storage.ImageManager;

import java.util.List;

final class DownloadingNotificationHelper {

    private DownloadingNotificationHelper() {
        // Empty constructor
    }
    /**
     * The size of the task list picks the mode. An empty list cancels the notice, several tasks
     * show an indeterminate bar with a count, and exactly one task shows that book's percent.
     */
    static void showBookDownloadingNotification(Context context, List<BookDownloadRunnable> tasks, long bookNodeId) {

        if (tasks.size() == 0) {
            cancelNotification(context);
            return;
        }

        String channelId = context.getResources().getString(R.string.bookdownload_notification_loading);
        final int NOTIFICATION_ID = 275;

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId);
        notificationBuilder.setOngoing(true);

        NotificationCompat.Builder builderAfterProgress;
        String title = "Downloading";
        String contentText;

        if (tasks.size() > 1) {
            contentText = tasks.size() + " books";
            builderAfterProgress = notificationBuilder.setProgress(0, 0, true);
        }
        else {
            // Even with one task, the task is looked up by bookNodeId; if that task or its data is
            // missing, the method returns and leaves the current notice as it is.
            BookDownloadRunnable task = BookDownloadRunnable.getDownloadTask(bookNodeId, tasks);
            if (task == null) {
                return;
            }

            DownloadTaskData data = task.getTaskData();
            if (data == null) {
                return;
            }

            // The cast truncates, so 99.9 shows as 99, and only a value that casts to exactly 100
            // removes the notice.
            int percent = (int)data.getDownloadProgressPercent();
            // If download is completed, ensure notification is removed.
            if (percent == 100) {
                cancelNotification(context);
                return;
            }
            contentText = data.getBookName();
            NotificationCompat.Builder builderWithProgress;
            // NotificationCompat setters return the same builder, so builderWithProgress and
            // builderAfterProgress are both notificationBuilder; the cover bitmap is added only
            // when a cover path is set.
            if (data.getBookCoverPath() != null) {
                Bitmap coverBitMap = ImageManager.getInstance().getBitmap(data.getBookCoverPath());
                builderWithProgress = notificationBuilder.setLargeIcon(coverBitMap);
            }
            else {
                builderWithProgress = notificationBuilder;
            }

            // This is a determinate bar out of 100; for example, percent 42 fills 42 of 100.
            builderAfterProgress = builderWithProgress.setProgress(100, percent, false);
        }

        Notification notification = getNotification(context, builderAfterProgress, title, contentText);

        // Posting with the fixed id 275 replaces the earlier progress notice instead of adding
        // another one.
        NotificationManagerHelper.notify(context, NOTIFICATION_ID, channelId, notification);
    }

    static void showBookDownloadingComplete(Context context, DownloadTaskData task) {
        showDownloadCompleteNotification(context, task, context.getResources().getString(R.string.bookdownload_notification_complete_title), task.getBookName());
    }

    static void showBookUpgradeComplete(Context context, DownloadTaskData task) {
        showDownloadCompleteNotification(context, task, context.getResources().getString(R.string.bookupgrade_notification_complete_title), task.getBookName());
    }

    /**
     * Both completion entry points use this method; setOngoing(false) lets the user swipe the
     * notice away.
     */
    private static void showDownloadCompleteNotification(Context context, DownloadTaskData task, String title, String text) {
        String channelId = context.getResources().getString(R.string.bookdownload_notification_loading);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId).setOngoing(false);
        if (task.getBookCoverPath() != null) {
            Bitmap coverBitMap = ImageManager.getInstance().getBitmap(task.getBookCoverPath());
            notificationBuilder.setLargeIcon(coverBitMap);
        }
        // The id is the current millisecond count modulo 100000, in the range 0 to 99999; for
        // example, a clock value ending in 1234567 gives 34567, so successive completions usually
        // get separate notices.
        long id = System.currentTimeMillis() % 100000;
        Notification notification = getNotification(context, notificationBuilder, title, text);
        NotificationManagerHelper.notify(context, (int)id, channelId,  notification);
    }

    private static Notification getNotification(Context context, NotificationCompat.Builder builder, String title, String text) {
        // The request code is the current time narrowed to int, which keeps its low 32 bits; it is
        // read separately from the time passed to setWhen.
        long id = System.currentTimeMillis();
        return builder.setSmallIcon(R.drawable.ic_sync_download)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(PendingIntent.getActivity(context, (int)id, new Intent(context, MainActivity.class), 0))
                .setPriority(Notification.PRIORITY_LOW)
                .build();
    }



    /**
     * Builds the same ongoing Downloading notice with empty text but does not post it; the caller
     * decides where it is used.
     */
    static Notification getSimpleNotification(Context context) {
        String channelId = context.getResources().getString(R.string.bookdownload_notification_loading);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId);
        notificationBuilder.setOngoing(true);

        String title = "Downloading";
        String contentText = "";
        return getNotification(context, notificationBuilder, title, contentText);
    }

    static void cancelNotification(Context context) {
        // This must match the id in showBookDownloadingNotification, or the progress notice would
        // not be removed.
        final int NOTIFICATION_ID = 275;
        NotificationManagerHelper.cancel(context, NOTIFICATION_ID);
    }


    static void showFailedNotification(Context context, String bookName) {

        String channelId = context.getResources().getString(R.string.bookdownload_notification_loading);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId).setOngoing(false);
        // The time-based id from 0 to 99999 works as in showDownloadCompleteNotification, so each
        // failure normally appears as its own notice; the progress notice is not cancelled here.
        long id = System.currentTimeMillis() % 100000;
        String title = "Downloading failed";
        String contentText = bookName;
        Notification notification = getNotification(context, notificationBuilder, title, contentText);
        NotificationManagerHelper.notify(context, (int)id, channelId,  notification);
    }
}
