/*
 * Builds the patcher's status notifications with NotificationCompat: a bare foreground
 * notification, a determinate download progress bar, and auto-cancelling completion, failure and
 * Wi-Fi notices with sound. Every variant starts from getDefaultBuilder. It sets the channel on
 * Android O and later, the app name captured at construction as the title, and the app icon as the
 * large icon. All but the foreground one attach a PendingIntent that opens the app's launcher
 * activity with a bundle describing the notification.
 */
package com.callalin.pub.bar;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

public class NXPatcherNotificationBuilder {
    private final String title;

    /**
     * Only named here; the channel is not created in this class.
     */
    private final String CHANNEL_ID = "patch_notification_channel";
    private final String BUNDLE_NAME = "nxpatcher_local_push_click_event_extra";
    /**
     * One fixed request code with FLAG_UPDATE_CURRENT makes every notification from this class
     * share a single PendingIntent to the launcher activity, so building a new one replaces the
     * extras that older notifications deliver.
     */
    private final int REQUEST_CODE = 18324;

    /**
     * A null context gives an empty title instead of failing.
     */
    public NXPatcherNotificationBuilder(Context context) {
        title = context != null ? NXSystemInfo.getAppName(context) : "";
    }

    public Notification buildForegroundNotification(Context context) {
        NotificationCompat.Builder builder = getDefaultBuilder(context);
        builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
        return builder.build();
    }

    public Notification buildProgressNotification(Context context, String message, String downloadKey, int progress, int total) {
        NotificationCompat.Builder builder = getDefaultBuilder(context);

        if (!TextUtils.isEmpty(message)) {
            builder.setContentText(message);
        }

        builder.setSmallIcon(android.R.drawable.stat_sys_download);

        // Arguments are max then current: progress 30 of total 120 fills a quarter of the bar, and
        // total 0 with progress 0 shows no bar.
        builder.setProgress(total, progress, false);

        // Unlike the other builders, the body extra carries downloadKey rather than the displayed
        // message.
        PendingIntent pendingIntent = getLaunchingPendingIntent(context, downloadKey);
        if (pendingIntent != null) {
            builder.setContentIntent(pendingIntent);
        }

        return builder.build();
    }

    public Notification buildCompleteNotification(Context context, String message) {
        NotificationCompat.Builder builder = getDefaultBuilder(context);

        if (!TextUtils.isEmpty(message)) {
            builder.setContentText(message);
        }

        builder.setAutoCancel(true);
        builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        PendingIntent pendingIntent = getLaunchingPendingIntent(context, message);
        if (pendingIntent != null) {
            builder.setContentIntent(pendingIntent);
        }

        return builder.build();
    }

    /**
     * Same setup as buildCompleteNotification; only the caller's message tells the two apart.
     */
    public Notification buildFailNotification(Context context, String message) {
        NotificationCompat.Builder builder = getDefaultBuilder(context);

        if (!TextUtils.isEmpty(message)) {
            builder.setContentText(message);
        }

        builder.setAutoCancel(true);
        builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        PendingIntent pendingIntent = getLaunchingPendingIntent(context, message);
        if (pendingIntent != null) {
            builder.setContentIntent(pendingIntent);
        }

        return builder.build();
    }

    public Notification buildWifiConnectedNotification(Context context, String channelId, String message) {
        NotificationCompat.Builder builder = getDefaultBuilder(context);

        // Overrides the default channel with the caller's; below O there are no channels, so the
        // high priority set later is what ranks the notification there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(channelId);
        }

        if (!TextUtils.isEmpty(message)) {
            builder.setContentText(message);
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        }

        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setAutoCancel(true);
        builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        PendingIntent pendingIntent = getLaunchingPendingIntent(context, message);
        if (pendingIntent != null) {
            builder.setContentIntent(pendingIntent);
        }

        return builder.build();
    }

    private NotificationCompat.Builder getDefaultBuilder(Context context) {
        NotificationCompat.Builder builder;
        // The empty channel id is replaced on O and later; older versions ignore it.
        builder = new NotificationCompat.Builder(context, "");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(CHANNEL_ID);
        }
        builder.setContentTitle(title);

        Bitmap iconBitmap = getNotificationIcon(context);
        if (iconBitmap != null) {
            builder.setLargeIcon(iconBitmap);
        }
        return builder;
    }

    private PendingIntent getLaunchingPendingIntent(Context context, String downloadKey) {
        Intent intent = getLaunchingIntent(context);
        if (intent != null) {
            Bundle bundle = new Bundle();
            bundle.putString("pushsourcetype", "nxpatcher");
            bundle.putString("body", downloadKey);
            bundle.putString("subject", title);

            intent.putExtra(BUNDLE_NAME, bundle);

            int flag;
            // API 31 and later require a mutability flag on every PendingIntent, so IMMUTABLE is
            // added there.
            if (Build.VERSION.SDK_INT >= 31) {
                flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            } else {
                flag = PendingIntent.FLAG_UPDATE_CURRENT;
            }

            return PendingIntent.getActivity(context, REQUEST_CODE, intent, flag);
        }

        return null;
    }

    private Intent getLaunchingIntent(Context context) {
        try {
            // Builds an explicit intent to the class named by the package's launch intent; a class
            // that cannot be loaded returns null so callers skip the content intent.
            ComponentName componentName = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent();
            return new Intent(context, Class.forName(componentName.getClassName()));
        } catch (ClassNotFoundException exception) {
            return null;
        }
    }

    private Bitmap getNotificationIcon(Context context) {
        try {
            Drawable iconDrawable = context.getResources().getDrawable(context.getApplicationInfo().icon);
            // A bitmap drawable is used as is; others are drawn at their intrinsic size into a new
            // ARGB_8888 bitmap. A drawable without intrinsic size reports -1, createBitmap throws
            // IllegalArgumentException, and the catch logs it and returns null, leaving no large
            // icon.
            if (iconDrawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) iconDrawable).getBitmap();
            }

            Bitmap returnBitmap = Bitmap.createBitmap(iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            if (returnBitmap != null) {
                Canvas canvas = new Canvas(returnBitmap);
                iconDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                iconDrawable.draw(canvas);
            }

            return returnBitmap;
        } catch (Exception e) {
            NXLog.e(e.toString());
        }
        return null;
    }
}
