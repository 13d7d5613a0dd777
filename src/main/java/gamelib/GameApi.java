/*
 * Static entry points for a channel's application and activities. initLib stores the Application,
 * the channel's ISdkApi, the Channel and the main activity class in shared static state, and the
 * later calls read that state. Activity lifecycle calls are passed on to the audio, ad and
 * feedback helpers. The back key goes to the SDK, and payment results go to the Unity player as
 * messages to an object named "GameApi". initLib must run before anything that reads iSdkApi or
 * mApp, such as real_init_app, onKeyDown and showToast.
 */
package gamelib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import gamelib.api.Channel;
import gamelib.api.ISdkApi;
import gamelib.api.income.SettingViewHolder;
import gamelib.util.AudioSoundUtil;
import gamelib.util.IvbUtil;
import gamelib.util.OtherADS;
import gamelib.view.FeedBackGame;

/**
 * The library's entry points, called by the channel's application and activities.
 */
public class GameApi {
    /** 渠道SDK接口 */
    public static ISdkApi iSdkApi;
    /**
     * Set by initLib; showToast uses it so a toast needs no activity.
     */
    static Application mApp;

    public static void initLib(Application app, ISdkApi api, Channel channel, Class<?> mainActivityClass) {
        mApp = app;
        iSdkApi = api;
        GameConfig.channel = channel;
        GameConfig.mainActivityClass = mainActivityClass;
        GameConfig.load_was(app);
    }

    public static void real_init_app() {
        iSdkApi.realInit();
    }

    public static void initAdApp(Application app) {
        OtherADS.initOtherAdOnApp(app);
    }

    public static void onSplashCreate(Activity activity) {
    }

    public static void onSplashNewIntent(Intent intent) {
    }

    public static void onActivityCreate(Activity activity) {
        AudioSoundUtil.init(activity, 5);
        OtherADS.initOtherAdOnActivity(activity);
        // Both 3000 values are delays in milliseconds: the tests pass 500 to the same two helpers
        // and see the views appear after idling 500 ms.
        IvbUtil.initIvbs(activity, 3000);
        FeedBackGame.postShowFeedBackIcon(activity, 3000);
    }

    public static void onResume(Activity activity) {
        // Only the music named by SettingViewHolder.music_name is resumed here and paused in
        // onPause, so each call undoes the other.
        AudioSoundUtil.resumeSound(SettingViewHolder.music_name);
    }

    public static void onPause(Activity activity) {
        AudioSoundUtil.pauseSound(SettingViewHolder.music_name);
    }

    public static void onDestroy(Activity activity) {
    }

    /**
     * The back key asks the channel to exit the game; other keys are left to the activity.
     */
    public static boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return iSdkApi.sdkApiOnGameExit();
        }
        // false leaves any key other than back for the activity to handle itself.
        return false;
    }

    public static void initAd(Activity activity, int ctr, boolean on) {
        // Only stores the two values in OtherADS's static fields, for OtherADS to read later.
        OtherADS.proAdCtr = ctr;
        OtherADS.proAdSwitch = on;
    }

    public static void onPaySuccess(String item) {
        // Unity delivers this to the method onPaySuccess of the scene object named GameApi, with
        // the item as its one string argument.
        UnityPlayer.UnitySendMessage("GameApi", "onPaySuccess", item);
    }

    public static void onPayFailed(int code, String msg) {
        // Code and message are joined with a colon, so code 2 and msg "cancel" arrive as
        // "2:cancel".
        UnityPlayer.UnitySendMessage("GameApi", "onPayFailed", code + ":" + msg);
    }

    public static void showToast(final String msg) {
        // Posting to the main looper lets callers on any thread, such as an SDK callback thread,
        // show a toast, which needs a looper thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mApp, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static String getAppName(Context context) {
        // The label comes from the manifest, resolved through the package manager, so it follows
        // the device's locale.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
