package cn.com.zenlevio.doctor.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.util.TypedValue;

import cn.com.liver.doctor.R;
import cn.com.lo.widget.swipemenulist.SwipeMenu;
import cn.com.lo.widget.swipemenulist.SwipeMenuCreator;
import cn.com.lo.widget.swipemenulist.SwipeMenuItem;
import cn.com.lo.widget.swipemenulist.SwipeMenuListView;
import cn.com.zenlevio.common.activity.BaseListActivity;
import cn.com.zenlevio.common.store.bean.RecentConversation;
import cn.com.zenlevio.common.store.utils.DBUtils;
import cn.com.zenlevio.common.utils.UserUtils;
import cn.com.zenlevio.doctor.adapter.SystemtMessageAdapter;

import com.umeng.analytics.MobclickAgent;

/**
 * Description:系统消息界面
 */
public class SystemMessageListActivity extends BaseListActivity{
    private SwipeMenuListView mListView;
    private SystemtMessageAdapter mAdapter;
    private static final String TAG = SystemMessageListActivity.class.getSimpleName();
    private DBUtils dbUtils;

    /**
     * Supplies the adapter and loader that BaseListActivity wires together. Both inner methods
     * also set fields, mAdapter and dbUtils, that the rest of this class reads.
     */
    @Override
    protected CursorListFactory cursorLoad(final Activity activity) {
        return new CursorListFactory() {
            @Override
            public CursorAdapter createAdapter() {
                mAdapter = new SystemtMessageAdapter(activity,R.layout.system_message_list_item);
                return mAdapter;
            }

            @Override
            public Loader<Cursor> createLoad() {
                // dbUtils is assigned only here, so updateUnreadMsgCount and the delete handler
                // need this loader to have been created first. Rows come back highest
                // send_sort_key first.
                dbUtils = new DBUtils(activity);
                // category "5" holds the system messages of the current user
                return new CursorLoader(activity,dbUtils.getUri(RecentConversation.class),null,
                        "message_category =? AND ower_id =? ",
                        new String[]{"5",UserUtils.getUserId()},
                        "send_sort_key DESC");
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_message_list);
        initViews();
        initData();
        setListener();
        MobclickAgent.onEvent(this, "pv");
    }

    private void setListener() {
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index){
                    // index 0 is the delete item
                    case 0:
                        // This removes every row with this target and owner, not just the swiped
                        // one, so duplicate rows for one target are deleted together.
                        getContentResolver().delete(dbUtils.getUri(RecentConversation.class),
                                "target =? AND ower_id =? ",
                                new String[]{mAdapter.getItem(position).getTarget(),UserUtils.getUserId()});
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    private void initData() {
        // This only warns when no user id is present. Nothing here closes the activity.
        if(TextUtils.isEmpty(UserUtils.getUserId())){
            showToastShort("请登陆");
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        super.onLoadFinished(loader, data);
    }

    /**
     * Marks all category "5" rows of the current user as read by zeroing unread_count. The
     * category here must stay the same as the one in the createLoad query.
     */
    private void updateUnreadMsgCount() {
        ContentValues values = new ContentValues();
        values.put("unread_count",0);
        getContentResolver().update(dbUtils.getUri(RecentConversation.class),values,
                "ower_id =? AND message_category =? ",
                new String[]{UserUtils.getUserId(), "5"});
    }

    private void initViews() {
        setTitle(R.string.activity_new_message);
        mListView = (SwipeMenuListView) findViewById(R.id.lv_sys_msg);
        mListView.setAdapter(mAdapter);
        // Each row gets exactly one swipe item, which is why the click handler sees it as index 0.
        SwipeMenuCreator creator = new SwipeMenuCreator(){
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem menuItem = new SwipeMenuItem(SystemMessageListActivity.this);
                menuItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                menuItem.setWidth(dp2px(90));
                menuItem.setIcon(R.drawable.menu_msg_delete);
                menu.addMenuItem(menuItem);
            }
        };
        mListView.setMenuCreator(creator);
    }

    /**
     * The cast truncates the result: 90 dp gives 135 px at density 1.5, and 119.7 cast to 119 at
     * density 1.33.
     */
    private int dp2px(int dp){
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp,
                getResources().getDisplayMetrics());
    }

    @Override
    protected void onResume() {
        // This also runs in onStop, so messages that arrive while the list is showing are counted
        // as read when the user leaves.
        updateUnreadMsgCount();
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onStop() {
        updateUnreadMsgCount();
        super.onStop();
    }
}
