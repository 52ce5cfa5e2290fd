/*
 * A single process-wide wrapper around the private "session" SharedPreferences file. It holds
 * values such as the "remaining" budget, which AppService and MainActivity both read and write.
 * Typed getters return a fixed default when a key is absent, and each addToSession call writes one
 * key through apply.
 */
package com.obnelix.waky.singletons;

import android.content.Context;
import android.content.SharedPreferences;

public final class SessionSingleton {

    private static SessionSingleton mInstance;
    private static final Object mLock = new Object();

    private final SharedPreferences mSharedPreferences;

    /**
     * Receives the application context, so the instance does not keep alive the activity or
     * service that first asked for it.
     */
    private SessionSingleton(Context context) {

        mSharedPreferences = context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    public static synchronized SessionSingleton getInstance(Context context) {
        // Lazy creation under a lock, so concurrent first calls get the same instance.
        synchronized (mLock) {
            if (mInstance == null) {
                mInstance = new SessionSingleton(context.getApplicationContext());
            }
            return mInstance;
        }
    }

    /**
     * An absent key reads as 0, as in getLongFromSession; getStringFromSession gives null and
     * getBoolFromSession false.
     */
    public int getIntFromSession(String key) {
        return mSharedPreferences.getInt(key, 0);
    }

    public int getIntFromSession(String key, int standardValue) {
        return mSharedPreferences.getInt(key, standardValue);
    }

    public String getStringFromSession(String key) {
        return mSharedPreferences.getString(key, null);
    }

    public long getLongFromSession(String key) {
        return mSharedPreferences.getLong(key, 0);
    }

    public float getFloatFromSession(String key, float standardValue) {
        return mSharedPreferences.getFloat(key, standardValue);
    }

    public boolean getBoolFromSession(String key) {
        return mSharedPreferences.getBoolean(key, false);
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so a
     * following read already sees the new value.
     */
    public void addToSession(String key, String value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void addToSession(String key, long value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public void addToSession(String key, int value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void addToSession(String key, float value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    public void addToSession(String key, boolean value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }
}
