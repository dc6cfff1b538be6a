/*
 * Covers the contacts tab of the doctor's main screen: listing, search filtering, the new-friends
 * badge and deleting contacts. The @Before step starts MainActivity, waits until the start-up work
 * has stored d1001's two contact relations and the 肝硬化 department and the chat stub reports d1001
 * logged in, then shows tab 2 and keeps the ListView of the ContactFragment tagged 通讯录. The
 * helpers row and find locate a contact's row by the first line of its texts, and delete drives
 * the long-press menu and its confirm button. Deletion results are checked both in the list and in
 * the stored RecentConversation rows and chat conversation.
 */
package cn.com.zenlevio.doctor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.TestApp;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.common.store.bean.ContactRelation;
import cn.com.zenlevio.common.store.bean.Department;
import cn.com.zenlevio.common.store.bean.RecentConversation;
import cn.com.zenlevio.common.store.bean.patient.PatientUser;
import cn.com.zenlevio.common.store.utils.DBUtils;
import cn.com.zenlevio.doctor.activity.DoctorOtherInfoActivity;
import cn.com.zenlevio.doctor.activity.GroupListActivity;
import cn.com.zenlevio.doctor.activity.MainActivity;
import cn.com.zenlevio.doctor.activity.MainActivityTest;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

@RunWith(RobolectricTestRunner.class)
public class ContactFragmentTest extends TestApp.Backend {

    private MainActivity main;
    private ListView list;

    @Before
    public void open() {
        main = MainActivityTest.start(server);
        TestApp.waitFor("start-up actions", () -> MainActivityTest.rows(ContactRelation.class, "ower_id =? ", "d1001") == 2
                && MainActivityTest.rows(Department.class, "name =? ", "肝硬化") == 1
                && "d1001".equals(EMChatManager.getInstance().getCurrentUser()));
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        // Idling the main looper runs the tab change's queued work, so the tab's fragment exists
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment content = main.getSupportFragmentManager().findFragmentById(R.id.ui_main_content);
        // The content fragment keeps its tabs in its child fragment manager, so the lookup by tag
        // goes through it and not through the activity's manager.
        list = ((ContactFragment) content.getChildFragmentManager().findFragmentByTag("通讯录")).getListView();
    }

    /**
     * Rows appear only after the list has loaded, so this waits for a match before returning it.
     */
    private View row(String name) {
        TestApp.waitFor(name, () -> find(name) != null);
        return find(name);
    }

