/*
 * Loads the preference screen from R.xml.preferences and hands each change of the "pref_enabled"
 * switch to the hosting activity as onEnabled or onDisabled. The fragment sits on the default
 * EventBus only between onStart and onStop, so a DisableEvent unchecks the switch only while the
 * screen is started.
 */
package com.obnelix.waky.fragments;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;

import com.obnelix.waky.R;
import com.obnelix.waky.events.DisableEvent;
import com.obnelix.waky.listeners.IPreferenceListener;

import de.greenrobot.event.EventBus;

/**
 * The "pref_enabled" switch, which starts or stops AppService through the hosting activity, and
 * the "pref_game" package name that AppService keeps in front.
 */
public class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        // Only the switch gets this listener, so other preferences such as "pref_game" are saved
        // without passing through this class.
        findPreference("pref_enabled").setOnPreferenceChangeListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The hosting activity must implement IPreferenceListener, or this cast throws
        // ClassCastException on the first toggle.
        IPreferenceListener listener = (IPreferenceListener) getActivity();
        if ((Boolean) newValue) {
            listener.onEnabled();
        } else {
            listener.onDisabled();
        }
        // Returning true lets the switch store the new value; false would keep the old state and
        // skip saving it.
        return true;
    }

    /**
     * AppService has already saved "pref_enabled" as false; only the shown switch follows.
     */
    public void onEventMainThread(DisableEvent event) {
        ((SwitchPreference) findPreference("pref_enabled")).setChecked(false);
    }
}
