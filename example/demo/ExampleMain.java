/*
 * Hosts ExampleActivity in a Robolectric test against a local server started first, then acts as a
 * person would: it waits for the ad dialog, clicks its close button, waits for the next started
 * activity and prints that activity's short class name. runUntil drives the main looper until a
 * condition holds and fails after 30 seconds.
 */
package demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Hosts ExampleActivity under Robolectric, against the stand-in server on a free port: a person
 * taps the shown ad's close, then the consent form.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleMain {

    @Test
    public void run() throws Exception {
        StandInServer server = StandInServer.start();
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        // The activity's flow shows the ad as a dialog once init, cache and load have run on the
        // looper.
        runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog ad = ShadowDialog.getLatestDialog();
        System.out.println("[person] taps Close on the shown ad");
        ad.findViewById(android.R.id.closeButton).performClick();
        runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent that peekNextStartedActivity only looked at.
        System.out.println("[person] sees " + shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName());
        server.stop();
    }

    private static void runUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("the example timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
