/*
 * Holds the app-wide state of the logic layer and runs actions on one background thread. dispatch
 * first posts to the main thread and then hands the request to the single worker. There execute
 * maps the action string to a cached logic object and method, calls it by reflection, and posts
 * the reply back to the main thread. onCreate publishes the instance and tracks the resumed
 * activity. The settings map, the login flag and an optional service component, switched on or off
 * in the package manager, live on the same object.
 */
package cn.com.lo.application;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.com.lo.action.ActionCallback;

public abstract class LoApplication extends Application {

    /**
     * One thread serves every action in the process, so actions run one at a time in dispatch
     * order and the logics cache is touched only from it.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    /**
     * Set in onCreate and null before it; Logger checks for that null.
     */
    private static LoApplication instance;

    protected ComponentName serviceComponent;
    protected Activity currentActivity;
    private final Map<String, Object> settings = new HashMap<>();
    /**
     * Logic objects keyed by class name, made once and reused by every later action on that class.
     */
    private final Map<String, Object> logics = new HashMap<>();
    private boolean loggedIn;

    public static LoApplication getInstance() {
        return instance;
    }

    /**
     * Runs the action "<logic class>:<method>" of the request on the worker thread and hands the
     * reply to the callback on the main thread. As with a request started through a service, the
     * action begins only once the sender's current work on the main thread is done (a screen that
     * sends a request and then registers for the rows it brings never misses them).
     */
    public static void dispatch(Context context, final Intent request, final ActionCallback callback) {
        // Throws ClassCastException unless the app's Application class extends LoApplication.
        final LoApplication app = (LoApplication) context.getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                WORKER.execute(new Runnable() {
                    @Override
                    public void run() {
                        final Intent reply = app.execute(request);
                        if (callback != null) {
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.callback(reply);
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * Splits the action at its last colon: "a.b.Foo:load" calls load(Intent) on the cached
     * a.b.Foo, which is first built with its Context constructor and this app. Any failure, such
     * as a missing colon, class, constructor or method, or a non-Intent return, becomes a reply
     * with the same action, business_status_code "-1" and the cause's text in business_status_msg.
     */
    private Intent execute(Intent request) {
        // A null action becomes the text "null", which has no colon and so ends in the error
        // reply.
        String action = String.valueOf(request.getAction());
        int split = action.lastIndexOf(':');
        try {
            if (split < 0) {
                throw new IllegalArgumentException("no logic method in action " + action);
            }
            String className = action.substring(0, split);
            Object logic = logics.get(className);
            if (logic == null) {
                logic = Class.forName(className).getConstructor(Context.class).newInstance(this);
                logics.put(className, logic);
            }
            Method method = logic.getClass().getMethod(action.substring(split + 1), Intent.class);
            return (Intent) method.invoke(logic, request);
        } catch (Exception e) {
            // Unwraps exceptions thrown inside the logic method, so the message names them rather
            // than the reflection wrapper.
            Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
            return new Intent(action).putExtra("business_status_code", "-1")
                    .putExtra("business_status_msg", String.valueOf(cause));
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The most recently resumed activity, read by getCurrentContext.
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Clears only if the paused activity is still the current one, so a pause that
                // arrives after another activity resumed does not wipe that newer one.
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Hook for subclasses to fill serviceComponent; initComponentName calls it before enabling the
     * component.
     */
    protected void initServiceComponent() {
    }

    public void initComponentName() {
        initServiceComponent();
        setImServiceEnabled(true);
    }

    public void setImServiceEnabled(boolean enabled) {
        // Does nothing while serviceComponent is null; DONT_KILL_APP keeps the running process
        // alive when the state changes.
        if (serviceComponent != null) {
            getPackageManager().setComponentEnabledSetting(serviceComponent,
                    enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                            : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        }
    }

    public void putSetting(String key, Object value) {
        settings.put(key, value);
    }

    /**
     * containsKey lets a stored null come back as null instead of defValue.
     */
    public Object getSetting(String key, Object defValue) {
        return settings.containsKey(key) ? settings.get(key) : defValue;
    }

    public Context getCurrentContext() {
        // Falls back to the application itself when no activity is resumed.
        return currentActivity != null ? currentActivity : this;
    }

    public Context getAppContext() {
        return getApplicationContext();
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void setLoginState(boolean loggedIn) {
        setLoggedIn(loggedIn);
    }

    public void sendCommand(Intent command) {
        // Fire and forget: with no callback, the action's reply is dropped.
        dispatch(this, command, null);
    }
}
