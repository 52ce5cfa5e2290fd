/*
 * Enable and disable callbacks; MainActivity implements them by starting or stopping AppService.
 */
package com.obnelix.waky.listeners;

public interface IPreferenceListener {

    void onEnabled();

    void onDisabled();

}
