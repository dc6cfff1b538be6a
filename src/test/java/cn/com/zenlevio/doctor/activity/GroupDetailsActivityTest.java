/*
 * Exercises group creation, listing, management and messaging through real activities, against the
 * backend replacement in server and the chat singleton EMChatManager. Groups are made either
 * through the UI (the main popup and the contact picker) or directly through TestApp.action calls.
 * The checks then read three places: the intents passed between screens, the texts on screen, and
 * the rows in the local store counted by MainActivityTest.rows. The two-member tests switch
 * accounts by calling login and chatLogin again, so one member's steps show in the other's store
 * only after that switch.
 */
package cn.com.zenlevio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.TestApp;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.common.store.bean.Group;
import cn.com.zenlevio.common.store.bean.GroupMember;

/** Groups: created from the main screen's popup, listed, opened, managed in their details (reached from the chat). */
@RunWith(RobolectricTestRunner.class)
public class GroupDetailsActivityTest extends TestApp.Backend {

    /** Ticks the doctor contact with that name in the contact picker and confirms. */
    private static void pick(SelectContactActivity picker, String name) {
        // The picker's list is the first child of its ui_content container, and the click always
        // goes to row 0. The helper therefore relies on the wanted contact being the first row
        // once its name appears.
        ListView list = (ListView) ((ViewGroup) picker.findViewById(R.id.ui_content)).getChildAt(0);
        TestApp.waitFor(name, () -> TestApp.texts(list).contains(name));
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The title-bar tap confirms the ticked contacts. With nothing ticked, the same tap only
        // toasts, as the creation test checks before it calls pick.
        TestApp.tap(picker.findViewById(R.id.tv_title_view));
    }

