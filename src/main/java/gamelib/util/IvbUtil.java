/*
 * Places a transparent, optionally tinted touch area in the top-right corner of an activity window
 * when GameConfig.inv_btn is on. initIvbs builds an InVisibleBtn, sizes and places it in dp, and
 * after the given delay adds it to the window's decor view on the main looper. Touches on it show
 * a "no ads" toast when its adPoint is positive. It never consumes touches, so they reach the
 * views beneath.
 */
package gamelib.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import gamelib.GameApi;
import gamelib.GameConfig;

public class IvbUtil {

    static Activity mActivity;
    /**
     * There is one shared instance; another initIvbs call replaces the reference.
     */
    static InVisibleBtn ivbHint;

    public static void initIvbs(Activity context, long delayTimeMills) {

        if (!GameConfig.inv_btn)
            return;

        mActivity = context;
//提示界面

        ivbHint = new InVisibleBtn(context);

        // The area is 80×80 dp with margins of 0, 10, 10, 0 dp (left, top, right, bottom).
        // Gravity.RIGHT sets no vertical gravity, so FrameLayout keeps the view at the top.
        ivbHint.setLayoutParams(80, 80, Gravity.RIGHT, new int[]{0, 10, 10, 0});
        // Any value above 0 turns on the toast in onTouchEvent; the default of -1 keeps it silent.
        ivbHint.adPoint = 4;


        new Handler(context.getMainLooper())
                .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The decor view is a FrameLayout, so the FrameLayout.LayoutParams set
                        // earlier take effect.
                        getDecorView(mActivity).addView(ivbHint);
                    }
                }, delayTimeMills);

    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Inverse of dip2px with rounding: 28 px at density 2.75 is about 10.18, plus 0.5, truncated
     * to 10.
     */
    public static int px2dip(Activity context, int pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static ViewGroup getDecorView(Activity activity) {
        return (ViewGroup) activity.getWindow().getDecorView();
    }

    static class InVisibleBtn extends FrameLayout {
        private static final String Tag = "InVisibleBtn";
        public int adPoint = -1;

        public InVisibleBtn(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public InVisibleBtn(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public InVisibleBtn(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            DevLog.e(Tag, "dispatchTouchEvent");
            return super.dispatchTouchEvent(ev);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            DevLog.e(Tag, "onInterceptTouchEvent");
            return super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            DevLog.e(Tag, "onTouchEvent");
            super.onTouchEvent(event);
            if (adPoint > 0) {
                GameApi.showToast("暂无广告!");
            }
            // Returning false on ACTION_DOWN means this view gets no later events of that gesture,
            // and the touch falls through to views below.
            return false;
        }

        public void setLayoutParams(int width, int height, int gravity, int[] margins) {

            // The caller's margins array is converted to pixels in place and must hold at least
            // four entries.
            int w = IvbUtil.dip2px(getContext(), width);
            int h = IvbUtil.dip2px(getContext(), height);
            for (int i = 0; i < 4; i++) {
                margins[i] = IvbUtil.dip2px(getContext(), margins[i]);
            }
            FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(w, h);
            p.gravity = gravity;
            p.setMargins(margins[0], margins[1], margins[2], margins[3]);
            setLayoutParams(p);

            // When proAdSwitch is false, the area gets a half-transparent gray tint so it can be
            // seen; otherwise it stays invisible.
            if (!OtherADS.proAdSwitch) {
                setBackgroundColor(Color.parseColor("#88888888"));
            }
        }
    }
}
