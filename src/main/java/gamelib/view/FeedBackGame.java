/*
 * Shows a floating feedback icon on one distribution channel and, when it is tapped, a dialog with
 * the feedback email read from manifest meta-data. The icon holder is built lazily on the first
 * show request and kept in a static field, so later show and hide calls reuse it.
 */
package gamelib.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Point;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import gamelib.GameConfig;
import gamelib.api.Channel;
import gamelib.util.GlobalUtil;
import gamelib.util.LayoutUtil;

public class FeedBackGame {
    /**
     * Shared holder for the icon. It stays null until the first show call passes the channel
     * check.
     */
    static DrawableViewHolder dvh;

    public static void postShowFeedBackIcon(final Activity activity, long delay) {
        if (GameConfig.channel != Channel.Vivo) {
            return;
        }

        if (dvh == null) {
            // Icon position from meta-data "x,y" in dp; a non-positive x is passed through unscaled
            String pos = GlobalUtil.getMeta(activity, "feed_back_icon_pos");

            int x = -100;
            int y = LayoutUtil.dip2px(activity, 100);
            // With no meta-data, x is -100 and y is 100 dp in px. With meta-data "40,200", x
            // becomes dip2px(40) and y becomes dip2px(200). The string needs two integer parts, or
            // the split indexing or parseInt throws.
            if (!TextUtils.isEmpty(pos)) {
                String[] tmp = pos.split(",");

                x = Integer.parseInt(tmp[0]);
                if (x > 0) {
                    x = LayoutUtil.dip2px(activity, x);
                }
                y = Integer.parseInt(tmp[1]);
                y = LayoutUtil.dip2px(activity, y);
            }
            dvh = new DrawableViewHolder(activity, new Point(x, y));
            dvh.setOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The address is read again on each tap rather than cached.
                    String email = GlobalUtil.getMeta(activity, "feed_back_emali");
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                            .setMessage("反馈邮箱: " + email)
                            .setPositiveButton("确定", null);
                    builder.show();
                }
            });
        }
        // new Handler() binds to the calling thread's Looper, so the caller needs a thread with
        // one, normally the UI thread. A repeat call posts another show on the same holder.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dvh.postShowView();
            }
        }, delay);
    }

    public static void postHideFeedBackIcon() {
        // Requires a prior postShowFeedBackIcon on the matching channel, because that call is what
        // creates dvh.
        dvh.postHideView();
    }


}
