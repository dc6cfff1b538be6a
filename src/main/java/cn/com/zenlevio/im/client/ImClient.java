/*
 * Sets up the chat SDK once with the application context and hooks its listeners. Every incoming
 * message is turned into an Intent by toBroadcast and sent as an ordered broadcast limited to this
 * app's package. Connection changes are posted on EventBus as ConnectionEvent. init must run
 * before messages arrive, and setConfig sets the SDK's file root.
 */
package cn.com.zenlevio.im.client;

import android.content.Context;
import android.content.Intent;

import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.im.constants.ImConstants;
import cn.com.zenlevio.im.constants.ImGroupNotify;
import cn.com.zenlevio.im.event.ConnectionEvent;

import com.easemob.EMConnectionListener;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessageListener;
import com.easemob.util.EMLog;
import com.easemob.util.PathUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Map;

/**
 * Starts the chat SDK and turns what it receives into ordered broadcasts (NotifyReceiver) and
 * connection events.
 */
public class ImClient {

    private Context context;

    public void init(Context context, boolean debug) {
        // Keeping the application context avoids holding a passed-in Activity for the SDK's
        // lifetime.
        this.context = context.getApplicationContext();
        EMLog.setDebugMode(debug);
        EMChatManager manager = EMChatManager.getInstance();
        manager.init(this.context);
        manager.setMessageListener(new EMMessageListener() {
            @Override
            public void onMessage(EMMessage message) {
                Context app = ImClient.this.context;
                // setPackage keeps the broadcast inside this app, and the null permission means
                // receivers need none.
                app.sendOrderedBroadcast(toBroadcast(message).setPackage(app.getPackageName()), null);
            }
        });
        manager.setConnectionListener(new EMConnectionListener() {
            @Override
            public void onConnected() {
                EventBus.getDefault().post(new ConnectionEvent(10, 0));
            }

            @Override
            public void onDisconnected(int error) {
                EventBus.getDefault().post(new ConnectionEvent(11, error));
            }
        });
    }

    /** The directory for chat files (images and videos go below it). */
    public void setConfig(File chatDir) {
        PathUtil.getInstance().setRoot(chatDir);
    }

    /**
     * A chat message becomes ACTION_NEW_MESSAGE with its id; a command becomes a broadcast whose
     * action is the command's (a group event: ACTION_GROUP_NOTIFY with its type and group), with
     * the command's attributes as extras and the sender as "uid" unless it names one.
     */
    private static Intent toBroadcast(EMMessage message) {
        if (message.getType() != EMMessage.Type.CMD) {
            return new Intent(ImConstants.ACTION_NEW_MESSAGE).putExtra(ImConstants.KEY_MSG_ID, message.getMsgId());
        }
        String action = ((CmdMessageBody) message.getBody()).getAction();
        Intent intent = new Intent(action);
        // There is no break, but the group values differ, so at most one matches.
        for (ImGroupNotify notify : ImGroupNotify.values()) {
            if (notify.getValue().equals(action)) {
                intent.setAction(ImConstants.ACTION_GROUP_NOTIFY);
                intent.putExtra(ExtraKeys.EXTRA_TYPE, action);
                // Null when the command has no groupId attribute.
                intent.putExtra(ExtraKeys.EXTRA_CLUSTER_ID, message.getStringAttribute(ImConstants.KEY_GROUP, null));
            }
        }
        // Put before the attribute loop, because a later putExtra with the same key replaces it.
        intent.putExtra(ImConstants.KEY_UID, message.getFrom());
        // Example: command group_notify_invite from sender s1 with groupId g1 becomes
        // ACTION_GROUP_NOTIFY with EXTRA_TYPE group_notify_invite, EXTRA_CLUSTER_ID g1, uid s1 and
        // a groupId extra g1.
        for (Map.Entry<String, String> attribute : message.getAttributes().entrySet()) {
            intent.putExtra(attribute.getKey(), attribute.getValue());
        }
        return intent;
    }
}