    /**
     * Child 0 is skipped because the list carries a header (its adapter is a
     * HeaderViewListAdapter), which is why two contacts give a child count of 3. Matching on name
     * plus "\n" keeps a name from matching a longer one that starts with it, and lets callers pin
     * the following line too, as with "李华\n医生".
     */
    private View find(String name) {
        for (int i = 1; i < list.getChildCount(); i++) {
            if (TestApp.texts(list.getChildAt(i)).startsWith(name + "\n")) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private void delete(String name) {
        View row = row(name);
        int position = list.getPositionForView(row);
        // The long-click listener is called directly with the row's own position and id, as a long
        // press on that row would.
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirmation dialog is the latest one shown, and its button is found by its text 確定
        // rather than by id.
        TestApp.tap(TestApp.find(dialog.getWindow().getDecorView(),
                v -> v instanceof TextView && "确定".equals(((TextView) v).getText().toString())));
    }

    @Test
    public void listsPatientsAndDoctorsFilteredBySearch() {
        assertNotNull(row("李华\n医生"));
        assertNotNull(row("赵患者\n患者"));
        EditText search = main.findViewById(R.id.et_search);
        // Typing 李 should leave only the header and the row for 李华, which makes two children.
        search.setText("李");
        TestApp.waitFor("filtered", () -> list.getChildCount() == 2 && find("李华") != null);
        TestApp.tap(main.findViewById(R.id.btn_clear));
        // Clearing the search brings back the header plus both contacts.
        TestApp.waitFor("unfiltered", () -> list.getChildCount() == 3);

        View doctor = row("李华");
        list.performItemClick(doctor, list.getPositionForView(doctor), 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(DoctorOtherInfoActivity.class.getName(), open.getComponent().getClassName());
        // The doctor's id d1002 comes from the stored contact, not from the row's text.
        assertEquals("d1002", open.getStringExtra(ExtraKeys.EXTRA_USER_ID));
        TestApp.tap(main.findViewById(R.id.rl_group_msg));
        assertEquals(GroupListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchClosesTheFilterCursorsItReplaces() {
        row("李华");
        EditText search = main.findViewById(R.id.et_search);
        CursorAdapter adapter = (CursorAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        search.setText("李");
        Cursor first = adapter.getCursor();
        // The check follows setText without waiting, so the test requires the filter to swap the
        // cursor and close the replaced one during setText itself.
        search.setText("李华");
        assertTrue(first.isClosed());
        assertNotNull(find("李华"));
    }

    @Test
    public void theNewFriendsBadgeKeepsItsCountWhenTheTabIsShownAgain() {
        // A command with action 3010 and uid and msg attributes is a friend request, as
        // NotifyReceiverTest also shows.
        EMMessage request = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
        request.setFrom("p5");
        request.addBody(new CmdMessageBody("3010"));
        request.setAttribute("uid", "p5");
        request.setAttribute("msg", "请求添加");
        EMChatManager.getInstance().receiveMessage(request);
        TextView badge = main.findViewById(R.id.tv_unread_msg);
        TestApp.waitFor("badge", () -> badge.isShown() && "2".equals(badge.getText().toString()));
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(0);
        shadowOf(Looper.getMainLooper()).idle();
        tabs.setCurrentTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        // The badge is looked up again after the tab comes back, so the check holds even if the
        // tab's views were rebuilt.
        TextView shown = main.findViewById(R.id.tv_unread_msg);
        assertTrue(shown.isShown());
        assertEquals("2", shown.getText().toString());
    }

    @Test
    public void deletingAContactClearsItsStoreRowsAndConversation() {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setFrom("p3001");
        message.addBody(new TextMessageBody("医生您好"));
        EMChatManager.getInstance().receiveMessage(message);
        // Waiting for the RecentConversation row makes sure that the deletion later has a stored
        // conversation to remove.
        TestApp.waitFor("recent row", () -> MainActivityTest.rows(RecentConversation.class, "target =? ", "p3001") == 1);

        delete("赵患者");
        // Two children remain after the delete: the header and 李华.
        TestApp.waitFor("deleted", () -> find("赵患者") == null && list.getChildCount() == 2);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, MainActivityTest.rows(RecentConversation.class, "target =? ", "p3001"));
        // The chat stub's getConversation creates an empty conversation when none exists, so a
        // size of 0 holds whether the conversation was cleared or dropped.
        assertEquals(0, EMChatManager.getInstance().getConversation("p3001").getAllMessages().size());
    }

    @Test
    public void aRefusedDeleteShowsTheServersMessageAndKeepsTheContact() {
        // p3002 is inserted only into the local store, so the server holds no friendship for it
        // and refuses the delete request.
        PatientUser stale = new PatientUser();
        stale.setUserId("p3002");
        stale.setOwerId("d1001");
        stale.setRealName("钱患者");
        ContactRelation relation = new ContactRelation();
        relation.setUserId("p3002");
        relation.setOwerId("d1001");
        relation.setGroupType(2);
        DBUtils.getInstance(main).insert(stale);
        DBUtils.getInstance(main).insert(relation);

        delete("钱患者");
        TestApp.waitFor("refusal", () -> "不是好友关系".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the row must still be listed, so a refused delete may not touch the
        // local list.
        assertNotNull(find("钱患者"));
    }
}
