/*
 * Base event; post() publishes this instance on the default EventBus, where subscribers match it
 * by runtime type.
 */
package com.obnelix.waky.events;

import de.greenrobot.event.EventBus;

public class Event {
    public void post() {
        EventBus.getDefault().post(this);
    }
}