    @Test
    public void createFromTheMainPopupThenOpenFromTheGroupList() {
        MainActivity main = MainActivityTest.start(server);
        // This action runs before the picker opens, because pick later needs the contact's name to
        // appear in the picker's list.
        TestApp.action("doFriendListDoctor");
        // The more button is the first child of the title's right-hand container. The popup it
        // shows is read back from the application shadow as the latest popup window.
        TestApp.tap(((ViewGroup) main.findViewById(R.id.ui_title_right)).getChildAt(0));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TestApp.tap(popup.getContentView().findViewById(R.id.btn_create_group));
        SelectContactActivity picker = TestApp.follow(SelectContactActivity.class);
        TestApp.tap(picker.findViewById(R.id.tv_title_view));
        // Confirming with nothing ticked leaves the picker open and only toasts.
        assertEquals("请选择联系人", ShadowToast.getTextOfLatestToast());
        pick(picker, "李华");
        ConversationActivity chat = TestApp.follow(ConversationActivity.class);
        // The new group's id comes to the chat as an extra. It is kept so the test can check that
        // the group details and the later group-list entry point at the same group.
        String groupId = chat.getIntent().getStringExtra(ExtraKeys.EXTRA_CLUSTER_ID);
        assertNotNull(groupId);
        assertEquals("李华", chat.getIntent().getStringExtra(ExtraKeys.EXTRA_USER_NAME));
        // Tapping the chat title starts the group details for a result, with the same cluster id.
        TestApp.tap(chat.findViewById(R.id.tv_title_view));
        assertEquals(groupId, shadowOf(chat).getNextStartedActivityForResult().intent
                .getStringExtra(ExtraKeys.EXTRA_CLUSTER_ID));
        main.finish();

        GroupListActivity groups = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        ListView list = (ListView) ((ViewGroup) groups.findViewById(R.id.ui_content)).getChildAt(0);
        // The group is listed under the picked member's name, the same name the chat intent
        // carried as EXTRA_USER_NAME.
        TestApp.waitFor("the group", () -> TestApp.texts(list).contains("李华"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(groupId, TestApp.follow(ConversationActivity.class).getIntent()
                .getStringExtra(ExtraKeys.EXTRA_CLUSTER_ID));
    }

    @Test
    public void renameReintroduceAddMemberAndDissolve() {
        TestApp.login(server, "13800000001");
        TestApp.action("doFriendListDoctor");
        // The group is made through the doCreateGroup action rather than the UI. The EXTRA_ID of
        // the action's result intent is the group id that the details screen is opened with.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GroupDetailsActivity.class).putExtra(
                ExtraKeys.EXTRA_CLUSTER_ID, TestApp.action("doCreateGroup", ExtraKeys.EXTRA_CLUSTER_NAME, "会诊群")
                        .getStringExtra(ExtraKeys.EXTRA_ID));
        GroupDetailsActivity details = Robolectric.buildActivity(GroupDetailsActivity.class, open).setup().get();
        View root = details.getWindow().getDecorView();
        // Both the group name and the logged-in doctor's name must be drawn before the edits
        // start, since the taps below act on rows filled from the server.
        TestApp.waitFor("details", () -> TestApp.texts(root).contains("会诊群") && TestApp.texts(root).contains("张明"));

        // The name and the intro each go through EditInfoActivity, one in its name field and the
        // other in its content field, and both are saved by the title-bar tap. The wait below
        // needs both new texts on the details screen.
        TestApp.tap(details.findViewById(R.id.ui_group_name));
        EditInfoActivity edit = TestApp.follow(EditInfoActivity.class);
        ((EditText) edit.findViewById(R.id.et_edit_name)).setText("肝病会诊");
        TestApp.tap(edit.findViewById(R.id.tv_title_view));
        TestApp.tap(details.findViewById(R.id.ui_group_intro));
        EditInfoActivity intro = TestApp.follow(EditInfoActivity.class);
        ((EditText) intro.findViewById(R.id.et_content)).setText("每周三讨论");
        TestApp.tap(intro.findViewById(R.id.tv_title_view));
        TestApp.waitFor("renamed", () -> TestApp.texts(root).contains("肝病会诊") && TestApp.texts(root).contains("每周三讨论"));

        TestApp.tap(details.findViewById(R.id.ui_group_add));
        SelectContactActivity picker = TestApp.follow(SelectContactActivity.class);
        pick(picker, "李华");
        // The picker finishing and the new member showing on the details screen together mark the
        // add as done.
        TestApp.waitFor("added", () -> picker.isFinishing() && TestApp.texts(root).contains("李华"));

        TestApp.tap(details.findViewById(R.id.ui_group_exit));
        // Exiting as the owner dissolves the group. The details screen finishes with a result
        // whose EXTRA_ID is 7, and the local store keeps no row for that group id.
        TestApp.waitFor("dissolved", details::isFinishing);
        assertEquals(7, shadowOf(details).getResultIntent().getIntExtra(ExtraKeys.EXTRA_ID, 0));
        assertEquals(0, MainActivityTest.rows(Group.class, "group_id=?", open.getStringExtra(ExtraKeys.EXTRA_CLUSTER_ID)));
    }

    /** The other member is told each step the owner takes, and their store follows it at their next chat login. */
    @Test
    public void theOtherMemberIsToldOfJoiningRenamingAndDissolving() {
        // The result of login is passed to chatLogin, which elsewhere takes a user id such as
        // d1001. Each pair of calls therefore switches both the backend account and the chat
        // account.
        TestApp.chatLogin(TestApp.login(server, "13800000001"));
        String id = TestApp.action("doCreateGroup", ExtraKeys.EXTRA_CLUSTER_NAME, "会诊群", ExtraKeys.EXTRA_LIST_OBJECT,
                new ArrayList<>(Collections.singletonList("d1002"))).getStringExtra(ExtraKeys.EXTRA_ID);
        TestApp.chatLogin(TestApp.login(server, "13800000002"));
        // Rows are matched on the group id, on ower_id and on the name. With ower_id set to d1002,
        // the count reflects the second member's copy of the group, not the creator's.
        String where = "group_id=? AND ower_id=? AND name=?";
        // Expecting exactly one row also catches a group stored twice.
        TestApp.waitFor("joined", () -> MainActivityTest.rows(Group.class, where, id, "d1002", "会诊群") == 1);

        TestApp.chatLogin(TestApp.login(server, "13800000001"));
        TestApp.action("doChangeGroupName", ExtraKeys.EXTRA_CLUSTER_ID, id, ExtraKeys.EXTRA_CLUSTER_NAME, "肝病会诊");
        TestApp.chatLogin(TestApp.login(server, "13800000002"));
        TestApp.waitFor("renamed", () -> MainActivityTest.rows(Group.class, where, id, "d1002", "肝病会诊") == 1);

        TestApp.chatLogin(TestApp.login(server, "13800000001"));
        TestApp.action("doExitGroup", ExtraKeys.EXTRA_CLUSTER_ID, id);
        TestApp.chatLogin(TestApp.login(server, "13800000002"));
        // The name is left out of this filter, so the second member's copy must vanish whatever
        // name it had last.
        TestApp.waitFor("dissolved", () -> MainActivityTest.rows(Group.class, "group_id=? AND ower_id=?", id, "d1002") == 0);
    }

    /** A member writes in the group's chat screen; the other member gets it at their chat login, with a notification
     * that opens the group's chat screen, where it shows under the writer's name. */
    @Test
    public void aMembersMessageReachesTheOtherMember() {
        TestApp.chatLogin(TestApp.login(server, "13800000001"));
        String id = TestApp.action("doCreateGroup", ExtraKeys.EXTRA_CLUSTER_NAME, "会诊群", ExtraKeys.EXTRA_LIST_OBJECT,
                new ArrayList<>(Collections.singletonList("d1002"))).getStringExtra(ExtraKeys.EXTRA_ID);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ConversationActivity.class)
                .putExtra(ExtraKeys.EXTRA_CLUSTER_ID, id).putExtra(ExtraKeys.EXTRA_TYPE, 2);
        // The controller is kept so that the writer's screen can be paused, stopped and destroyed
        // before the accounts are switched.
        ActivityController<ConversationActivity> writer = Robolectric.buildActivity(ConversationActivity.class, open).setup();
        ((EditText) writer.get().findViewById(R.id.ui_conv_input)).setText("周五请带上化验单");
        TestApp.tap(writer.get().findViewById(R.id.ui_conv_send));
        EMConversation sent = EMChatManager.getInstance().getConversation(id);
        // The send is done once the conversation's last message reaches SUCCESS. Only after that
        // is the writer torn down and the message count checked to be exactly one.
        TestApp.waitFor("sent", () -> sent.getLastMessage().status == EMMessage.Status.SUCCESS);
        writer.pause().stop().destroy();
        assertEquals(1, sent.getAllMessages().size());

        TestApp.chatLogin(TestApp.login(server, "13800000002"));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // After the second doctor's chat login, the notification with id 1 must exist and its text
        // must end with a colon followed by the message, which leaves only the sender part before
        // the colon open.
        TestApp.waitFor("notified", () -> shadowOf(nm).getNotification(1) != null && shadowOf(shadowOf(nm)
                .getNotification(1)).getContentText().toString().endsWith(":周五请带上化验单"));
        // The notification's content intent is a pending intent, and its saved intent is what
        // opening the notification would start. That intent must name the group.
        Intent notified = shadowOf(shadowOf(nm).getNotification(1).contentIntent).getSavedIntent();
        assertEquals(id, notified.getStringExtra(ExtraKeys.EXTRA_CLUSTER_ID));
        assertEquals("d1001", EMChatManager.getInstance().getConversation(id).getLastMessage().getFrom());
        // Waits until d1001 is stored as a member of the group in d1002's store. The chat screen
        // opened next is then checked to show the writer's name beside the text.
        TestApp.waitFor("members stored", () -> MainActivityTest.rows(GroupMember.class,
                "group_id=? AND ower_id=? AND user_id=?", id, "d1002", "d1001") == 1);
        // The chat screen is built directly from the notification's intent, just as tapping the
        // notification would build it.
        View list = Robolectric.buildActivity(ConversationActivity.class, notified).setup().get().getListView();
        TestApp.waitFor("the text under the writer", () -> TestApp.texts(list).contains("周五请带上化验单")
                && TestApp.texts(list).contains("张明"));
    }
}
