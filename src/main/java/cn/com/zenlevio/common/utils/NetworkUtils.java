/*
 * Static helpers used across the app. They check whether this is the main process, ask for a chat
 * logout over the default EventBus, read the app label and version code, test connectivity,
 * dismiss dialogs, and open a url in another app.
 */
package cn.com.zenlevio.common.utils;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Process;

import de.greenrobot.event.EventBus;

import cn.com.zenlevio.im.constants.ImConstants;
import cn.com.zenlevio.im.event.AnyEvent;

public class NetworkUtils {

    /** True in the app's main process (the one named after the package). */
    public static boolean shouldInitialize(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        return true;
    }

    /** Drops the chat connection of the logged-in user. */
    public static void disconnect(Context context) {
        // No connection is touched here; an AnyEvent carrying ACTION_LOGOUT is posted, and
        // subscribers on the default bus do the work.
        AnyEvent event = new AnyEvent();
        event.setAction(ImConstants.ACTION_LOGOUT);
        EventBus.getDefault().post(event);
    }

    public static void release(Context context) {
        disconnect(context);
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getVersionCode(Context context) {
        try {
            // The numeric version code is returned as a string, and "0" is returned when the
            // package lookup fails.
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager, no active network, or a network that is not yet connected
        // all count as unavailable.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void dismissDialog(Dialog dialog) {
        // The isShowing check skips dialogs that were never shown or are already gone.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void openUpdateUrl(Context context, String url) {
        // NEW_TASK is needed because the context may not be an Activity, and Android requires that
        // flag when starting an activity from any other context.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
