/*
 * Shows one conversation and lets the user send text or a gallery image. The intent extras choose
 * a single or group chat and its id. A missing id disables input, and adapter then stays null;
 * every later callback checks that. New-message broadcasts, sends and returning results reload the
 * adapter. Pausing posts ACTION_REFRESH on the EventBus. Results from the group details screen can
 * close the chat. Some other request codes reset a message's status to CREATE by its list
 * position.
 */
package cn.com.zenlevio.doctor.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.common.activity.BaseActivity;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.doctor.adapter.ConversationAdapter;
import cn.com.zenlevio.im.constants.ImConstants;
import cn.com.zenlevio.im.event.AnyEvent;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * Chat with one user (EXTRA_USER_ID) or a group (EXTRA_CLUSTER_ID with EXTRA_TYPE 2).
 */
public class ConversationActivity extends BaseActivity {

    /**
     * These two codes are handled first in onActivityResult, ahead of the other request codes
     * checked there.
     */
    private static final int REQUEST_GROUP_DETAILS = 27;
    private static final int REQUEST_PICTURE = 19;

    public String playMsgId;
    private ListView listView;
    private ConversationAdapter adapter;
    private String target;
    private boolean group;

    /**
     * Any new-message broadcast reloads the whole list; the intent's contents are not read.
     */
    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            adapter.refresh();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_conversation);
        listView = (ListView) findViewById(R.id.ui_conv_list);
        // A missing EXTRA_TYPE defaults to 1, which means a one-to-one chat; only 2 selects a
        // group.
        group = getIntent().getIntExtra(ExtraKeys.EXTRA_TYPE, 1) == 2;
        target = getIntent().getStringExtra(group ? ExtraKeys.EXTRA_CLUSTER_ID : ExtraKeys.EXTRA_USER_ID);
        String name = getIntent().getStringExtra(ExtraKeys.EXTRA_USER_NAME);
        // The display name is preferred, and the chat id is shown when no name was passed.
        setTitle(TextUtils.isEmpty(name) ? target : name);
        // With no chat id the input and send button are disabled and onCreate stops early. adapter
        // stays null, and onDestroy, onPause and onActivityResult all check it.
        if (target == null) {
            findViewById(R.id.ui_conv_input).setEnabled(false);
            findViewById(R.id.ui_conv_send).setEnabled(false);
            return;
        }
        // The type passed to the adapter mirrors the intent: 2 for a group, 1 otherwise.
        adapter = new ConversationAdapter(this, target, group ? 2 : 1);
        listView.setAdapter(adapter);
        findViewById(R.id.ui_conv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        findViewById(R.id.ui_conv_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_PICTURE);
            }
        });
        // Only group chats get the details button in the title bar, which opens
        // GroupDetailsActivity for a result.
        if (group) {
            TextView details = (TextView) getLayoutInflater().inflate(R.layout.title_right, null)
                    .findViewById(R.id.tv_title_view);
            details.setVisibility(View.VISIBLE);
            details.setText(R.string.ui_group_info);
            details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(ConversationActivity.this, GroupDetailsActivity.class)
                            .putExtra(ExtraKeys.EXTRA_CLUSTER_ID, target), REQUEST_GROUP_DETAILS);
                }
            });
            setWindowTitleRight(details);
        }
        IntentFilter filter = new IntentFilter(ImConstants.ACTION_NEW_MESSAGE);
        // For ordered broadcasts, receivers with higher priority run earlier, so priority 10
        // places this receiver ahead of default-priority ones.
        filter.setPriority(10);
        // The exported flag exists from API 33. RECEIVER_NOT_EXPORTED stops broadcasts from other
        // apps from reaching this receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(messageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(messageReceiver, filter);
        }
        // This first refresh fills the list with what the conversation already holds.
        adapter.refresh();
    }

    @Override
    protected void onDestroy() {
        // The receiver is registered only when onCreate got past the missing-id check, and a
        // non-null adapter marks that case.
        if (adapter != null) {
            unregisterReceiver(messageReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adapter != null) {
            AnyEvent event = new AnyEvent();
            event.setAction(ImConstants.ACTION_REFRESH);
            EventBus.getDefault().post(event);
        }
    }

    public ListView getListView() {
        return listView;
    }

    private void sendText() {
        EditText input = (EditText) findViewById(R.id.ui_conv_input);
        // Leading and trailing spaces are trimmed, so whitespace-only input sends nothing and
        // leaves the field as it was.
        String text = input.getText().toString().trim();
        if (text.length() == 0) {
            return;
        }
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody(text));
        input.setText("");
        send(message);
    }

    private void sendPicture(Uri uri) {
        // A file uri already carries the path. A content uri is resolved through the media DATA
        // column, and an empty cursor leaves the path null.
        String path = uri.getPath();
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                path = cursor.moveToFirst() ? cursor.getString(0) : null;
                cursor.close();
            }
        }
        // Images that cannot be resolved to an existing file are dropped without a message.
        if (path == null || !new File(path).exists()) {
            return;
        }
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
        message.addBody(new ImageMessageBody(new File(path)));
        send(message);
    }

    /**
     * Text and image sends both end here. The message is addressed to the chat id, flagged as a
     * group chat when needed, added to that conversation, and the list is reloaded.
     */
    private void send(EMMessage message) {
        message.setReceipt(target);
        if (group) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        EMChatManager.getInstance().getConversation(target).addMessage(message);
        adapter.refresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (adapter == null) {
            return;
        }
        if (requestCode == REQUEST_GROUP_DETAILS) {
            // The chat closes only when the details screen returns RESULT_OK with EXTRA_ID equal
            // to 7; other results from it are ignored.
            if (resultCode == Activity.RESULT_OK && data != null && data.getIntExtra(ExtraKeys.EXTRA_ID, 0) == 7) {
                finish();
            }
            return;
        }
        if (requestCode == REQUEST_PICTURE) {
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                sendPicture(data.getData());
            }
            return;
        }
        // A RESULT_OK for one of these codes carries a row "position", the extra AlertDialog
        // returns. The message at that position has its status set back to CREATE before the
        // reload.
        boolean resend = requestCode == 5 || requestCode == 6 || requestCode == 7 || requestCode == 8
                || requestCode == 10 || requestCode == 14;
        if (resend && resultCode == Activity.RESULT_OK && data != null) {
            EMMessage message = adapter.getItem(data.getIntExtra("position", -1));
            message.status = EMMessage.Status.CREATE;
        }
        // Every result that reaches this point reloads the list, whether or not a status was
        // changed.
        adapter.refresh();
    }
}
