/*
 * Builds a 48 dp square feedback label and its layout params once, then adds or removes that one
 * view on the decor view through runOnUiThread, so any thread may call. Both methods check the
 * icon's parent first, so a repeated show adds nothing and a repeated hide does nothing.
 */
package gamelib.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import gamelib.util.LayoutUtil;

/**
 * The feedback icon on the decor view at a point; a non-positive x counts from the right edge.
 */
public class DrawableViewHolder {
    Activity mActivity;
    TextView icon;
    FrameLayout.LayoutParams lp;

    public DrawableViewHolder(Activity activity, Point point) {
        mActivity = activity;
        icon = new TextView(activity);
        icon.setText("反馈");
        icon.setTextColor(Color.WHITE);
        icon.setGravity(Gravity.CENTER);
        icon.setBackgroundColor(Color.parseColor("#FF3F51B5"));

        int size = LayoutUtil.dip2px(activity, 48);
        lp = new FrameLayout.LayoutParams(size, size);
        // A positive x is a margin from the left edge; zero or negative x is its magnitude from
        // the right. For example x = 40 gives 40 px from the left, x = -40 gives 40 px from the
        // right, and x = 0 sits flush right.
        if (point.x > 0) {
            lp.gravity = Gravity.TOP | Gravity.LEFT;
            lp.leftMargin = point.x;
        } else {
            lp.gravity = Gravity.TOP | Gravity.RIGHT;
            lp.rightMargin = -point.x;
        }
        lp.topMargin = point.y;
    }

    public void setOnClick(View.OnClickListener listener) {
        icon.setOnClickListener(listener);
    }

    public void postShowView() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (icon.getParent() == null) {
                    LayoutUtil.getDecorView(mActivity).addView(icon, lp);
                }
            }
        });
    }

    public void postHideView() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Removes the icon from whatever parent holds it, not only the decor view.
                if (icon.getParent() != null) {
                    ((ViewGroup) icon.getParent()).removeView(icon);
                }
            }
        });
    }
}
