/*
 * Carries the remaining budget in seconds, posted by AppService each tick and by MainActivity
 * after a reward.
 */
package com.obnelix.waky.events;

public class TimeEvent extends Event {

    private final int time;

    public TimeEvent(int time) {
        this.time = time;
    }

    public int getRemainingTime() {
        return time;
    }
}
