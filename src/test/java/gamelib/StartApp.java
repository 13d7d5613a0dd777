package gamelib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.mgc.RopeHero.ViceTown.lib.R;

import gamelib.activity.HealthGameAnnouncementActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the program as the host does: the manifest's application, then the launcher activity,
 * with the main looper run through the splash's timers. It taps nothing for the user.
 * Run: mvn -q -B test -Dtest=StartApp -Drobolectric.logging=stdout
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        // Sends the app's logs to stdout, so the run shows them.
        ShadowLog.stream = System.out;
        ActivityController<HealthGameAnnouncementActivity> splash =
                Robolectric.buildActivity(HealthGameAnnouncementActivity.class).setup();
        // 10 s of simulated time covers the splash timers, such as the 3 s before the main
        // activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        System.out.println("== shows: " + splash.get().getClass().getName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog stays up only when agreement is missing. Nothing is tapped, so a first run
        // stops here.
        if (dialog != null && dialog.isShowing()) {
            TextView msg = dialog.findViewById(R.id.tv_msg);
            System.out.println("== dialog: " + msg.getText());
        }
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        // "none" means the splash is still waiting on its dialog.
        System.out.println("== next activity: " + (next == null ? "none" : next.getComponent().getClassName()));
    }
}
