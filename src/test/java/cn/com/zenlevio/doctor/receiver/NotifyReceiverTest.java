/*
 * Checks what the app does with incoming chat messages while no screen is open: the notifications
 * it posts, and the store rows it writes for command messages. Each test works on the Robolectric
 * application, its DBUtils store and the chat stub logged in as d1. The arrive helper delivers a
 * message, runs the main looper and returns notification 1. The command helper builds CMD messages
 * from u2 out of an action code and name/value attribute pairs. The last test sends requests to d1
 * while it is logged out, so the stub queues them, and then checks that all of them are handled
 * once d1 logs in.
 */
package cn.com.zenlevio.doctor.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.zenlevio.TestApp;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.common.store.bean.ContactRelation;
import cn.com.zenlevio.common.store.bean.RecentConversation;
import cn.com.zenlevio.common.store.bean.patient.PatientUser;
import cn.com.zenlevio.common.store.utils.DBUtils;
import cn.com.zenlevio.doctor.activity.ConversationActivity;
import cn.com.zenlevio.doctor.activity.SystemMessageListActivity;

@RunWith(RobolectricTestRunner.class)
public class NotifyReceiverTest {

    private Context app;
    private DBUtils db;

    @Before
    public void login() {
        app = RuntimeEnvironment.getApplication();
        db = DBUtils.getInstance(app);
        // Logging in as d1 makes arriving messages without a receiver go to d1, and makes d1 the
        // owner of the conversations read below.
        TestApp.chatLogin("d1");
    }

    private Notification arrive(EMMessage message) {
        EMChatManager.getInstance().receiveMessage(message);
        // Idling lets the main-thread work that posts the notification finish before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Every message here is expected to notify under id 1, so a later notification replaces an
        // earlier one.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    private EMMessage command(String code, String... attributes) {
        EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
        m.setFrom("u2");
        m.addBody(new CmdMessageBody(code));
        // Attributes go in as name/value pairs, so an odd count would run past the end of the
        // array and throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < attributes.length; i += 2) {
            m.setAttribute(attributes[i], attributes[i + 1]);
        }
        return m;
    }

    @Test
    public void chatMessageInBackgroundIsCountedAndNotified() {
        PatientUser patient = new PatientUser();
        patient.setUserId("p1");
        patient.setOwerId("d1");
        patient.setRealName("张三");
        // The stored patient supplies the name 张三 that the notification title must show instead of
        // the id p1.
        db.insert(patient);
        EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        m.setFrom("p1");
        m.addBody(new TextMessageBody("医生您好"));

        Notification n = arrive(m);
        assertEquals("张三", shadowOf(n).getContentTitle().toString());
        assertEquals("医生您好", shadowOf(n).getContentText().toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ConversationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("p1", open.getStringExtra(ExtraKeys.EXTRA_USER_ID));
        // receiveMessage marks the message unread and files it under d1's conversation with p1, so
        // the count is 1 unless the app marks it read.
        assertEquals(1, EMChatManager.getInstance().getConversation("p1").getUnreadMsgCount());
    }

    @Test
    public void commandsWriteSystemMessagesAndContacts() {
        Notification n = arrive(command("3010", "name", "王五", "msg", "请求添加", "style", "0", "uid", "p5"));
        assertEquals("王五", shadowOf(n).getContentTitle().toString());
        assertEquals(SystemMessageListActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        RecentConversation row = new RecentConversation();
        row.setTarget("p5");
        row.setOwerId("d1");
        // The query is given an example object with target and owner set, and the stored row it
        // returns is checked.
        row = db.query(row);
        assertEquals(Integer.valueOf(5), row.getMessageCategory());
        assertEquals(Integer.valueOf(3), row.getMessageType());
        assertEquals(Integer.valueOf(-1), row.getMessageStatus());
        assertEquals("请求添加", row.getContent());
        PatientUser sender = new PatientUser();
        sender.setUserId("p5");
        // The request's name attribute must also be stored as the sender's patient record.
        assertEquals("王五", db.query(sender).getRealName());

        arrive(command("1110", "name", "李华", "msg", "加好友", "style", "1", "uid", "d1002"));
        row = new RecentConversation();
        row.setTarget("d1002");
        // The 1110 command, sent with style 1, must leave a RecentConversation for d1002 of
        // message type 1.
        assertEquals(Integer.valueOf(1), db.query(row).getMessageType());

        arrive(command("1112", "name", "李华", "msg", "已同意", "uid", "d1002"));
        ContactRelation relation = new ContactRelation();
        relation.setUserId("d1002");
        relation.setOwerId("d1");
        assertNotNull(db.query(relation));
        // The 1112 command must store a contact relation between d1 and d1002 with group type 1.
        assertEquals(Integer.valueOf(1), db.query(relation).getGroupType());

        arrive(command("3013", "uid", "d1002"));
        // The 3013 command must remove that relation, so the same example query then returns null.
        assertEquals(null, db.query(relation));
    }

    @Test
    public void friendRequestsWaitingAtLoginAllArrive() {
        // Sending needs a logged-in user: the stub's sendMessage fails with NOT_LOGGED_IN when no
        // one is logged in.
        TestApp.chatLogin("u2");
        String[][] senders = {{"p5", "王五"}, {"p6", "赵六"}};
        for (String[] sender : senders) {
            EMMessage request = command("3010", "name", sender[1], "msg", "请求添加", "style", "0", "uid", sender[0]);
            // setReceipt makes d1 the receiver. d1 is not the current user, so the stub's deliver
            // puts the message in d1's pending queue, and being a CMD it joins no conversation.
            request.setReceipt("d1");
            // With a null callback, the stub's sendMessage sets the status and returns without
            // calling one.
            EMChatManager.getInstance().sendMessage(request, null);
        }
        // At d1's login the stub takes d1's pending queue and hands the messages to the listener
        // in send order, p5 before p6.
        TestApp.chatLogin("d1");
        shadowOf(Looper.getMainLooper()).idle();
        for (String[] sender : senders) {
            RecentConversation row = new RecentConversation();
            row.setTarget(sender[0]);
            row.setOwerId("d1");
            assertEquals("请求添加", db.query(row).getContent());
            PatientUser user = new PatientUser();
            user.setUserId(sender[0]);
            assertEquals(sender[1], db.query(user).getRealName());
        }
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        // Both requests notify under id 1, so the later one, from 赵六, is the notification that
        // remains.
        assertEquals("赵六", shadowOf(n).getContentTitle().toString());
    }
}
