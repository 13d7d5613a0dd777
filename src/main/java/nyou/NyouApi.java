/*
 * Bridges the game library's ISdkApi to the UC game SDK for the NYou channel. The application
 * registers it through onAppCreate, and the main activity's onCreate stores the activity in a
 * static field and starts SDK init. The init success event schedules a login 3 s later on the main
 * thread, and the login success event stores the session id. A pay call remembers the item so the
 * success event can credit it on the UI thread and then start a session report in the background.
 * Game exit goes through the SDK's exit call, whose exit event sends the user home and kills the
 * process.
 */
package nyou;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import gamelib.GameApi;
import gamelib.api.Channel;
import gamelib.api.ISdkApi;
import gamelib.util.OtherADS;

public class NyouApi implements ISdkApi {
    public static final String TAG = "NyouApi";
    /**
     * Game_ID is passed to the SDK at init, and PryReport reads both values when it builds and
     * signs its report.
     */
    public static int Game_ID = 1172565;
    public static String Game_Key = "YOUR_GAME_KEY";

    @Override
    public void realInit() {
    }

    public static void onAppCreate(Application app) {
        // Registers this instance, the channel and the main activity class with the library. It is
        // called from the application's onCreate, before any activity exists.
        GameApi.initLib(app, new NyouApi(), Channel.NYou, NyouMainActivity.class);
    }

    @Override
    public boolean huaweiShowProtocal(Activity mActivity) {
        return false;
    }

    @Override
    public int sdkApiInitSwitch() {
        return 0;
    }

    @Override
    public int sdkApiGetCode() {
        return 0;
    }


    /**
     * Set in onActivityCreate and used by the init, login, pay, exit and dialog code of this
     * class, so those must run after the main activity is created.
     */
    static Activity mActivity;

    public static void onActivityCreate(Activity activity) {
        mActivity = activity;
        GameApi.onActivityCreate(activity);
        ucSdkInit();
    }

    /**
     * Kept so postLogin can pass the same params, including gameParams, to login.
     */
    static SDKParams sdkParams;

    static void ucSdkInit() {

        // Registering before initSdk lets the receiver get the init result events.
        UCGameSdk.defaultSdk().registerSDKEventReceiver(new UcEventReceiver(mActivity));
        ParamInfo gameParams = new ParamInfo();
        gameParams.setGameId(Game_ID);
        gameParams.setOrientation(UCOrientation.PORTRAIT);
        sdkParams = new SDKParams();
        sdkParams.put("gameParams", gameParams);
        // An AliLackActivityException is only printed. No dialog appears, and login is never
        // scheduled, because login waits on the init success event.
        try {
            UCGameSdk.defaultSdk().initSdk(mActivity, sdkParams);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }

    }


    public static void onResume(Activity activity) {
        GameApi.onResume(activity);
    }

    public static void onPause(Activity activity) {
        GameApi.onPause(activity);
    }

    public static void onDestroy(Activity activity) {
        GameApi.onDestroy(activity);
    }

    @Override
    public void sdkApiHandleOrderDrop() {

    }

    static String payItem;

    @Override
    public void sdkApiDoPay(String orderId, String mCurItem) {
        // Stored for onPaySucc, which runs later in the event receiver. A second pay before the
        // first result overwrites it.
        payItem = mCurItem;
        SDKParams sdkParams = new SDKParams();
        // The request carries the app name plus a fixed product name and amount.
        sdkParams.put("app_name", GameApi.getAppName(mActivity));
        sdkParams.put("product_name", "10元购买国王皮肤");
        sdkParams.put("order_amount", "10");
        try {
            UCGameSdk.defaultSdk().pay(mActivity, sdkParams);
        } catch (Exception e) {
            // On an exception the failure is only logged. GameApi.onPayFailed is not called from
            // here.
            e.printStackTrace();
            Log.d(TAG, "charge failed - Exception: " + e.toString() + "\n");

        }

    }

    static void exitApp() {
        try {
            // The actual shutdown is done by the receiver's onExit handler when its event arrives.
            UCGameSdk.defaultSdk().exit(mActivity, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean sdkApiOnGameExit() {
        exitApp();
        return true;
    }

    @Override
    public boolean sdkApiNeedBuy() {
        // Follows the same OtherADS.proAdSwitch flag that gates the exit button in showFailedMsg.
        return OtherADS.proAdSwitch;
    }

    static void showFailedMsg(final Activity activity, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        // The dialog can't be cancelled. Its exit button finishes the activity and ends the
        // process only when OtherADS.proAdSwitch is true. Otherwise the tap just closes the dialog
        // and the app keeps running.
        builder.setMessage(msg).setCancelable(false);
        builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (!OtherADS.proAdSwitch) {
                    return;
                }
                mActivity.finish();
                System.exit(0);
            }
        }).show();
    }

    private static class UcEventReceiver extends SDKEventReceiver {


        Activity mActivity;

        public UcEventReceiver(Activity activity) {
            mActivity = activity;

        }

        /**
         * Saves the session id in the outer static user_sid, which PryReport signs and sends after
         * a payment.
         */
        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {
            //注册/登陆成功,保存会话ID
            user_sid = sid;
        }

        @Subscribe(event = 5)
        private void onLoginFailed(String desc) {
        }

        @Subscribe(event = 2)
        private void onInitFailed(String desc) {
            //SDK初始化失败,提示用户
            showFailedMsg(mActivity, "SDK初始化失败,请重新启动.");
        }

        @Subscribe(event = 1)
        private void onInitSucc() {
            // This is the only place that starts login.
            postLogin();
        }


        @Subscribe(event = 15)
        private void onExit(String desc) {
            // 用户确认退出,回到桌面并结束进程
            Log.d("NyouApi", "ON_EXIT_SUCC");
            // Goes to the home screen first, then finishes the activity and kills the process, so
            // the game ends rather than staying in the background.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mActivity.startActivity(intent);
            mActivity.finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        @Subscribe(event = 16)
        private void onExitCanceled(String desc) {
        }

        @Subscribe(event = 7)
        private void onPaySucc(Bundle data) {
            // 支付成功,执行游戏内部逻辑
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GameApi.onPaySuccess(payItem);
                }
            });
            String response = data.getString("response");
            // The added key exists only in this local bundle and shows up in the log line.
            data.putString("result", "00");
            Log.d(TAG, "pay succ" + data + ", " + response);
            // Sends the session report on a background thread. It reads user_sid, so it relies on
            // an earlier login success.
            PryReport.report();
        }

        @Subscribe(event = 8)
        private void onPayFail(String desc) {
            // 支付失败,执行游戏内部逻辑
            Log.d(TAG, "onPayFail" + desc);
            // Reports the failure to the library with code 0 and a fixed message. The SDK's
            // description is only logged.
            GameApi.onPayFailed(0, "支付失败!");
        }
    }

    private static void postLogin() {
        // The Handler uses the main Looper, so login runs on the UI thread 3000 ms after init
        // success, using the sdkParams built in ucSdkInit.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                try {
                    UCGameSdk.defaultSdk().login(mActivity, sdkParams);
                } catch (AliLackActivityException e) {
                    e.printStackTrace();
                } catch (AliNotInitException e) {
                    e.printStackTrace();
                }
            }
        }, 3000);

    }

    /**
     * Null until the login success event. It is written from the event receiver and read on
     * PryReport's worker thread.
     */
    public static String user_sid;
}
