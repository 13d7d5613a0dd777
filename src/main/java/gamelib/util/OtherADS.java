/*
 * Chooses the values passed to GameApi.initAd. At app start, initOtherAdOnApp writes a properties
 * file named after the package into a fixed external-storage folder. It does so only if write
 * permission is granted and the folder already exists, and it marks the device. At activity start,
 * initOtherAdOnActivity prefers the PRO_AD_CTR and PRO_AD_SWITCH values from that file and shows
 * debug toasts. Otherwise it passes the SDK switch code when GameConfig's switch is on, or 0.
 * proAdCtr and proAdSwitch are static state that IvbUtil also reads.
 */
package gamelib.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;

import gamelib.GameApi;
import gamelib.GameConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class OtherADS {
    static int nub = 1;
    static boolean son = true;
    static boolean isCcaved;
    static Handler mHandler;

    private static final String pro_file_path = "/sdcard/parker/app/";

    private static final String PRO_AD_CTR = "PRO_AD_CTR";
    private static final String PRO_AD_SWITCH = "PRO_AD_SWITCH";
    private static final String UMENG_CHANNEL = "UMENG_CHANNEL";
    private static final String UMENG_KEY = "UMENG_KEY";
    private static final String AD_CTR_KEY = "AD_CTR_KEY";
    private static final String AD_CTR_CHANNEL = "AD_CTR_CHANNEL";

    /**
     * A value of -1 means nothing was loaded; loadProperties counts any value above -1 as valid.
     */
    public static int proAdCtr = -1;
    public static boolean proAdSwitch = true;


    public static void initSdkSwitch(final Activity context) {
        DevLog.e("ads_ctr_ccav", GameConfig.channel.getKeycode() + " " + GameConfig.switch_key);
        if (GameConfig.is_switch_on()) {
            GameApi.iSdkApi.sdkApiInitSwitch();
        }
    }

    public static void initOtherAdOnApp(Context context) {

        if (hasPermission(context)) {
            createPropertiesFile(context);
        }
    }


    public static void initOtherAdOnActivity(Activity context) {

        // Needs the file to exist and to yield a proAdCtr of 0 or more. A file without PRO_AD_CTR,
        // such as the one createPropertiesFile writes, falls through to the else branch.
        if (hasPropertiesFile(context) && loadProperties(context)) {
            GameApi.showToast("debug ing");
            GameApi.initAd(context, proAdCtr, proAdSwitch);
            GameApi.showToast("Message: " + proAdCtr + " " + proAdSwitch);
        } else {
            if (GameConfig.is_switch_on())
                GameApi.initAd(context, GameApi.iSdkApi.sdkApiGetCode(), true);
            else
                GameApi.initAd(context, 0, true);
        }
    }

    private static boolean hasPermission(Context context) {

        // Below API 23 the permission is granted at install time.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean hasPropertiesFile(Context context) {

        if (hasPermission(context)) {
            File configFile = new File(pro_file_path, context.getPackageName() + ".properties");
            return configFile.exists() && configFile.isFile();
        }

        return false;
    }

    /**
     * Does nothing unless the folder already exists. An existing file is kept unchanged, and
     * is_device_phone is set whenever the folder exists.
     */
    private static void createPropertiesFile(Context context) {

        File dirFile = new File(pro_file_path);

        if (dirFile.exists() && dirFile.isDirectory()) {
            File file = new File(dirFile, context.getPackageName() + ".properties");

            if (!file.exists()) {
                BufferedOutputStream outputStream = null;
                try {
                    outputStream = new BufferedOutputStream(new FileOutputStream(file));
                    Properties properties = new Properties();
                    properties.setProperty(UMENG_CHANNEL, GameConfig.channel.name());
                    properties.setProperty(AD_CTR_KEY, GameConfig.switch_key);
                    properties.setProperty(AD_CTR_CHANNEL, GameConfig.channel.getKeycode());
                    // Stores the channel name, switch key and channel keycode, with "init" as the
                    // header comment.
                    properties.store(outputStream, "init");
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (outputStream != null)
                            outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            GameConfig.is_device_phone = true;
        }
    }

    private static boolean loadProperties(Context context) {

        Properties props = new Properties();
        File configFile = new File(pro_file_path, context.getPackageName() + ".properties");

        BufferedInputStream inputStream = null;

        try {
            inputStream = new BufferedInputStream(new FileInputStream(configFile));
            props.load(inputStream);

            // Missing keys fall back to -1 and true. A non-numeric PRO_AD_CTR throws, is caught
            // below, and leaves both fields at their earlier values. parseBoolean yields false for
            // anything but "true", ignoring case.
            proAdCtr = Integer.parseInt(props.getProperty(PRO_AD_CTR, "-1"));
            proAdSwitch = Boolean.parseBoolean(props.getProperty(PRO_AD_SWITCH, "true"));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The result reads the static field, so a value kept from an earlier successful load still
        // counts.
        return proAdCtr > -1;
    }


}
