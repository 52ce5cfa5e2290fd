/*
 * Robolectric tests of MainActivity with both fragments attached, covering the service start
 * decided by "pref_enabled", the switch, DisableEvent and TimeEvent handling, and the
 * rewarded-video outcomes. tearDown pauses, stops and destroys the activity so its fragments leave
 * the EventBus. It also clears SessionSingleton's static mInstance so each test starts without a
 * stored "remaining" value.
 */
package com.obnelix.waky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.widget.TextView;

import com.obnelix.waky.events.DisableEvent;
import com.obnelix.waky.events.TimeEvent;
import com.obnelix.waky.fragments.SettingsFragment;
import com.obnelix.waky.fragments.TimerFragment;
import com.obnelix.waky.singletons.SessionSingleton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;

    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private String shownTime(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.timer_text)).getText().toString();
    }

    private int remaining(MainActivity activity) {
        return SessionSingleton.getInstance(activity).getIntFromSession("remaining");
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        ReflectionHelpers.setStaticField(SessionSingleton.class, "mInstance", null);
    }

    @Test
    public void opensBothScreensAndStartsServiceUnlessDisabled() {
        MainActivity activity = start();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.settings) instanceof SettingsFragment);
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.timer) instanceof TimerFragment);
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(AppService.class.getName(), service.getComponent().getClassName());
        // Destroys the first activity by hand so its fragments unregister before a second one
        // starts; the @After call then tears down the second.
        tearDown();

        // Default preferences persist within the test, so the next activity sees the switch off
        // and requests no service.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("pref_enabled", false).commit();
        activity = start();
        assertNull(shadowOf(activity.getApplication()).getNextStartedService());
    }

    @Test
    public void switchStopsAndStartsServiceAndFollowsDisableEvent() {
        MainActivity activity = start();
        Application app = activity.getApplication();
        // Drains the start request made by setup, so the later check sees only the one caused by
        // the switch.
        shadowOf(app).getNextStartedService();
        PreferenceFragment settings = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.settings);
        SwitchPreference enabled = (SwitchPreference) settings.findPreference("pref_enabled");

        // onClick toggles the switch as a tap would and goes through onPreferenceChange, so this
        // click calls onDisabled and the next one onEnabled.
        ReflectionHelpers.callInstanceMethod(enabled, "onClick");
        assertFalse(enabled.isChecked());
        assertEquals(AppService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        ReflectionHelpers.callInstanceMethod(enabled, "onClick");
        assertEquals(AppService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // The second click left the switch checked, so this shows that the event alone unchecks
        // it.
        new DisableEvent().post();
        assertFalse(enabled.isChecked());
    }

    @Test
    public void timerShowsStoredTimeAndFollowsTimeEvent() {
        MainActivity activity = start();
        // Nothing is stored yet, so the default of 3600 seconds is shown.
        assertEquals("1:00:00", shownTime(activity));
        new TimeEvent(75).post();
        assertEquals("01:15", shownTime(activity));
    }

    @Test
    public void videoButtonAddsDefaultRewardToUnsetTime() {
        MainActivity activity = start();
        // The Appodeal stub rewards 0 with a null name, and the result 5400 = 3600 + 1800 shows
        // that an unset time counts as the default and 30 minutes are added.
        activity.findViewById(R.id.video_button).performClick();
        assertEquals(5400, remaining(activity));
        assertEquals("1:30:00", shownTime(activity));
        assertEquals(activity.getString(R.string.toast_timer_extension, 30), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void positiveRewardIsAddedInMinutes() {
        MainActivity activity = start();
        SessionSingleton.getInstance(activity).addToSession("remaining", 100);
        // The amount counts as minutes: 100 + 5 × 60 = 400 seconds.
        activity.onRewardedVideoFinished(5, "minutes");
        assertEquals(400, remaining(activity));
    }

    @Test
    public void failedVideoIsToasted() {
        MainActivity activity = start();
        activity.onRewardedVideoFailedToLoad();
        assertEquals(activity.getString(R.string.failed_video), ShadowToast.getTextOfLatestToast());
    }
}
