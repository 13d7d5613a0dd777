/*
 * Static helpers that start the configured main activity, read manifest meta-data, and unpack zip
 * assets into the app's internal or external data folder.
 */
package gamelib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import gamelib.GameConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class GlobalUtil {

    public static void startMainActivity(Activity activity) {
        // GameConfig.mainActivityClass must have been set by GameApi.initLib first.
        activity.startActivity(new Intent(activity, GameConfig.mainActivityClass));
    }

    /**
     * Application meta-data as a string, null when absent.
     */
    public static String getMeta(Context context, String key) {
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Any meta-data type is turned into text with toString, so an integer 3 comes back as
            // "3"; a missing bundle or key gives null.
            Object value = meta == null ? null : meta.get(key);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            // Treated the same as a missing key.
            return null;
        }
    }

    /**
     * Unpacks the zip asset into the app's data folder, where the splash looks for the player prefs.
     */
    public static void unzipDataFile(Context context, String asset) {
        // SplashTest checks that shared_prefs files appear under this folder after the splash's
        // first run.
        unzip(context, asset, new File("/data/data/" + context.getPackageName() + "/"));
    }

    /**
     * Unpacks the zip asset into the app's folder on external storage.
     */
    public static void unzipExtDataFile(Context context, String asset) {
        // The parent of getExternalFilesDir is the app's own folder on external storage, so an
        // entry named files/extdata.txt lands inside getExternalFilesDir.
        unzip(context, asset, context.getExternalFilesDir(null).getParentFile());
    }

    private static void unzip(Context context, String asset, File dir) {
        try (ZipInputStream zis = new ZipInputStream(context.getAssets().open(asset))) {
            byte[] buf = new byte[8192];
            ZipEntry entry;
            // Entries are written in zip order. A file that comes before its folder entry still
            // works, because parent folders are made for every file.
            while ((entry = zis.getNextEntry()) != null) {
                File f = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    f.mkdirs();
                    continue;
                }
                f.getParentFile().mkdirs();
                // Copies the current entry's bytes in 8 KB chunks until read stops returning bytes
                // at the entry's end; an existing file is overwritten.
                try (OutputStream os = new FileOutputStream(f)) {
                    int n;
                    while ((n = zis.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            // A missing asset or a write error is only logged, and any files unpacked before it
            // stay in place.
            DevLog.e("GlobalUtil", "unzip " + asset + ": " + e);
        }
    }
}
