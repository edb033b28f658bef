package com.sylanex.truckinspection.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Wraps the "Fleet" preferences file that several classes also read directly, so values are kept
 * with the plain put/get calls.
 */
public class SharedValue {
    private SharedPreferences prefs;

    public SharedValue(Context context) {
        prefs = context.getSharedPreferences("Fleet", Context.MODE_PRIVATE);
    }

    public String getValue(String key, String def) {
        return prefs.getString(key, def);
    }

    public void setValue(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public void setInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void setBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void clear() {
        prefs.edit().clear().apply();
    }

    /** The created/modified date text; the lists parse it back with the same English pattern. */
    public String getTime() {
        return new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.ENGLISH).format(new Date());
    }

    /** Epoch seconds, which fit the Integer unix_time columns. */
    public int getTimeStamp() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    public String getUserID() {
        return getValue("userID", "");
    }
}
