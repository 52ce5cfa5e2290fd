/*
 * Robolectric tests of AppService that register the test object itself on the default EventBus,
 * recording every TimeEvent's remaining seconds and whether a DisableEvent came. The service's
 * timer is driven by idling the paused main looper for a number of seconds. The tests cover the
 * foreground notification, the wake lock, the countdown, switching off at zero, and relaunching
 * the game named in settings. tearDown clears SessionSingleton's static mInstance so a stored
 * "remaining" value does not carry into the next test.
 */
package com.obnelix.waky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.PowerManager.WakeLock;
import android.preference.EditTextPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.obnelix.waky.events.DisableEvent;
import com.obnelix.waky.events.TimeEvent;
import com.obnelix.waky.singletons.SessionSingleton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class AppServiceTest {

    private static final String GAME = "com.example.waky.game";

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Integer> times = new ArrayList<>();
    private boolean disabled;

    /**
     * Plain onEvent runs on the posting thread, and the service's ticks run on the main looper, so
     * values are appended synchronously and in order.
     */
    public void onEvent(TimeEvent event) {
        times.add(event.getRemainingTime());
    }

    public void onEvent(DisableEvent event) {
        disabled = true;
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        ReflectionHelpers.setStaticField(SessionSingleton.class, "mInstance", null);
    }

    private ServiceController<AppService> start() {
        // Creates the service and sends one start command with startId 1, which is what begins the
        // countdown.
        return Robolectric.buildService(AppService.class).create().startCommand(0, 1);
    }

    private void runFor(int seconds) {
        // Advances the paused looper clock and runs every task due within that span; runFor(0)
        // runs only tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void foregroundNotificationAndOneWakeLock() {
        ServiceController<AppService> controller = Robolectric.buildService(AppService.class).create();
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.notification_text), notification.extras.getString(Notification.EXTRA_TEXT));
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());

        // A second start command must release the previous wake lock and take a new one, so
        // repeated starts never hold more than one.
        controller.startCommand(0, 1);
        WakeLock first = ShadowPowerManager.getLatestWakeLock();
        assertTrue(first.isHeld());
        controller.startCommand(0, 2);
        WakeLock second = ShadowPowerManager.getLatestWakeLock();
        assertFalse(first.isHeld());
        assertTrue(second.isHeld());

        controller.destroy();
        assertFalse(second.isHeld());
        assertTrue(shadowOf(controller.get()).isForegroundStopped());
    }

    @Test
    public void countsDownEachSecondFromDefault() {
        start();
        runFor(2);
        // Three values after two seconds means one tick runs at start and one more each second,
        // each taking one off the default 3600.
        assertEquals(Arrays.asList(3599, 3598, 3597), times);
        assertEquals(3597, SessionSingleton.getInstance(app).getIntFromSession("remaining"));
    }

    @Test
    public void disablesOneTickAfterZero() {
        // Starting from 1, the first tick reports 0 without disabling; the next tick, at 0,
        // reports 0 again, posts DisableEvent, stores pref_enabled as false and stops the service.
        SessionSingleton.getInstance(app).addToSession("remaining", 1);
        start();
        runFor(0);
        assertEquals(Arrays.asList(0), times);
        assertFalse(disabled);
        runFor(1);
        assertTrue(disabled);
        assertEquals(Arrays.asList(0, 0), times);
        // The default here is true, so the check passes only if false was actually written.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("pref_enabled", true));
        assertEquals(AppService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void relaunchesGameChosenOnSettingsScreenOnlyWhenInstalledAndInFront() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // A data directory and a process whose name is set to GAME by bash's exec -a give the
        // service a game to look for; the finally block removes both.
        File data = new File("/data/data/" + GAME);
        data.mkdirs();
        Process game = new ProcessBuilder("bash", "-c", "exec -a " + GAME + " cat").start();
        try {
            MainActivity activity = controller.get();
            // Reuses the exact intent MainActivity requested during setup, since Robolectric does
            // not start services on its own.
            Intent service = shadowOf(app).getNextStartedService();
            Robolectric.buildService(AppService.class, service).create().startCommand(0, 1);
            runFor(10);
            // No "pref_game" is set yet, so nothing is launched.
            assertNull(shadowOf(app).getNextStartedActivity());

            PreferenceFragment settings = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.settings);
            ((EditTextPreference) settings.findPreference("pref_game")).setText(GAME);
            runFor(10);
            // The game's name is now saved, but no launcher activity resolves for it yet, so still
            // nothing is started.
            assertNull(shadowOf(app).getNextStartedActivity());

            ComponentName launcher = new ComponentName(GAME, GAME + ".Main");
            // Registering an activity with a MAIN/LAUNCHER filter lets the package manager resolve
            // a launch target for GAME; only after this does the service start an activity.
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
            runFor(10);
            assertEquals(launcher, shadowOf(app).getNextStartedActivity().getComponent());
        } finally {
            // This runs even when an assertion fails, so fragments unregister from EventBus and
            // the process and directory do not outlive the test.
            controller.pause().stop().destroy();
            game.destroy();
            data.delete();
        }
    }
}
