/*
 * register installs it as the default handler. On a crash it logs the stack trace, then starts a
 * fresh thread with its own Looper. That thread calls onCrash at once and onRecover delayMillis
 * later.
 */
package cn.com.lo.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Default handler for uncaught exceptions: tells the callback of the crash on a thread with a
 * Looper, then lets it recover after a delay.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public interface Callback {

        void onCrash(Throwable exception);

        void onRecover();
    }

    private final String tag;
    private int delayMillis;
    private Callback callback;

    public CrashHandler(String tag) {
        this.tag = tag;
    }

    public void register(int delayMillis, Callback callback) {
        this.delayMillis = delayMillis;
        this.callback = callback;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, final Throwable exception) {
        Logger.error(tag, "uncaught exception in " + thread.getName() + "\n" + Log.getStackTraceString(exception));
        new Thread("crash-" + tag) {
            @Override
            public void run() {
                // Handler() binds to the current thread's Looper and throws without one, hence
                // prepare first.
                Looper.prepare();
                callback.onCrash(exception);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callback.onRecover();
                    }
                }, delayMillis);
                // Runs the delayed onRecover; the loop is never quit, so this thread stays alive
                // afterwards.
                Looper.loop();
            }
        }.start();
    }
}
