/*
 * Reads and writes boolean flags in the app's default SharedPreferences. SettingViewHolder's mute
 * state is one of them, kept under its mute_state key.
 */
package gamelib.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Booleans kept in the app's default SharedPreferences.
 */
public class PrefUtil {
    public static boolean getValue(Context context, String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
    }

    public static void saveValue(Context context, String key, boolean value) {
        // apply commits in the background, but a getValue right after already sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
}
