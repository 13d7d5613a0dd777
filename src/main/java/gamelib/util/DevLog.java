/*
 * Thin wrapper over Log.e, with "gamelib" as the default tag.
 */
package gamelib.util;

import android.util.Log;

public class DevLog {
    private static final String Tag = "gamelib";

    public static void e(String msg) {
        e(Tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
