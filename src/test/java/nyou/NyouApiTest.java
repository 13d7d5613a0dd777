/*
 * Robolectric tests of the NYou channel's wiring. They check that the application set up GameApi
 * and GameConfig, and that the SDK login lands 3000 ms after the main activity starts. They also
 * check that the back key goes to the SDK's exit while other keys fall through.
 */
package nyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;


import gamelib.GameApi;
import gamelib.GameConfig;
import gamelib.api.Channel;
import gamelib.util.OtherADS;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class NyouApiTest {

    /**
     * The same looper helper as SplashTest.idle.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the main activity and waits for the SDK login that follows its init. */
    static NyouMainActivity startMain() {
        NyouMainActivity activity = Robolectric.buildActivity(NyouMainActivity.class).setup().get();
        // 3000 ms is the login delay that mainActivityRunsLibraryStartAndLogsInAfterInit pins
        // down.
        idle(3000);
        return activity;
    }

    @Test
    public void applicationInitSetsChannelMainActivityAndSdk() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof NyouApplication);
        assertSame(Channel.NYou, GameConfig.channel);
        assertSame(NyouMainActivity.class, GameConfig.mainActivityClass);
        assertTrue(GameApi.iSdkApi instanceof NyouApi);
    }

    @Test
    public void mainActivityRunsLibraryStartAndLogsInAfterInit() {
        // user_sid is static, so whatever value earlier code left is the baseline.
        String before = NyouApi.user_sid;
        Robolectric.buildActivity(NyouMainActivity.class).setup();
        // proAdCtr still holds its default right after setup.
        assertEquals(0, OtherADS.proAdCtr);
        // At 2900 ms the session id is unchanged, and by 3000 ms it holds a new non-null value,
        // placing the login inside that last 100 ms.
        idle(2900);
        assertEquals(before, NyouApi.user_sid);
        idle(100);
        assertNotNull(NyouApi.user_sid);
        assertNotEquals(before, NyouApi.user_sid);
    }

    @Test
    public void backKeyExitsThroughSdk_otherKeysGoOnToActivity() {
        NyouMainActivity activity = startMain();
        // A menu key returns false and leaves the process alive.
        assertFalse(GameApi.onKeyDown(activity, KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

        // The activity reports back as handled. Once idle(0) runs what the SDK's exit posted, the
        // home screen is started, the activity is finishing and the process is killed.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        idle(0);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
