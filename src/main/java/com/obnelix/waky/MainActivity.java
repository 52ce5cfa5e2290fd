/*
 * Hosts the settings and timer fragments and starts AppService at launch unless "pref_enabled" is
 * false. As IPreferenceListener, it starts or stops that service. Rewarded video ads from Appodeal
 * add minutes to the shared "remaining" budget that AppService counts down.
 */
package com.obnelix.waky;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.RewardedVideoCallbacks;
import com.obnelix.waky.common.Constants;
import com.obnelix.waky.events.TimeEvent;
import com.obnelix.waky.fragments.SettingsFragment;
import com.obnelix.waky.fragments.TimerFragment;
import com.obnelix.waky.listeners.IPreferenceListener;
import com.obnelix.waky.singletons.SessionSingleton;

public class MainActivity extends Activity implements IPreferenceListener, RewardedVideoCallbacks {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        getFragmentManager()
                .beginTransaction()
                .replace(R.id.settings, new SettingsFragment())
                .commit();

        getFragmentManager()
                .beginTransaction()
                .replace(R.id.timer, new TimerFragment())
                .commit();

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        boolean enabled = settings.getBoolean("pref_enabled", true);
        // A missing preference counts as enabled, so the first launch starts the service.
        if (enabled) {
            onEnabled();
        }

        Appodeal.disableLocationPermissionCheck();
        Appodeal.disableWriteExternalStoragePermissionCheck();

        Appodeal.disableNetwork(this, "admob");
        // Only the rewarded video type is initialised, with the admob network excluded; its
        // callbacks come back to this activity.
        Appodeal.initialize(this, Constants.APPODEAL_KEY, Appodeal.REWARDED_VIDEO);
        Appodeal.setTesting(false);
        Appodeal.setLogging(false);
        Appodeal.setRewardedVideoCallbacks(this);

    }

    @Override
    public void onEnabled() {
        Intent intent = new Intent(this, AppService.class);
        startService(intent);
    }

    @Override
    public void onDisabled() {
        Intent intent = new Intent(this, AppService.class);
        stopService(intent);
    }

    @Override
    public void onRewardedVideoLoaded() {
        // Do nothing
    }

    @Override
    public void onRewardedVideoFailedToLoad() {
        Toast.makeText(this, R.string.failed_video, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRewardedVideoShown() {
        // Do nothing
    }

    @Override
    public void onRewardedVideoFinished(int amount, String name) {
        // A non-positive reward falls back to DEFAULT_REWARD.
        if (amount <= 0) {
            amount = Constants.DEFAULT_REWARD;
        }
        int remainingTime = SessionSingleton.getInstance(this).getIntFromSession("remaining", Constants.DEFAULT_TIMER_DURATION);
        // The amount is in minutes and the budget in ticks of one second. With 100 remaining and
        // an amount of 0, the budget becomes 100 + 30 * 60 = 1900.
        remainingTime += amount * 60;
        // The event lets subscribers show the new value, and saving it lets the service's next
        // tick count down from it.
        new TimeEvent(remainingTime).post();
        SessionSingleton.getInstance(this).addToSession("remaining", remainingTime);
        String text = getString(R.string.toast_timer_extension, amount);
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRewardedVideoClosed(boolean finished) {
        // Do nothing
    }
}
