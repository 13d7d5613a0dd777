/*
 * Layout helpers for activities: let the window draw into the display cutout, report orientation
 * and load asset bitmaps. Dp conversion, decor view and resource id lookups are passed on to
 * ProtocalApi and IvbUtil.
 */
package gamelib.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.ViewGroup;
import android.view.WindowManager;

import gamelib.protocal.ProtocalApi;

import java.io.IOException;
import java.io.InputStream;

public class LayoutUtil {

    /**
     * Lets the full-screen window draw into the display cutout (API 28 on).
     */
    public static void renoBlackPart(Activity activity) {
        // The cutout mode field exists only from API 28, so earlier releases keep their default
        // layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            // Changed attributes take effect only once they are set back on the window.
            activity.getWindow().setAttributes(lp);
        }
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Null when the asset is missing.
     */
    public static Bitmap getBitMapFromAssets(Context context, String name) {
        try (InputStream is = context.getAssets().open(name)) {
            // decodeStream also returns null for data that is not an image, so callers get null in
            // that case as well.
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            return null;
        }
    }

    public static int dip2px(Context context, float dpValue) {
        // DrawableViewHolder sizes its 48 dp icon through this.
        return ProtocalApi.dip2px(context, dpValue);
    }

    public static ViewGroup getDecorView(Activity activity) {
        return IvbUtil.getDecorView(activity);
    }

    public static int getLayoutResourceId(Context context, String layoutName) {
        // This and getIdResourceId look the name up as given, through ProtocalApi.
        return ProtocalApi.getLayoutResourceId(context, layoutName);
    }

    public static int getIdResourceId(Context context, String idName) {
        return ProtocalApi.getIdResourceId(context, idName);
    }
}
