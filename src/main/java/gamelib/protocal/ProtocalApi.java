/*
 * Builds the consent dialogs shown before play, plus small helpers for resources and display size.
 * showProtocalDialog uses a plain AlertDialog whose message holds the app name: its "隐私政策" button
 * reopens the dialog and starts ProtocalActivity, and "确定" hands control to the caller's listener.
 * showProtocalDialog2 inflates a custom layout and adds a second terms link only on the Huawei
 * channel. It keeps the shown dialog in a static field so that the dialog's own buttons can
 * dismiss it. Agreement state is read through SharedInfoService.
 */
package gamelib.protocal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.mgc.RopeHero.ViceTown.lib.R;

import gamelib.GameApi;
import gamelib.GameConfig;
import gamelib.api.Channel;

public class ProtocalApi {

    private static final String Tag = "ProtocalApi";
    /**
     * Only showProtocalDialog2 sets this field, and only its button handlers read it; each call
     * replaces the previous dialog.
     */
    static Dialog dialog;

    /**
     * Looks the id up by name at run time with getIdentifier, which returns 0 when no resource has
     * that name.
     */
    public static int getIdResourceId(Context context, String idName) {

        return context.getResources().getIdentifier(idName, "id", context.getPackageName());
    }

    public static int getLayoutResourceId(Context context, String layoutName) {

        return context.getResources().getIdentifier(layoutName, "layout", context.getPackageName());
    }

    public static int getStyleResourceId(Context context, String styleName) {

        return context.getResources().getIdentifier(styleName, "style", context.getPackageName());
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, truncated to 28.
     */
    public static int dip2px(Context context, float dpValue) {

        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {

        return getDisplayMetrics(context).widthPixels;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {

        DisplayMetrics mDisplayMetrics = new DisplayMetrics();

        // With a null context or no window manager, the method returns a DisplayMetrics left at
        // its defaults (zero width) instead of failing.
        if (context == null) {
            return mDisplayMetrics;
        }
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        if (manager != null)
            manager.getDefaultDisplay().getMetrics(mDisplayMetrics);
        return mDisplayMetrics;
    }

    /**
     * The %s slots take the app name; msg2 also takes patch, which is emptied on channels other
     * than Huawei.
     */
    private static String msg = "《%s》是一款单机游戏。点击确定接受我们的条款和隐私保护政策。";
    private static String msg2 = "欢迎来到《%s》。我们非常重视您的个人信息保护,在您进入游戏之前,请阅读并同意我们的%s《隐私政策》说明,同意才可进入游戏哦。";
    private static String patch = "《服务条款》和";

    public static void showProtocalDialog(final Activity activity, final DialogInterface.OnClickListener okListener) {

        Log.e(Tag, "showProtocalDialog ");

        AlertDialog.Builder okBuilder = new AlertDialog.Builder(activity)
                .setMessage(msg = String.format(msg, GameApi.getAppName(activity)))
                .setPositiveButton("隐私政策", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Any AlertDialog button closes the dialog, so the dialog is shown again
                        // here to stay up behind the policy page.
                        showProtocalDialog(activity, okListener);
                        Intent intent = new Intent(activity, ProtocalActivity.class);
                        activity.startActivity(intent);
                    }
                })
                .setCancelable(false)
                .setNegativeButton("确定", okListener);
        okBuilder.show();
    }

    public static void showProtocalDialog2(final Activity activity, final DialogInterface.OnClickListener okListener) {

        AlertDialog.Builder okBuilder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogLayout = inflater.inflate(R.layout.dynamic_permissions_layout, null);

        // On Huawei the second link and the "《服务条款》和" fragment stay; elsewhere the link is hidden
        // and the message names only the privacy policy.
        boolean isHuawei = GameConfig.channel == Channel.Huawei;


        if (!isHuawei) {
            // patch is static, so once cleared it stays empty for later calls in the same process.
            patch = "";
            dialogLayout.findViewById(R.id.permissions_2).setVisibility(View.GONE);
        }


        ((TextView) dialogLayout.findViewById(R.id.tv_msg)).setText(String.format(msg2, GameApi.getAppName(activity), patch));

        dialogLayout.findViewById(R.id.permissions_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the activity with no extra, so ProtocalActivity loads its default
                // address.
                Intent intent = new Intent(activity, ProtocalActivity.class);
                activity.startActivity(intent);
            }
        });

        dialogLayout.findViewById(R.id.permissions_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ProtocalActivity.class);

                // A page in the assets, loaded by ProtocalActivity in place of its default URL.
                intent.putExtra("xml_path", "file:///android_asset/service_policy.html");
                activity.startActivity(intent);
            }
        });

        dialogLayout.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After dismissal, the main looper calls the listener 1000 ms later with a null
                // dialog and 0 as which, so the listener must not depend on either argument.
                dialog.dismiss();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        okListener.onClick(null, 0);
                    }
                }, 1000);
            }
        });

        dialogLayout.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                // Declining ends the whole process.
                System.exit(0);
                activity.finish();
            }
        });

        okBuilder.setView(dialogLayout);
        // Because the dialog is not cancelable, neither back nor an outside touch closes it; only
        // the two buttons do.
        dialog = okBuilder
                .setCancelable(false)
                .show();
    }

    public static boolean getIsAgreeProtocol(Context context) {

        return SharedInfoService.getInstance(context).getIsAgreeProtocol();
    }
}
