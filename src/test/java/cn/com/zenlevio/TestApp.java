/*
 * Static helpers that drive the app under Robolectric the way a user and a phone would. backend()
 * closes leftover screens and starts a fresh server; action() and login() call the dispatcher
 * directly; tap(), pickPicture() and crop() play user steps; next() and follow() start the screens
 * the app asks for. waitFor() is where the main looper and its clock advance, so every helper that
 * needs a reply goes through it. The screens list is the shared state: next() adds to it, and
 * backend() and Backend's @After empty it.
 */
package cn.com.zenlevio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.easemob.chat.EMChatManager;

import cn.com.liver.doctor.R;
import cn.com.lo.application.LoApplication;
import cn.com.lo.util.PreferenceUtils;
import cn.com.zenlevio.common.activity.CropImageActivity;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.common.utils.UserUtils;
import cn.com.zenlevio.im.constants.ImConstants;
import cn.com.zenlevio.im.event.AnyEvent;
import cn.com.zenlevio.logic.core.doctor.DoctorUserLogic;
import de.greenrobot.event.EventBus;
import stubserver.BackendServer;

/** What the tests share: the backend replacement, the main looper and the screens the app opens. */
public final class TestApp {

    /** Screens started by next(); those a test leaves open stop taking events when the next test starts. */
    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    private TestApp() {
    }

    /** Starts the backend replacement on a free port and points the app's setting at it. */
    public static BackendServer backend() throws Exception {
        // Checked first because not every screen registers itself on the bus.
        for (ActivityController<? extends Activity> left : screens) {
            if (EventBus.getDefault().isRegistered(left.get())) {
                EventBus.getDefault().unregister(left.get());
            }
        }
        // Cleared so a later @After does not pause and destroy an earlier test's screens a second
        // time.
        screens.clear();
        BackendServer server = BackendServer.start();
        // Must happen before any request, since each server gets a new free port.
        PreferenceUtils.save("server_url", server.url());
        return server;
    }

    /** Base of the tests run against the backend replacement: started before each test; after it, the screens
     * next() started are closed, the last first, and the backend stops. */
    public abstract static class Backend {

        /**
         * Set by startBackend before each test method; subclasses read codes from it, such as
         * smsCode.
         */
        protected BackendServer server;

        @Before
        public void startBackend() throws Exception {
            server = backend();
        }

        @After
        public void stopBackend() {
            // Each screen goes through pause, stop and destroy in turn, the order a phone uses, so
            // its closing callbacks run.
            while (!screens.isEmpty()) {
                screens.remove(screens.size() - 1).pause().stop().destroy();
            }
            // The server stops only after every screen is destroyed.
            server.stop();
        }
    }

    /** Logs the user into the chat as the app does, through the event that EventInvok takes. */
    public static void chatLogin(String user) {
        // Stored before the event is posted, so whatever handles the event already sees this user.
        UserUtils.setUserId(user);
        AnyEvent login = new AnyEvent();
        login.setAction(ImConstants.ACTION_LOGIN);
        login.setAttribute(ImConstants.ATTR_USER_ID, user);
        login.setAttribute(ImConstants.ATTR_CODE, 1);
        EventBus.getDefault().post(login);
        // Done only when the chat manager reports this user as current, which also covers a login
        // that finishes on another thread.
        waitFor("chat login", () -> user.equals(EMChatManager.getInstance().getCurrentUser()));
    }

    /** A JPEG picture of that size in the app's cache folder. */
    public static File picture(String name, int width, int height) throws IOException {
        // A new ARGB bitmap is all zero pixels and JPEG drops alpha, so the file is a plain black
        // picture of the given size.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Picks the picture in the photo popup the screen shows, as the gallery would hand it back; returns the
     * request to the gallery. */
    public static Intent pickPicture(Activity screen, File picture) {
        // Uses the newest dialog, so the screen must have opened its photo popup just before.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_pick_photo));
        // Taking the next started-for-result activity removes it from the shadow's queue, so a
        // later call sees the one after it.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Answering with the original request intent gives the screen's onActivityResult the
        // matching request code, with RESULT_OK and the file's Uri.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        return pick;
    }

    /** Taps the view as a user would, once the screen is drawn: it must be shown, with a size. */
    public static boolean tap(View view) {
        // Idles first so pending layout and posted work finish before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // Throws instead of clicking, because performClick also works on hidden or unsized views
        // and would let a layout problem pass.
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            throw new AssertionError("not shown: " + view);
        }
        // True when a click listener was there to handle it.
        return view.performClick();
    }

