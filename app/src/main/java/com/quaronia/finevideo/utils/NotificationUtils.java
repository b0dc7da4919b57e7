/*
 * Posts notifications for the app: a custom-layout download notification that is shown, updated by
 * percentage and replaced by a completed one, plus generic title/text notifications. Every posting
 * method shares one lazily fetched NotificationManager. The download flow needs showDownloadStart
 * first, because it stores the notification object that updateProgress and showDownloadComplete
 * edit and repost. On API 26 and above, each path creates its channel before posting. Every post
 * is also reported to PushAutoTrackHelper with the same manager, id and notification.
 */
package com.quaronia.finevideo.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.blankj.utilcode.util.AppUtils;
import com.quaronia.finevideo.AppContext;
import com.quaronia.finevideo.R;
import com.quaronia.finevideo.module.splash.SplashActivity;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import unnamed.LogUtils;

public class NotificationUtils extends ContextWrapper {

    private NotificationManager notificationManager;
    /**
     * Channel used by showNotification and createNotifyChannel; the download flow posts to its own
     * channel id declared below.
     */
    public static final String CHANNEL_ID_NOTIFY = "notify";
    private static final String DOWNLOAD_CHANNEL_NAME = "下载通知";
    private static final String DOWNLOAD_CHANNEL_ID = "download_notify";

    /**
     * Progress updates reuse 1000 so they keep replacing a single entry; the finished download is
     * posted under 1001 after 1000 is cancelled.
     */
    public static final int NOTIFY_ID_PROGRESS = 1000;
    public static final int NOTIFY_ID_DONE = 1001;

    /**
     * Set by showDownloadStart. updateProgress and showDownloadComplete change its contentView in
     * place and repost it, so showDownloadComplete expects it to be already set, while
     * updateProgress does nothing while it is null.
     */
    private Notification notification;

    /**
     * Content intent for the completed download; built on the first completion unless already
     * supplied through setPendingIntent, then reused.
     */
    private PendingIntent pendingIntent;


