/*
 * Writes log lines to logcat and, when local logging is on, also buffers them and appends them in
 * batches to a daily file. Every level goes through write, which flushes once the shared buffer
 * reaches FLUSH_LINES. flush can also be called directly to write out a partial batch.
 */
package cn.com.lo.util;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import cn.com.liver.doctor.R;
import cn.com.lo.application.LoApplication;

public class Logger {

    private static final int FLUSH_LINES = 200;
    private static final List<String> BUFFER = new ArrayList<>();

    /**
     * True when no application exists yet, otherwise the debug boolean resource; SettingsNavigator
     * turns file logging on only when this is false.
     */
    public static boolean isDebugEnabled() {
        LoApplication app = LoApplication.getInstance();
        return app == null || app.getResources().getBoolean(R.bool.debug);
    }

    public static void d(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void debug(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void log(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void info(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void error(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    private static void write(int priority, String tag, String msg) {
        // A null message or tag is logged as "null".
        String text = String.valueOf(msg);
        Log.println(priority, String.valueOf(tag), text);
        if (SettingsNavigator.isLocalLogEnabled()) {
            boolean full;
            synchronized (BUFFER) {
                // Each line holds time, numeric priority, tag and text; a new formatter per line
                // means no formatter is shared between threads.
                BUFFER.add(new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                        + " " + priority + "/" + tag + ": " + text);
                full = BUFFER.size() >= FLUSH_LINES;
            }
            // flush runs outside this block but takes the same lock, so lines added in the
            // meantime are written too.
            if (full) {
                flush();
            }
        }
    }

    /**
     * Appends the buffered lines to the day's log file under the app's files directory.
     */
    public static void flush() {
        LoApplication app = LoApplication.getInstance();
        synchronized (BUFFER) {
            // Without an application there is no files directory, so the lines stay buffered.
            if (app == null || BUFFER.isEmpty()) {
                return;
            }
            File dir = new File(app.getFilesDir(), "log");
            dir.mkdirs();
            File file = new File(dir, "app-" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + ".log");
            try (FileWriter writer = new FileWriter(file, true)) {
                for (String line : BUFFER) {
                    writer.write(line);
                    writer.write('\n');
                }
                // Cleared only after every line is written; on IOException the lines stay buffered
                // and are retried on the next flush.
                BUFFER.clear();
            } catch (IOException e) {
                Log.e("Logger", "cannot write " + file, e);
            }
        }
    }
}
