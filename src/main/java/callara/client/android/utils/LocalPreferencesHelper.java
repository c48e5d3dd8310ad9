/*
 * Wraps one private SharedPreferences file, opened once in the constructor and kept in a field.
 * Each write is its own edit, applied asynchronously, and each read passes a fixed default unless
 * the caller gives one.
 */
package callara.client.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named SharedPreferences file with plain typed reads and writes. Missing keys read as null,
 * false or 0.
 */
public class LocalPreferencesHelper {

    private final SharedPreferences mPreferences;

    public LocalPreferencesHelper(Context context, String name) {
        mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void saveOrUpdate(String key, String value) {
        // apply() changes the in-memory values at once and writes to disk later, so a read right
        // after already sees the new value.
        mPreferences.edit().putString(key, value).apply();
    }

    public void saveOrUpdate(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public void saveOrUpdate(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public void saveOrUpdate(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }

    public String getString(String key) {
        return mPreferences.getString(key, null);
    }

    public boolean getBoolean(String key) {
        return mPreferences.getBoolean(key, false);
    }

    /**
     * Lets the caller pick the default, for example true for a flag that starts out on.
     */
    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public int getInt(String key) {
        return mPreferences.getInt(key, 0);
    }

    public long getLong(String key) {
        return mPreferences.getLong(key, 0);
    }

    public void remove(String key) {
        mPreferences.edit().remove(key).apply();
    }
}