    /**
     * Reports whether the user allows notifications for this app as a whole, through
     * NotificationManagerCompat.
     */
    public static boolean areNotificationsEnabled2(Context context) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        boolean areNotificationsEnabled = manager.areNotificationsEnabled();
        return areNotificationsEnabled;
    }

    /**
     * 获取通知管理器
     */
    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * 打开通知Channel设置页面
     *
     * @param context context
     */
    public static void openNotificationSettings(Context context) {
        // Both branches open the same settings action. API 26 and above name the app with the
        // standard package extra, and older versions use the "app_package" and "app_uid" extras.
        // The new-task flag is required when starting an activity from a context that is not an
        // activity.
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= 26) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    public NotificationUtils(Context base) {
        super(base);
    }

    /**
     * 显示下载notification
     */
    public void showDownloadStart() {
        // The download channel uses high importance but has lights, vibration and sound switched
        // off, so repeated progress posts stay silent.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(DOWNLOAD_CHANNEL_ID, DOWNLOAD_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setSound(null, null);
            getNotificationManager().createNotificationChannel(channel);
            Notification.Builder builder = new Notification.Builder(getApplicationContext(), DOWNLOAD_CHANNEL_ID);
            RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.layout_notification);
            builder.setCustomContentView(remoteViews);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setGroupAlertBehavior(Notification.GROUP_ALERT_SUMMARY);
            notification = builder.build();
            NotificationManager notificationManager = getNotificationManager();
            notificationManager.notify(NOTIFY_ID_PROGRESS, notification);
            PushAutoTrackHelper.onNotify(notificationManager, NOTIFY_ID_PROGRESS, notification);
        } else {
            // 1.初始化
            notification = new Notification();
            notification.tickerText = "开始下载";
            //情景推士小图标
            notification.icon = R.mipmap.ic_launcher;

            RemoteViews remoteViews = new RemoteViews(getPackageName(),
                    R.layout.layout_notification);
            notification.contentView = remoteViews;
            notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
            final NotificationManager notificationManager = getNotificationManager();
            notificationManager.notify(NOTIFY_ID_PROGRESS, notification);
            PushAutoTrackHelper.onNotify(notificationManager, NOTIFY_ID_PROGRESS, notification);
        }

    }

    /**
     * 完成下载
     */
    public synchronized void showDownloadComplete() {
        // The pending intent is built once per instance. On API 31 and later a mutability flag is
        // mandatory, so FLAG_MUTABLE is combined with FLAG_UPDATE_CURRENT, while older versions
        // pass 0. The hook calls on both sides of getActivity report it to PushAutoTrackHelper.
        Intent intent = new Intent(this, SplashActivity.class);
        if (pendingIntent == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PushAutoTrackHelper.hookIntentGetActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                PendingIntent broadcast = PendingIntent.getActivity(this, 0, intent,
                        PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                PushAutoTrackHelper.hookPendingIntentGetActivity(broadcast, this, 0, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                pendingIntent = broadcast;
            } else {
                PushAutoTrackHelper.hookIntentGetActivity(this, 0, intent, 0);
                PendingIntent broadcast = PendingIntent.getActivity(this, 0, intent,
                        0);
                PushAutoTrackHelper.hookPendingIntentGetActivity(broadcast, this, 0, intent, 0);
                pendingIntent = broadcast;
            }
        }

        // Reuses the start notification's layout: the tip text, a "100%" label and a full
        // determinate bar (max 100, progress 100).
        notification.contentIntent = pendingIntent;
        notification.contentView.setTextViewText(R.id.tv_download_tip, "下载完成");
        notification.contentView.setTextViewText(R.id.tv_progress, 100 + "%");
        notification.contentView.setProgressBar(R.id.pb_download, 100, 100, false);
        // 2.2 点击通知后消失
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // The progress entry is cancelled before the same object is posted under NOTIFY_ID_DONE,
        // so only the completed notification remains; the flags assignment above replaces earlier
        // flags rather than adding to them.
        cancelNotification(NOTIFY_ID_PROGRESS);
        final NotificationManager notificationManager = getNotificationManager();
        notificationManager.notify(NOTIFY_ID_DONE, notification);
        PushAutoTrackHelper.onNotify(notificationManager, NOTIFY_ID_DONE, notification);
    }

    /**
     * 取消通知
     *
     * @param notifyId 通知ID
     */
    public void cancelNotification(int notifyId) {
        // Guards against the system service lookup returning null before calling cancel.
        if (getNotificationManager() != null) {
            getNotificationManager().cancel(notifyId);
        }
    }

    /**
     * Lets a caller supply the content intent; showDownloadComplete only builds its own while this
     * is still null.
     */
    public void setPendingIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }

    /**
     * 建立notification
     */
    public NotificationCompat.Builder buildLegacyBuilder(PendingIntent pi, String title, String content, long when) {
        // Builder for versions before API 26. It decodes the launcher bitmap as the large icon on
        // every call, cancels itself when tapped, uses default sound and vibration, and shows
        // `when` as its timestamp.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext())
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE)
                .setWhen(when)
                .setContentIntent(pi);
        return builder;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public Notification.Builder buildChannelBuilder(PendingIntent pi, String title, String content, long when) {
        // Same content as the legacy builder but bound to CHANNEL_ID_NOTIFY, so that channel must
        // exist before posting; on these versions the channel's settings govern sound and
        // vibration rather than the defaults.
        Notification.Builder builder = new Notification.Builder(getApplicationContext(), CHANNEL_ID_NOTIFY)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setAutoCancel(true)
                .setWhen(when)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setContentIntent(pi);
        return builder;
    }

    /**
     * 显示notification
     */
    public void showNotification(PendingIntent pi, int notifyId, String title, String content, long when) {
        // Posting again with the same notifyId replaces the earlier notification that has that id;
        // the channel is created on every call before building.
        if (Build.VERSION.SDK_INT >= 26) {
            createNotifyChannel();
            Notification notification = buildChannelBuilder(pi, title, content, when).build();
            NotificationManager notificationManager = getNotificationManager();
            notificationManager.notify(notifyId, notification);
            PushAutoTrackHelper.onNotify(notificationManager, notifyId, notification);
        } else {
            NotificationCompat.Builder builder = buildLegacyBuilder(pi, title, content, when);
            Notification notification = builder.build();
            NotificationManager notificationManager = getNotificationManager();
            notificationManager.notify(notifyId, notification);
            PushAutoTrackHelper.onNotify(notificationManager, notifyId, notification);
        }

    }

    /**
     * 更新下载进度
     *
     * @param msg 需要更新的进度值
     */
    public synchronized void updateProgress(int msg) {
        // msg is both the label and the progress out of 100, so 45 shows "45%" and a bar at
        // 45/100; values outside 0–100 pass through unchanged. Being synchronized with
        // showDownloadComplete keeps the two from editing the shared contentView at the same time.
        if (notification != null) {
            LogUtils.log("progress}" + msg);
            notification.contentView.setTextViewText(R.id.tv_progress, msg + "%");
            notification.contentView.setProgressBar(R.id.pb_download, 100, msg, false);
            NotificationManager notificationManager = getNotificationManager();
            notificationManager.notify(NOTIFY_ID_PROGRESS, notification);
            PushAutoTrackHelper.onNotify(notificationManager, NOTIFY_ID_PROGRESS, notification);
        }

    }

    /**
     * 建立通知渠道
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createNotifyChannel() {
        // 通知渠道的id
        String id = CHANNEL_ID_NOTIFY;
        // 用户可以看到的通知渠道的名字.
        CharSequence name = AppUtils.getAppName();
        // High importance allows sound and heads-up display, subject to the user's channel
        // settings; the name users see is the app name.
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel mChannel = new NotificationChannel(id, name, importance);

        // 在NotificationManager中创建该通知渠道
        getNotificationManager().createNotificationChannel(mChannel);
    }

    /**
     * 建立通知Channel
     *
     * @param channelId   channelId
     * @param channelName channelName
     * @param importance  channel级别
     */
    @TargetApi(26)
    public void createChannel(String channelId, String channelName, int importance) {
        // Any exception during lookup or creation is printed and ignored, so on failure the caller
        // gets no channel and no error. A created channel shows badges, uses green lights and
        // vibration, and has a description built from the app name.
        try {
            // 先判断是否存在
            if (getNotificationManager().getNotificationChannel(channelId) == null) {
                NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
                channel.setShowBadge(true);
                channel.setDescription(AppContext.getInstance().getString(R.string.app_name) + "通知");
                channel.enableLights(true);
                channel.enableVibration(true);
                channel.setShowBadge(true);
                channel.setLightColor(Color.GREEN);
                getNotificationManager().createNotificationChannel(channel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
