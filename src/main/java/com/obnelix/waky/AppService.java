/*
 * Keeps the screen on while a chosen game runs, and counts down a time budget stored as
 * "remaining" in SessionSingleton. Each start command restarts a ten-second CountDownTimer and
 * takes a fresh screen-dim wake lock. On each tick the budget drops by one, is posted as a
 * TimeEvent and is saved. At the end of each round, a game named by "pref_game" that is in the
 * foreground is relaunched. Once the budget would fall below zero, the service disables itself and
 * stops.
 */
package com.obnelix.waky;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.obnelix.waky.common.Constants;
import com.obnelix.waky.common.Util;
import com.obnelix.waky.events.DisableEvent;
import com.obnelix.waky.events.TimeEvent;
import com.obnelix.waky.singletons.SessionSingleton;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.util.List;

public class AppService extends Service {

    /**
     * Taken by the latest start command and released when a later one replaces it or when the
     * service is destroyed.
     */
    private WakeLock mWakeLock;

    public void onCreate() {
        super.onCreate();
        startForeground(Constants.STICKY_SERVICE_NOTIFICATION_ID, buildForegroundNotification());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Cancelling first means a repeated start command begins a fresh ten-second round rather
        // than running a second timer.
        mTimer.cancel();
        mTimer.start();
        // Only one wake lock is kept; release the previous one before replacing it
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        mWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, Constants.TAG);
        mWakeLock.acquire();
        // START_STICKY asks the system to recreate the service after it is killed; the budget
        // survives because it lives in SharedPreferences.
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        mTimer.cancel();
        if (mWakeLock != null) {
            mWakeLock.release();
        }
        super.onDestroy();
    }

    private final CountDownTimer mTimer = new CountDownTimer(10 * DateUtils.SECOND_IN_MILLIS, DateUtils.SECOND_IN_MILLIS) {
        @Override
        public void onTick(long millisUntilFinished) {
            // An unset budget reads as 3600, so the first tick stores 3599. A stored 0 becomes -1
            // here, is clamped back to 0 and triggers disable().
            int remainingTime = SessionSingleton.getInstance(AppService.this).getIntFromSession("remaining", Constants.DEFAULT_TIMER_DURATION);
            remainingTime--;
            if (remainingTime < 0) {
                remainingTime = 0;
                disable();
            }
            new TimeEvent(remainingTime).post();
            SessionSingleton.getInstance(AppService.this).addToSession("remaining", remainingTime);
        }

        @Override
        public void onFinish() {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(AppService.this);
            String game = settings.getString("pref_game", "");
            // Only a game whose process reports foreground is relaunched, and only when it has a
            // launch intent.
            if (isRunning(game)) {
                Intent intent = getPackageManager().getLaunchIntentForPackage(game);
                if (intent != null) {
                    startActivity(intent);
                }
            }
            // Restarting here repeats the rounds until onDestroy cancels the timer.
            mTimer.start();
        }
    };

    private Notification buildForegroundNotification() {
        Intent notificationIntent = new Intent(this, MainActivity.class);
        PendingIntent intent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        return new NotificationCompat.Builder(this)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.notification_text))
                .setSmallIcon(R.mipmap.ic_notification)
                .setCategory(NotificationCompat.CATEGORY_STATUS)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(intent)
                .build();
    }

    /**
     * Writing "pref_enabled" false stops MainActivity from starting the service on its next
     * launch; DisableEvent tells subscribers before the service stops.
     */
    private void disable() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("pref_enabled", false);
        editor.apply();

        new DisableEvent().post();

        Intent intent = new Intent(this, AppService.class);
        stopService(intent);
    }

    /**
     * True only for a non-empty, installed package whose first matching running process is in the
     * foreground.
     */
    private boolean isRunning(String game) {
        boolean result = false;
        if (!TextUtils.isEmpty(game) && Util.packageExists(this, game)) {
            List<AndroidAppProcess> processes = AndroidProcesses.getRunningAppProcesses();
            for (AndroidAppProcess process : processes) {
                if (process.getPackageName().equals(game)) {
                    result = process.foreground;
                    break;
                }
            }
        }
        return result;
    }

}
