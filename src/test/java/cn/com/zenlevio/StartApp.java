/*
 * Runs as a JUnit test so the app comes up inside Robolectric with native drawing. It starts the
 * backend replacement and builds the launcher activity, then idles the main looper in rounds,
 * taking over each newly started screen until rounds stop bringing new ones, and taps the guide's
 * start button whenever the guide is current. Finally it prints the last screen's class and
 * visible texts, draws its decor view into a PNG and stops the server.
 */
package cn.com.zenlevio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.doctor.activity.GuideActivity;
import stubserver.BackendServer;

/**
 * The start command (README): starts the backend replacement, then the app from the launcher intent as a
 * phone does, follows the screens it opens (past the first start's guide), and prints the one it reached (a
 * picture in target/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer server = TestApp.backend();
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent from the manifest picks the first screen, so changing the launcher
        // activity needs no change here.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // quiet resets to 0 whenever a new screen appears and is then raised by the loop, so after
        // the last new screen four more rounds with nothing new run before the loop ends; each
        // round is one simulated second and 200 ms of real time.
        for (int quiet = 0; quiet < 5; quiet++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Real time lets other threads, such as network calls to the backend replacement, post
            // their replies before the next idle.
            Thread.sleep(200);
            // Checked every round while the guide is current; once it is tapped, next() picks up
            // the screen it starts.
            if (screen instanceof GuideActivity) {
                System.out.println("First start: the guide is shown; tapping its start button.");
                TestApp.tap(screen.findViewById(R.id.ui_guide_start));
            }
            Activity next = TestApp.next();
            if (next != null) {
                screen = next;
                quiet = 0;
            }
        }
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen reached: " + screen.getClass().getName());
        System.out.println(TestApp.texts(root));
        // Math.max(1, …) because createBitmap rejects a zero width or height, which a view never
        // laid out reports.
        Bitmap picture = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File file = new File("target/screen.png");
        // Creates the target folder if needed; mkdirs' result is ignored, so a failure shows up as
        // an exception from the stream.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getAbsolutePath());
        server.stop();
    }
}
