/*
 * Robolectric tests of the library's in-game parts, run over a started NyouMainActivity. They
 * cover the settings panel's mute, volume and close behaviour; AudioSoundUtil's playing and
 * pausing; the tutorial overlay, feedback icon and invisible button; ad switches read from a
 * package properties file; and the Currency lookup. Several tests count decor view children before
 * acting, so they rely on nothing else being added between the count and the check. They use
 * SplashTest.idle to run delayed posts.
 */
package gamelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mgc.RopeHero.ViceTown.lib.R;

import gamelib.api.Channel;
import gamelib.api.Currency;
import gamelib.api.income.SettingViewHolder;
import gamelib.api.income.TutorialDialog;
import gamelib.util.AudioSoundUtil;
import gamelib.util.IvbUtil;
import gamelib.util.OtherADS;
import gamelib.util.PrefUtil;
import gamelib.view.FeedBackGame;
import nyou.NyouMainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    private Activity activity;
    private ViewGroup decor;

    @Before
    public void startMain() {
        // setup drives the activity through create, start and resume before every test.
        activity = Robolectric.buildActivity(NyouMainActivity.class).setup().get();
        decor = (ViewGroup) activity.getWindow().getDecorView();
        // Robolectric starts the stream at 0, and its adjustStreamVolume never raises from 0.
        audio().setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
    }

    private AudioManager audio() {
        return (AudioManager) activity.getSystemService(Activity.AUDIO_SERVICE);
    }

    private int volume() {
        return audio().getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    private boolean muted() {
        // The mute flag is read from default SharedPreferences, so this checks what the panel
        // stored, not only its views.
        return PrefUtil.getValue(activity, SettingViewHolder.mute_state, false);
    }

    @Test
    public void settingsPanelMutesUnmutesSetsVolumeAndCloses() {
        int children = decor.getChildCount();
        // Two show calls must still add exactly one child.
        SettingViewHolder panel = new SettingViewHolder(activity);
        panel.show();
        panel.show();
        assertEquals(children + 1, decor.getChildCount());
        View music = decor.findViewById(R.id.game_lib_iv_music);
        SeekBar bar = decor.findViewById(R.id.game_lib_seekbar);

        // The first tap mutes and drops the seek bar to 0; the second tap unmutes.
        music.performClick();
        assertTrue(muted());
        assertEquals(0, bar.getProgress());
        music.performClick();
        assertFalse(muted());

        // Mutes again so the drag steps start muted. Releasing at 0 keeps it muted, while 5
        // unmutes and sets the music stream to 5. Each progress change is followed by
        // onStopTrackingTouch, as a real drag ends.
        music.performClick();
        panel.onProgressChanged(bar, 0, true);
        panel.onStopTrackingTouch(bar);
        assertTrue(muted());
        panel.onProgressChanged(bar, 5, true);
        panel.onStopTrackingTouch(bar);
        assertFalse(muted());
        assertEquals(5, volume());

        decor.findViewById(R.id.game_lib_iv_close).performClick();
        assertEquals(children, decor.getChildCount());
    }

    @Test
    public void soundPlaysOnlyUnmutedAndVolumeStepsBothWays() throws InterruptedException {
        AudioSoundUtil.load(activity, SettingViewHolder.music_name);
        AudioSoundUtil.mute(activity);
        // The log is cleared after the first load and mute, so only the second load and the plays
        // below are checked.
        ShadowLog.clear();
        AudioSoundUtil.load(activity, SettingViewHolder.music_name);
        // While muted, playSound must write no AudioSoundUtil log line ending in " playSound";
        // after unMute it must write one.
        AudioSoundUtil.playSound(SettingViewHolder.music_name);
        assertTrue(ShadowLog.getLogsForTag("AudioSoundUtil").stream().noneMatch(l -> l.msg.endsWith(" playSound")));
        AudioSoundUtil.unMute(activity);
        AudioSoundUtil.playSound(SettingViewHolder.music_name);
        assertTrue(ShadowLog.getLogsForTag("AudioSoundUtil").stream().anyMatch(l -> l.msg.endsWith(" playSound")));

        // The volume must reach the exact target both going up (to 9) and coming back down (to 3).
        AudioSoundUtil.setCurrentVolume(activity, 9);
        assertEquals(9, volume());
        AudioSoundUtil.setCurrentVolume(activity, 3);
        assertEquals(3, volume());

        // A stream whose volume does not move (here Robolectric's at 0) ends the stepping.
        audio().setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        // Runs on a daemon thread joined for at most 10 s, so a stepping loop that never ends
        // fails the test instead of hanging the run.
        Thread stepping = new Thread(() -> AudioSoundUtil.setCurrentVolume(activity, 5));
        stepping.setDaemon(true);
        stepping.start();
        stepping.join(10000);
        assertFalse(stepping.isAlive());
    }

    /** Stream ids told apart from sample ids (100 + sample id), and the streams paused. */
    @Implements(SoundPool.class)
    public static class StreamsSoundPool extends ShadowSoundPool {
        /**
         * Kept so the test can fire the load-complete callback on the pool AudioSoundUtil made.
         */
        static StreamsSoundPool last;
        static final List<Integer> paused = new ArrayList<>();

        @Implementation
        protected void setOnLoadCompleteListener(SoundPool.OnLoadCompleteListener listener) {
            super.setOnLoadCompleteListener(listener);
            last = this;
        }

        @Implementation
        protected int _play(int soundID, float left, float right, int priority, int loop, float rate) {
            super._play(soundID, left, right, priority, loop, rate);
            // The returned stream id is 100 plus the sample id, so the paused list shows which
            // sound's stream was paused.
            return 100 + soundID;
        }

        @Implementation
        protected void pause(int streamID) {
            // Only records the stream id; super is not called.
            paused.add(streamID);
        }
    }

    @Test
    @Config(shadows = StreamsSoundPool.class)
    public void pausingActsOnTheStreamThatEachSoundStarted() {
        int effect = R.layout.game_lib_setting_layout; // the shadow pool does not open it
        AudioSoundUtil.load(activity, effect);
        // The effect is played and paused before its load completes, and before the music loads;
        // the music is then played twice.
        AudioSoundUtil.playSound(effect);
        AudioSoundUtil.pauseSound(effect);
        AudioSoundUtil.load(activity, SettingViewHolder.music_name);
        AudioSoundUtil.playSound(SettingViewHolder.music_name);
        AudioSoundUtil.playSound(SettingViewHolder.music_name);
        // The effect's load is reported complete only now, after its pause.
        StreamsSoundPool.last.notifyResourceLoaded(effect, true);
        GameApi.onPause(activity);
        // The first entry comes from pauseSound(effect) and the second from GameApi.onPause.
        // onPause pauses the music once even though it was played twice.
        assertEquals(Arrays.asList(101, 100), StreamsSoundPool.paused);
    }

    @Test
    public void tutorialShowsOnceAndTapDismisses() {
        int children = decor.getChildCount();
        TutorialDialog tutorial = new TutorialDialog(activity);
        // A second show adds no second overlay; tapping the overlay itself removes it.
        tutorial.show();
        tutorial.show();
        assertEquals(children + 1, decor.getChildCount());
        decor.getChildAt(children).performClick();
        assertEquals(children, decor.getChildCount());
    }

    @Test
    public void feedbackIconOnlyOnVivo_clickShowsAddress() {
        int children = decor.getChildCount();
        // Under the channel the application set, no icon appears after its 500 ms delay; it
        // appears only after the channel is switched.
        FeedBackGame.postShowFeedBackIcon(activity, 500);
        SplashTest.idle(500);
        assertEquals(children, decor.getChildCount());

        GameConfig.channel = Channel.Vivo;
        FeedBackGame.postShowFeedBackIcon(activity, 500);
        SplashTest.idle(500);
        assertEquals(children + 1, decor.getChildCount());
        TextView icon = (TextView) decor.getChildAt(children);
        icon.performClick();
        // The click opens an alert dialog whose message is the feedback label followed by the
        // contact address.
        assertEquals("反馈邮箱: contact@studio.example", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        FeedBackGame.postHideFeedBackIcon();
        // idle(0) runs the removal that postHideFeedBackIcon posted.
        SplashTest.idle(0);
        assertEquals(children, decor.getChildCount());
    }

    @Test
    public void invisibleButtonAppearsWhenOnAndToastsOnTouch() {
        int children = decor.getChildCount();
        // With inv_btn on, the button is the one new decor child after its 500 ms delay.
        GameConfig.inv_btn = true;
        IvbUtil.initIvbs(activity, 500);
        SplashTest.idle(500);
        assertEquals(children + 1, decor.getChildCount());
        // A bare ACTION_DOWN at (1, 1) triggers the toast, which is posted, hence the idle(0)
        // before checking its text.
        decor.getChildAt(children).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        SplashTest.idle(0);
        assertEquals("暂无广告!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adSwitchesComeFromPackageFileElseDefaults() throws Exception {
        // Before any properties file is read, the defaults are 0 and true.
        assertEquals(0, OtherADS.proAdCtr);
        assertTrue(OtherADS.proAdSwitch);

        File dir = new File("/sdcard/parker/app/");
        // firstMissing notes the outermost folder this test creates, so finally removes only that.
        File made = SplashTest.firstMissing(dir);
        File file = new File(dir, activity.getPackageName() + ".properties");
        dir.mkdirs();
        try {
            // Write permission is granted first so initAdApp can write the file, which must carry
            // the channel's keycode under AD_CTR_CHANNEL.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            GameApi.initAdApp(RuntimeEnvironment.getApplication());
            Properties written = new Properties();
            try (FileInputStream in = new FileInputStream(file)) {
                written.load(in);
            }
            assertEquals("nyou", written.getProperty("AD_CTR_CHANNEL"));

            // Values appended to that file must reach OtherADS when startMain builds a new
            // activity.
            try (FileWriter out = new FileWriter(file, true)) {
                out.write("PRO_AD_CTR=3\nPRO_AD_SWITCH=false\n");
            }
            startMain();
            assertEquals(3, OtherADS.proAdCtr);
            assertFalse(OtherADS.proAdSwitch);
        } finally {
            file.delete();
            SplashTest.delete(made);
        }
    }

    @Test
    public void currencyFindsKnownItemElseEmpty() {
        // A known item id gives its gems and money, such as -300 and 24000 for HCR1005. An unknown
        // id gives a Currency with 0 gems rather than null.
        Currency trade = Currency.getCurrency("HCR1005");
        assertEquals(-300, trade.gems);
        assertEquals(24000, trade.money);
        assertEquals(0, Currency.getCurrency("HCR9999").gems);
    }
}