    /** Runs the crop screen the screen started and hands its result back; returns the crop request. */
    public static Intent crop(Activity screen) {
        // Taken from the screen's queue of started-for-result activities, so the crop must be the
        // next one the screen started.
        Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        // Tapping the title view is what makes the crop screen finish with a result.
        tap(crop.findViewById(R.id.tv_title_view));
        // The shadow recorded the crop's setResult code and intent; both go back to the screen
        // that asked.
        shadowOf(screen).receiveResult(intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        return intent;
    }

    /** Runs one action through the app's dispatcher and waits for its reply. */
    public static Intent action(String method, Object... extras) {
        // Action strings are "class name:method", so only DoctorUserLogic methods can be reached
        // this way.
        Intent request = new Intent(DoctorUserLogic.class.getName() + ":" + method);
        // extras are key/value pairs with String keys; an odd count makes extras[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) {
            Object v = extras[i + 1];
            // Integers go through putExtra(String, int) so getIntExtra finds them; other values
            // must be a String or Serializable, or the cast throws ClassCastException. Example:
            // (EXTRA_TYPE, 3) stores an int, (EXTRA_TYPE, "6") a string.
            if (v instanceof Integer) {
                request.putExtra((String) extras[i], (int) (Integer) v);
            } else {
                request.putExtra((String) extras[i], v instanceof String ? (String) v : (Serializable) v);
            }
        }
        // A one-slot array, because the lambda can only write through an effectively final
        // reference.
        Intent[] reply = new Intent[1];
        LoApplication.dispatch(RuntimeEnvironment.getApplication(), request, data -> reply[0] = data);
        waitFor(method, () -> reply[0] != null);
        return reply[0];
    }

    /** Logs the doctor with that phone in through the backend (SMS code, doLogin) and keeps the phone as the login
     * screen does; returns the user id. */
    public static String login(BackendServer server, String mobile) {
        // Must run first, so the server holds a code for this phone to hand to doLogin.
        action("doGetCode", ExtraKeys.EXTRA_MOBILE, mobile, ExtraKeys.EXTRA_TYPE, 3);
        // The SMS code travels in the password extra.
        Intent reply = action("doLogin", ExtraKeys.EXTRA_MOBILE, mobile, ExtraKeys.EXTRA_PASSWORD, server.smsCode(mobile));
        // Anything but the string "0" fails, a missing status included.
        if (!"0".equals(reply.getStringExtra("business_status_code"))) {
            throw new AssertionError("login failed: " + reply.getStringExtra("business_status_msg"));
        }
        PreferenceUtils.save(ExtraKeys.EXTRA_MOBILE, mobile);
        // Null if the reply carries no user id.
        return reply.getStringExtra(ExtraKeys.EXTRA_USER_ID);
    }

    /** Runs the main looper, clock included, until the condition holds; fails after ten seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is wall-clock time, but each round also moves the looper clock 100 ms: at
        // best about 10000 / 20 = 500 rounds, up to 50 s of simulated time in 10 s of real time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            // Tested after the condition, so a condition that holds in the last round still wins
            // over the timeout.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // The short real sleep lets other threads, such as network calls, make progress
                // between rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** The next screen the app started, started in turn as a phone would; null if none. */
    public static Activity next() {
        // Each call consumes one started intent from the application's queue, so screens are
        // picked up in the order the app started them.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Intents with no explicit component are still consumed, and return null just like an
        // empty queue.
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup runs create, start, postCreate, resume and visible, so the screen is fully
            // shown.
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
            // Recorded so Backend's @After or the next backend() can close it.
            screens.add(screen);
            return screen.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the app starts a screen of that type, and starts it. */
    public static <T extends Activity> T follow(Class<T> type) {
        Activity[] found = new Activity[1];
        // Each round starts at most one screen; one of another type is still set up and recorded,
        // but skipped.
        waitFor(type.getSimpleName(), () -> {
            Activity a = next();
            if (a != null && type.isInstance(a)) {
                found[0] = a;
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /** The texts of the visible text views under a view, one after the other. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    /** The first visible or hidden view under root, itself included, that matches. */
    public static View find(View root, Predicate<View> match) {
        // Depth first, parent before children, so the first match in layout order wins; unlike
        // texts, visibility is not checked.
        if (match.test(root)) {
            return root;
        }
        // The instanceof test in the loop condition ends the loop at once for a plain View.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not VISIBLE hides its whole subtree, so its children are skipped too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so no blank lines appear, and each text ends with a newline;
        // buttons and edit fields are TextViews, so their texts count too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
