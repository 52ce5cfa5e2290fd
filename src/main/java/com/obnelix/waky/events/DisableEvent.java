/*
 * Event with no data, posted when AppService's budget runs out and it disables itself.
 */
package com.obnelix.waky.events;

public class DisableEvent extends Event {

    public DisableEvent() {
    }

}
