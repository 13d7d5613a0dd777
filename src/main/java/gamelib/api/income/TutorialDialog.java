/*
 * Tutorial overlay inflated once against the activity's decor view. show() attaches it, removing
 * it first so it is added at most once, and a click on its root view detaches it.
 */
package gamelib.api.income;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import gamelib.util.LayoutUtil;

public class TutorialDialog implements View.OnClickListener {
    Activity mActivity;

    ViewGroup root;

    View dialogView;

    public TutorialDialog(Activity activity) {
        mActivity = activity;

        initView();

        // Only the root view has this listener, so a tap anywhere on it that is not consumed by a
        // clickable child dismisses the overlay.
        dialogView.setOnClickListener(this);
    }

    public void show() {
        dismiss();
        if(dialogView.getParent() == null) {
            root.addView(dialogView);
        }
    }
    public void dismiss() {
        if(dialogView.getParent() != null) {
            root.removeView(dialogView);
        }
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }

    private void initView() {
        root = LayoutUtil.getDecorView(mActivity);
        LayoutInflater lf = LayoutInflater.from(mActivity);
        int layoutResId = LayoutUtil.getLayoutResourceId(mActivity, "stick_hook_tutorial_layout");
        // Inflated with the decor view as parent but not attached, so it gets the right layout
        // params while staying hidden until show().
        dialogView = lf.inflate(layoutResId, root, false);
    }
}
