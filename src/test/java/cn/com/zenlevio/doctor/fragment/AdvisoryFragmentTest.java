/*
 * Checks the doctor's consultation list and network bar on the main screen under Robolectric, each
 * test starting MainActivity against the server that TestApp.Backend supplies. Events are fed in
 * through the chat stub's test hooks: receiveMessage for an incoming patient text, and
 * setConnected for connection changes. Every expectation on the screen is polled with
 * TestApp.waitFor rather than asserted at once, because the views change only after the start-up
 * work and the event handling have run.
 */
package cn.com.zenlevio.doctor.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.TestApp;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.common.store.bean.patient.PatientUser;
import cn.com.zenlevio.doctor.activity.ConversationActivity;
import cn.com.zenlevio.doctor.activity.MainActivity;
import cn.com.zenlevio.doctor.activity.MainActivityTest;

import com.easemob.EMError;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

@RunWith(RobolectricTestRunner.class)
public class AdvisoryFragmentTest extends TestApp.Backend {

    @Test
    public void aMessageListsItsConversationWhichOpensOnTap() {
        MainActivity main = MainActivityTest.start(server);
        // The stored patient row is needed before the message arrives: the conversation row below
        // must show the name 赵患者, not the sender id p3001.
        TestApp.waitFor("chat login and patients", () -> "d1001".equals(EMChatManager.getInstance().getCurrentUser())
                && MainActivityTest.rows(PatientUser.class, "user_id =? ", "p3001") == 1);
        // No receiver is set, so receiveMessage addresses the message to the logged-in user d1001,
        // and it lands in d1001's conversation with p3001.
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setFrom("p3001");
        message.addBody(new TextMessageBody("医生您好"));
        EMChatManager.getInstance().receiveMessage(message);

        ListView list = main.findViewById(android.R.id.list);
        // Row texts read top to bottom: the name, one line whose content is not pinned, the last
        // message, and an unread count of 1.
        TestApp.waitFor("conversation row", () -> list.getChildCount() == 1
                && TestApp.texts(list).matches("赵患者\n.+\n医生您好\n1\n"));
        View row = list.getChildAt(0);
        // The started intent is read from the activity's shadow, not from a real launch.
        list.performItemClick(row, 0, list.getItemIdAtPosition(0));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("p3001", open.getStringExtra(ExtraKeys.EXTRA_USER_ID));
        assertEquals("赵患者", open.getStringExtra(ExtraKeys.EXTRA_USER_NAME));
    }

    @Test
    public void theNetworkBarShowsWhileTheChatConnectionIsDown() {
        MainActivity main = MainActivityTest.start(server);
        TestApp.waitFor("chat login", () -> "d1001".equals(EMChatManager.getInstance().getCurrentUser()));
        View bar = main.findViewById(R.id.ll_net_status);
        assertEquals(View.GONE, bar.getVisibility());
        // setConnected calls the registered connection listener directly on this thread, so only
        // the bar's redraw has to be waited for.
        EMChatManager.getInstance().setConnected(false, EMError.NETWORK_ERROR);
        TestApp.waitFor("bar shown", () -> bar.getVisibility() == View.VISIBLE);
        EMChatManager.getInstance().setConnected(true, EMError.NO_ERROR);
        TestApp.waitFor("bar hidden", () -> bar.getVisibility() == View.GONE);
    }
}
