/*
 * Builds MainActivity through the full setup lifecycle, then starts AppService with the intent the
 * activity requested. It then advances the main looper one second at a time and prints the timer
 * text five times.
 */
package com.obnelix.waky;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Starts the app as the launcher does (mvn test -Dtest=LaunchApp) and prints the timer screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        // Robolectric only records the start request, so the service is created here by hand with
        // that same intent.
        Robolectric.buildService(AppService.class, service).create().startCommand(0, 1);
        TextView timer = activity.findViewById(R.id.timer_text);
        for (int second = 0; second < 5; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            System.out.println("Waky timer: " + timer.getText());
        }
    }
}
