package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import com.aiming.mdt.sdk.AdtAds;
import com.aiming.mdt.sdk.Callback;
import com.aiming.mdt.sdk.shell.AdConfigHelper;
import com.pelderix.ads.ShellConfig;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Runs the main looper until a condition holds, while the SDK's threads and the stand-in server
 * work.
 */
public final class Await {

    private Await() {
    }

    /**
     * Fails after 15 s; each pass idles the main looper so posted callbacks run, then sleeps 10 ms
     * for background threads.
     */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the condition has had time to turn, then checks that it did not. */
    public static boolean stays(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Idles before each check so main-thread work can make the condition turn.
            shadowOf(Looper.getMainLooper()).idle();
            if (!condition.getAsBoolean()) return false;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return true;
    }

    /** Taps a view of the shown-ad dialog. */
    public static void tap(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the ad SDK with the app key and waits for its answer; null when it failed. */
    public static ShellConfig sdkInit(Context context, String appKey) {
        List<String> done = new CopyOnWriteArrayList<>();
        AdtAds.init(context, appKey, new Callback() {
            public void onSuccess() { done.add("ok"); }
            public void onError(String error) { done.add(error); }
        });
        // Both callbacks are posted to the main looper, which until idles; the config is read
        // whether init failed or not.
        until(() -> !done.isEmpty());
        return AdConfigHelper.getShellConfig(context);
    }
}
