/*
 * Settings overlay that is inflated once and attached to the activity's decor view on show(). It
 * has a mute toggle icon, a volume seek bar and a close button. The mute state is read from
 * preferences at construction. The icon and seek bar are kept in step by refreshMute. Tapping the
 * icon toggles mute through AudioSoundUtil, while releasing the seek bar above zero unmutes, plays
 * the music track, saves the state and applies the volume. Tapping the close button or the panel's
 * root view removes the panel.
 */
package gamelib.api.income;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import gamelib.util.AudioSoundUtil;
import gamelib.util.DevLog;
import gamelib.util.LayoutUtil;
import gamelib.util.PrefUtil;

public class SettingViewHolder implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private static String Tag = "SettingViewHolder";


    Activity mActivity;

    ViewGroup root;

    View settingView;

    ImageView ivClose;
    SeekBar seekBar;
    ImageView ivMusic;
    Bitmap mute;
    Bitmap music;

    boolean isMute = false;
    /**
     * Updated on every progress change, including programmatic ones from setProgress, and read
     * when the user releases the bar.
     */
    private int mProgress;

    public static final String mute_state = "mute_state";
    public static final String music_name = "blu_original_mix_MitiS_Mahi.mp3";

    public SettingViewHolder(Activity activity) {
        mActivity = activity;

        isMute = PrefUtil.getValue(mActivity, mute_state, false);

        // Must be set before initView, which inflates the layout against this root so it gets
        // matching layout params.
        root = LayoutUtil.getDecorView(mActivity);

        initView();

        settingView.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        ivMusic.setOnClickListener(this);
        ivClose.setOnClickListener(this);

    }

    private void initView() {
        LayoutInflater lf = LayoutInflater.from(mActivity);

        int layoutResourceId = LayoutUtil.getLayoutResourceId(mActivity, "game_lib_setting_layout");
        settingView = lf.inflate(layoutResourceId, root, false);

        ivMusic = settingView.findViewById(LayoutUtil.getIdResourceId(mActivity, "game_lib_iv_music"));
        seekBar = settingView.findViewById(LayoutUtil.getIdResourceId(mActivity, "game_lib_seekbar"));
        ivClose = settingView.findViewById(LayoutUtil.getIdResourceId(mActivity, "game_lib_iv_close"));

        // The bar range is 0 to maxVolume - 2. For example, if maxVolume were 15 the bar would run
        // from 0 to 13. A larger current volume set later is clamped by the SeekBar to its max.
        seekBar.setMax(AudioSoundUtil.maxVolume - 2);

        Bitmap close_bp = LayoutUtil.getBitMapFromAssets(mActivity, "game_lib_close.png");

        music = LayoutUtil.getBitMapFromAssets(mActivity, "game_lib_music.png");
        mute = LayoutUtil.getBitMapFromAssets(mActivity, "game_lib_mute.png");
        ivClose.setImageBitmap(close_bp);

        refreshMute();
    }

    private void refreshMute() {
        if(isMute) {
            seekBar.setProgress(0);
            ivMusic.setImageBitmap(mute);
        } else {
            seekBar.setProgress(AudioSoundUtil.currentVolume(mActivity));
            ivMusic.setImageBitmap(music);
        }
    }

    @Override
    public void onClick(View view) {
        if(ivMusic == view) {
            // AudioSoundUtil.mute and unMute save the state under mute_state.
            if(!isMute) {
                isMute = true;
                seekBar.setProgress(0);
                AudioSoundUtil.mute(mActivity);
            } else {
                isMute = false;
                // Unmuting restores the bar to the current system-side volume, then reloads and
                // plays the music track so the change is audible.
                seekBar.setProgress(AudioSoundUtil.currentVolume(mActivity));
                AudioSoundUtil.unMute(mActivity);
                String[] sounds = {music_name};
                AudioSoundUtil.load(mActivity, sounds);
                AudioSoundUtil.playSound(music_name);
            }
            // Sets the icon to match the new state. The progress it sets equals what was just
            // assigned above.
            refreshMute();

        } else if(ivClose == view) {
            dismiss();
        } else if(settingView == view) {
            dismiss();
        }
    }

    public void dismiss() {
        // Guarded, so dismissing a panel that is not attached does nothing.
        if(settingView.getParent() != null) root.removeView(settingView);
    }

    public void show() {
        // Removing first ensures the panel is added at most once.
        dismiss();
        if(settingView.getParent() == null) root.addView(settingView);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        DevLog.e(Tag,"onProgressChanged " + progress +" " + fromUser);
        mProgress = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        DevLog.e(Tag,"onStartTrackingTouch");

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        DevLog.e(Tag,"onStopTrackingTouch");

        // Releasing at 0 does nothing: it neither mutes nor changes the volume, and the stored
        // mute state is left as it was.
        if(mProgress > 0) {
            isMute = false;

            String[] sounds = {music_name};
            AudioSoundUtil.load(mActivity, sounds);
            AudioSoundUtil.playSound(music_name);
            //保存静音状态
            PrefUtil.saveValue(mActivity, SettingViewHolder.mute_state, isMute);
            AudioSoundUtil.setCurrentVolume(mActivity, mProgress);
        }
    }
}
