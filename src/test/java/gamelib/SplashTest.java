/*
 * Robolectric tests of the launch flow: the splash's first-run protocol dialog, the stored
 * agreement, the start of the main activity and the unpacking of bundled data. They also cover how
 * the policy page picks its URL and how the simpler protocol dialog shows again. After each test,
 * the outermost part of the app's data folder that did not exist before is removed. This keeps
 * files unpacked by one test from making the next test look like a later launch. firstMissing,
 * delete and idle are shared with LibraryTest.
 */
package gamelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.mgc.RopeHero.ViceTown.lib.R;

import gamelib.activity.HealthGameAnnouncementActivity;
import gamelib.api.Channel;
import gamelib.protocal.ProtocalActivity;
import gamelib.protocal.ProtocalApi;
import nyou.NyouMainActivity;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final File dataDir = new File("/data/data/" + app.getPackageName());
    /**
     * Computed when the test object is made, before the test body writes anything, so it names the
     * folder the test itself creates.
     */
    private final File made = firstMissing(dataDir);

    @After
    public void removeDataDir() {
        delete(made);
    }

    /** The outermost folder of f that does not exist yet: what a test that makes f removes. */
    static File firstMissing(File f) {
        // For /data/data/pkg with only /data present, this walks up to /data/data and returns it.
        // If the parent already exists, f itself is returned.
        while (f.getParentFile() != null && !f.getParentFile().exists()) {
            f = f.getParentFile();
        }
        return f;
    }

    static void delete(File f) {
        // listFiles is null for a plain file or a missing path, which ends the recursion. Children
        // are removed first because delete fails on a folder that is not empty.
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }

    static void idle(long millis) {
        // Moves the paused main looper's clock forward by millis and runs every task due by then;
        // idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void firstLaunchAgreesThenEntersGameAndRestoresData_laterLaunchShowsNoDialog() {
        HealthGameAnnouncementActivity splash = Robolectric.buildActivity(HealthGameAnnouncementActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString().contains("《Game Lib》"));
        // The dialog names the app in title brackets and hides the second policy link under the
        // application's channel.
        assertEquals(View.GONE, dialog.findViewById(R.id.permissions_2).getVisibility());

        // The first link opens the policy page without closing the dialog or storing agreement.
        dialog.findViewById(R.id.permissions_1).performClick();
        assertEquals(ProtocalActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // After OK, agreement is stored within 1 s. Within a further 3 s the main activity starts
        // and the splash finishes.
        dialog.findViewById(R.id.btn_ok).performClick();
        idle(1000);
        assertTrue(ProtocalApi.getIsAgreeProtocol(app));
        idle(3000);
        assertEquals(NyouMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Bundled player prefs are unpacked under names built from the real package name, and none
        // are left under the literal game_pkg_name.
        String prefs = "shared_prefs/" + app.getPackageName() + ".v2.playerprefs.xml";
        assertTrue(new File(dataDir, prefs).isFile());
        assertFalse(new File(dataDir, "shared_prefs/game_pkg_name.v2.playerprefs.xml").exists());
        assertTrue(new File(dataDir, "shared_prefs/" + app.getPackageName() + "_preferences.xml").isFile());
        assertFalse(new File(dataDir, "shared_prefs/game_pkg_name_preferences").exists());
        assertTrue(new File(dataDir, "isfirstrun.tmp").isFile());
        // Another 5 s starts no further activity, and the external zip has placed
        // files/extdata.txt under the external app folder.
        idle(5000);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(new File(app.getExternalFilesDir(null).getParentFile(), "files/extdata.txt").isFile());

        // A second splash sees the stored agreement: it shows no new dialog, and the main activity
        // still starts after 3 s.
        HealthGameAnnouncementActivity later = Robolectric.buildActivity(HealthGameAnnouncementActivity.class).setup().get();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        idle(3000);
        assertEquals(NyouMainActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Starts the policy page with the intent and returns the URL its WebView last loaded.
     */
    private String loadedUrl(Intent intent) {
        ProtocalActivity page = Robolectric.buildActivity(ProtocalActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.webview_compontent);
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void policyPageLoadsDefaultOrNonEmptyXmlPathAndCloses() throws Exception {
        // A missing or empty xml_path falls back to the default URL; any other value is loaded
        // exactly as given.
        String def = "http://agreement.example/info.aspx?s=xieyi";
        assertEquals(def, loadedUrl(new Intent(app, ProtocalActivity.class)));
        assertEquals(def, loadedUrl(new Intent(app, ProtocalActivity.class).putExtra("xml_path", "")));
        assertEquals("service_policy.html", loadedUrl(new Intent(app, ProtocalActivity.class).putExtra("xml_path", "service_policy.html")));

        // The close button finishes the page.
        ProtocalActivity page = Robolectric.buildActivity(ProtocalActivity.class).setup().get();
        page.findViewById(R.id.iv_close).performClick();
        assertTrue(page.isFinishing());

        // After the channel is switched, showProtocalDialog2 shows the second link, which passes
        // the terms file as an asset URL. Opening the asset checks that the file is really
        // packaged.
        GameConfig.channel = Channel.Huawei;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProtocalApi.showProtocalDialog2(activity, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.permissions_2).performClick();
        String terms = shadowOf(activity).getNextStartedActivity().getStringExtra("xml_path");
        assertEquals("file:///android_asset/service_policy.html", terms);
        app.getAssets().open("service_policy.html").close();
    }

    @Test
    public void simpleDialogOpensPolicyAndShowsAgain_okRunsListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] ok = {false};
        ProtocalApi.showProtocalDialog(activity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ok[0] = true;
            }
        });
        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(first).getMessage().toString().contains("《Game Lib》"));

        // The positive button opens the policy page and shows a new dialog, and the listener does
        // not run; idle(0) runs the posted re-show.
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(ProtocalActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(first, again);
        assertTrue(again.isShowing());
        assertFalse(ok[0]);

        // The negative button is the one that runs the caller's listener.
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertTrue(ok[0]);
    }
}
