/*
 * Shared log and wake-lock tag, notification id, and the defaults for the budget in seconds and
 * the reward in minutes.
 */
package com.obnelix.waky.common;

public abstract class Constants {

    public static final String TAG = "WAKY";

    public static final int STICKY_SERVICE_NOTIFICATION_ID = 1461;
    public static final int DEFAULT_TIMER_DURATION = 3600;
    public static final int DEFAULT_REWARD = 30;

    public static final String APPODEAL_KEY = "YOUR_APPODEAL_APP_KEY";

}
