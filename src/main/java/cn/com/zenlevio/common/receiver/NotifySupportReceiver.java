/*
 * Construction registers the instance, so each new instance adds another registration on that
 * context; onReceive passes the intent through unchanged.
 */
package cn.com.zenlevio.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import cn.com.zenlevio.im.constants.ImAction;
import cn.com.zenlevio.im.constants.ImConstants;

/**
 * Registers itself on the given context for the chat broadcasts (ordered, so a subclass may abort
 * them) and hands each to dispatchNotification.
 */
public abstract class NotifySupportReceiver extends BroadcastReceiver {

    public NotifySupportReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        // Four literal codes plus three IM constants; broadcasts with any other action never
        // arrive.
        for (String action : new String[] {"3010", "1112", "1110", "3013", ImAction.GROUP_CHANGE_NOTIFY.getValue(),
                ImConstants.ACTION_NEW_MESSAGE, ImConstants.ACTION_GROUP_NOTIFY}) {
            filter.addAction(action);
        }
        // This is above the default of 0, so ordered broadcasts reach this receiver before
        // receivers left at the default priority.
        filter.setPriority(3);
        // The flag form exists from API 33 and keeps other apps' broadcasts from reaching the
        // receiver; older versions register without it.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        dispatchNotification(intent);
    }

    protected abstract void dispatchNotification(Intent intent);
}
