/*
 * Keeps the lockscreen running as a foreground service. onCreate injects the prefs, may disable
 * the keyguard, registers the screen-event receiver and a user-present receiver, sets up
 * notification channels, and shows or clears the ad-count notification. onDestroy undoes those
 * steps in turn. A ClearEvent re-evaluates the notification, and START_STICKY asks the system to
 * recreate the service after it is killed.
 */
package com.symedex.mylockscreen.lockscreen;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.symedex.mylockscreen.MyLockscreenApplication;
import com.symedex.mylockscreen.R;
import com.symedex.mylockscreen.events.ClearEvent;
import com.symedex.mylockscreen.di.prefs.BooleanPref;
import com.symedex.mylockscreen.di.prefs.IntPref;
import com.symedex.mylockscreen.di.prefs.LongPref;
import com.symedex.mylockscreen.ui.activities.MainActivity;

import de.greenrobot.event.EventBus;

public class LockscreenService extends Service {

    /**
     * Static, so other code can test whether an instance exists; true from onCreate until
     * onDestroy.
     */
    public static boolean running;
    private KeyguardManager.KeyguardLock keyguardLock;

    private BroadcastReceiver screenReceiver;

    private NotificationManager notificationManager;

    IntPref adCounter;
    LongPref adInfoStore;

    BooleanPref featureFlags;
    /**
     * Injected; when true, onCreate disables the system keyguard through keyguardLock.
     */
    BooleanPref keyguardFlags;

    private LockscreenUserPresentReceiver userPresentReceiver;

    private static String channelId = "mylockscreen_channel";
    private static String foregroundChannelId = "mylockscreen_channel_foreground";

    public LockscreenService() {
    }

    /**
     * Minimal-priority notification required for startForeground; tapping it opens MainActivity
     * through a task stack.
     */
    private Notification buildForegroundNotification() {
        Intent notificationIntent = new Intent();
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, foregroundChannelId)
                .setSmallIcon(R.drawable.icon_notification)
                .setContentText(getString(R.string.foreground_description))
                .setPriority(Notification.PRIORITY_MIN)
                .setWhen(System.currentTimeMillis());

        Intent targetIntent = new Intent(this, MainActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(targetIntent);
        PendingIntent contentIntent = stackBuilder.getPendingIntent(0,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);
        builder.setColor(getResources().getColor(R.color.green));
        Notification n = builder.build();
        return n;
    }

    /**
     * Ongoing notification with today's ad count and the stored time as its timestamp. It uses
     * R.string.app_name as its id, so each call replaces the previous one, and cancelNotification
     * and onDestroy remove it by that same id.
     */
    private void showAdNotification() {

        Intent notificationIntent = new Intent();
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.icon_notification)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(String.format("%s: %d", getString(R.string.ads_today), adCounter.getValue()))
                .setAutoCancel(false)
                .setWhen(adInfoStore.getValue())
                .setOngoing(true);

        Intent targetIntent = new Intent(this, MainActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(targetIntent);
        PendingIntent contentIntent = stackBuilder.getPendingIntent(0,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);
        builder.setColor(getResources().getColor(R.color.green));
        Notification n = builder.build();
        notificationManager.notify(R.string.app_name, n);

    }

    private void cancelNotification() {
        notificationManager.cancel(R.string.app_name);
    }

    /**
     * Channels exist only from Android O on, where posting to a channel that was never created
     * fails. Both are silent and without vibration; the foreground channel has minimal importance.
     */
    private void createNotificationChannels() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.channel_name);
            String description = getString(R.string.channel_description);

            NotificationChannel mChannel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_LOW);
            mChannel.setDescription(description);
            mChannel.setSound(null, null);
            mChannel.setVibrationPattern(null);
            notificationManager.createNotificationChannel(mChannel);

            NotificationChannel foregroundChannel = new NotificationChannel(foregroundChannelId, name, NotificationManager.IMPORTANCE_MIN);
            foregroundChannel.setDescription(description);
            foregroundChannel.setSound(null, null);
            foregroundChannel.setVibrationPattern(null);
            notificationManager.createNotificationChannel(foregroundChannel);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        MyLockscreenApplication.from(this).getAppServices().inject(this);
        running = true;

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // Created on every start so onDestroy can always call reenableKeyguard, even when the
        // keyguard was never disabled.
        keyguardLock = keyguardManager.newKeyguardLock("IN");

        if (keyguardFlags.getValue()) {
            keyguardLock.disableKeyguard();
        }

        // Screen-off is the event that starts the lockscreen; the other actions are received but
        // ignored by LockscreenReceiver.
        IntentFilter filter = new IntentFilter(
                Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_BOOT_COMPLETED);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        screenReceiver = new LockscreenReceiver();
        registerReceiver(screenReceiver, filter);

        super.onCreate();

        EventBus.getDefault().register(this);


        // Channels must exist before either notification is posted below.
        createNotificationChannels();
        if (featureFlags.getValue()) {
            showAdNotification();
        } else {
            cancelNotification();
        }

        IntentFilter userPresentFilter = new IntentFilter(
                Intent.ACTION_USER_PRESENT);
        userPresentReceiver = new LockscreenUserPresentReceiver();
        registerReceiver(userPresentReceiver, userPresentFilter);
        // Foreground id 1 differs from the ad notification's id, so the two notifications coexist.
        startForeground(1,buildForegroundNotification());
    }

    @Override
    public void onDestroy() {
        // Removes the foreground notification and then unregisters both receivers, since receivers
        // still registered when a service dies are reported as leaked.
        stopForeground(true);
        running = false;
        unregisterReceiver(screenReceiver);
        unregisterReceiver(userPresentReceiver);
        keyguardLock.reenableKeyguard();
        EventBus.getDefault().unregister(this);
        notificationManager.cancel(R.string.app_name);
        super.onDestroy();
    }

    /**
     * Uses the same rule as onCreate, so a changed flag shows or removes the notification without
     * restarting the service.
     */
    public void onEventMainThread(ClearEvent event) {
        if (featureFlags.getValue()) {
            showAdNotification();
        } else {
            cancelNotification();
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        return START_STICKY;
    }

}
