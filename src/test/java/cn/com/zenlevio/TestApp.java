package cn.com.zenlevio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.com.lo.application.LoApplication;
import cn.com.lo.util.PreferenceUtils;
import cn.com.zenlevio.common.constants.ExtraKeys;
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
        for (ActivityController<? extends Activity> left : screens) {
            if (EventBus.getDefault().isRegistered(left.get())) {
                EventBus.getDefault().unregister(left.get());
            }
        }
        screens.clear();
        BackendServer server = BackendServer.start();
        PreferenceUtils.save("server_url", server.url());
        return server;
    }

    /** Closes the screens next() started, the last first (call it in @After, before the backend stops). */
    public static void close() {
        while (!screens.isEmpty()) {
            screens.remove(screens.size() - 1).pause().stop().destroy();
        }
    }

    /** Runs one action through the app's dispatcher and waits for its reply. */
    public static Intent action(String method, Object... extras) {
        Intent request = new Intent(DoctorUserLogic.class.getName() + ":" + method);
        for (int i = 0; i < extras.length; i += 2) {
            Object v = extras[i + 1];
            if (v instanceof Integer) {
                request.putExtra((String) extras[i], (int) (Integer) v);
            } else {
                request.putExtra((String) extras[i], v instanceof String ? (String) v : (Serializable) v);
            }
        }
        Intent[] reply = new Intent[1];
        LoApplication.dispatch(RuntimeEnvironment.getApplication(), request, data -> reply[0] = data);
        waitFor(method, () -> reply[0] != null);
        return reply[0];
    }

    /** Logs the doctor with that phone in through the backend (SMS code, doLogin) and keeps the phone as the login
     * screen does; returns the user id. */
    public static String login(BackendServer server, String mobile) {
        action("doGetCode", ExtraKeys.EXTRA_MOBILE, mobile, ExtraKeys.EXTRA_TYPE, 3);
        Intent reply = action("doLogin", ExtraKeys.EXTRA_MOBILE, mobile, ExtraKeys.EXTRA_PASSWORD, server.smsCode(mobile));
        if (!"0".equals(reply.getStringExtra("business_status_code"))) {
            throw new AssertionError("login failed: " + reply.getStringExtra("business_status_msg"));
        }
        PreferenceUtils.save(ExtraKeys.EXTRA_MOBILE, mobile);
        return reply.getStringExtra(ExtraKeys.EXTRA_USER_ID);
    }

    /** Runs the main looper, clock included, until the condition holds; fails after ten seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next screen the app started, started in turn as a phone would; null if none. */
    public static Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
            screens.add(screen);
            return screen.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the app starts a screen of that type, and starts it. */
    public static <T extends Activity> T follow(Class<T> type) {
        Activity[] found = new Activity[1];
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

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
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
