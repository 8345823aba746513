/*
 * Boots the app under Robolectric and prints what each screen shows. main starts BackendServer,
 * runs the nested Boot test through JUnitCore and exits with 0 only when that run succeeds. Boot
 * takes the manifest's launch intent and then handles up to five screens in turn. For each one it
 * builds the activity, lets the main looper settle, prints the window's text, taps the ok button
 * of a showing dialog, waits for the activity to finish and follows the first activity it started.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import com.cydezo.biz.core.base.BaseApplication;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.BackendServer;

/**
 * The host's part of the start command, not a test: it starts the backend stand-in and boots the app under
 * Robolectric as Android does, from the manifest (the Application, then the launcher activity), and prints the
 * visible text of each screen as the launch goes on to the home screen.
 */
public class LaunchRunner {
    public static void main(String[] args) {
        // Set before runClasses, because the Robolectric runner is created inside that call and
        // reads its settings then.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // Started before the boot, so requests made while screens launch have a server to reach.
        BackendServer.start();
        // Failures of the boot come back in the Result instead of being thrown here.
        Result result = JUnitCore.runClasses(Boot.class);
        result.getFailures().forEach(f -> System.out.println("launch failed: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The boot itself, inside Robolectric's Android, with the manifest's Application (not the tests' one). */
    @RunWith(RobolectricTestRunner.class)
    @Config(application = BaseApplication.class)
    public static class Boot {
        @Test
        public void launch() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("== Application: " + app.getClass().getName() + " ==");
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            // The manifest's launcher activity. When the package has none, the intent is null and
            // no screen is built.
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The loop stops after five screens, so screens that keep starting one another cannot
            // loop forever.
            for (int screen = 0; screen < 5 && intent != null; screen++) {
                ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
                Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
                // setup() takes the activity through create, start and resume and makes it
                // visible, so its views exist before printing.
                Activity activity = Robolectric.buildActivity(type, intent).setup().get();
                // Gives work posted during startup, such as replies from the backend, time to
                // reach the views.
                settle(200);
                print(type.getSimpleName(), activity.getWindow().getDecorView());
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    print("dialog", dialog.getWindow().getDecorView());
                    // The id is looked up by name in the app's package. The cast below holds for a
                    // Button, which is a TextView.
                    View ok = dialog.findViewById(activity.getResources().getIdentifier("btn_ok", "id", app.getPackageName()));
                    System.out.println("[tap " + ((TextView) ok).getText() + "]");
                    ok.performClick();
                }
                // A screen that goes on finishes itself; the first screen it started comes next.
                for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
                    settle(50);
                }
                // A screen that has not finished by then ends the walk with a null intent.
                intent = activity.isFinishing() ? shadowOf(activity).getNextStartedActivity() : null;
            }
        }

        /**
         * Runs the main looper's queued tasks again and again for about millis of wall time. It
         * sleeps 10 ms between rounds so other threads can post their results, which gives
         * settle(200) about 20 rounds.
         */
        private static void settle(long millis) throws InterruptedException {
            for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        }

        private static void print(String title, View root) {
            System.out.println("== " + title + " ==");
            printTexts(root);
        }

        /**
         * Goes depth first. A view that is not shown, either itself or through an ancestor, is
         * skipped together with its whole subtree. Only non-empty TextView text is printed,
         * indented by two spaces.
         */
        private static void printTexts(View view) {
            if (!view.isShown()) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    printTexts(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
