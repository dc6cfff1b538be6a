/*
 * Lists the current user's contacts that have group_type 1 in a ListView, fed by a CursorLoader
 * over ContactGroupView, and lets the user check rows and confirm with a title-right button.
 * Confirm reads the checked positions back through the adapter's cursor to collect user_id values.
 * It then either hands the first id back directly or sends a create-group or add-members action
 * and passes a successful reply to onResultCallback. The flag from EXTRA_TYPE sets the title, the
 * choice mode and which branch confirm takes.
 */
package cn.com.zenlevio.common.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.liver.doctor.R;
import cn.com.lo.action.ActionCallback;
import cn.com.zenlevio.common.adapter.JavaBeanBaseAdapter;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.common.store.bean.ContactGroupView;
import cn.com.zenlevio.common.store.utils.DBUtils;
import cn.com.zenlevio.common.utils.UserUtils;

import java.util.ArrayList;

/**
 * Pick doctor contacts. Flag 1 creates a group with them, 2 adds them to EXTRA_CLUSTER_ID,
 * 3 picks one doctor (result EXTRA_USER_ID).
 */
public abstract class SelectContactSupportActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    private ListView listView;
    /**
     * Checked positions from listView are indexes into this adapter's cursor, so they line up only
     * while the loader has not swapped in a different cursor.
     */
    private CursorAdapter adapter;

    protected abstract void onResultCallback(Intent result);

    protected abstract String getActionPakacge();

    protected int getCurrentFlag() {
        // A missing extra counts as flag 1.
        return getIntent().getIntExtra(ExtraKeys.EXTRA_TYPE, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        setContentView(listView);
        setTitle(getCurrentFlag() == 3 ? "选择医生" : "选择联系人");
        listView.setChoiceMode(getCurrentFlag() == 3 ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        // The row layout is the platform multiple-choice CheckedTextView, and that view is the
        // whole row, which is why the convert view is cast directly; an empty name falls back to
        // showing user_id.
        adapter = new JavaBeanBaseAdapter.BaseCursorAdapter(this, android.R.layout.simple_list_item_multiple_choice) {
            @Override
            protected void bindView(JavaBeanBaseAdapter.ViewHolder holder, Cursor cursor) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                ((CheckedTextView) holder.getConvertView()).setText(TextUtils.isEmpty(name)
                        ? cursor.getString(cursor.getColumnIndex("user_id")) : name);
            }
        };
        listView.setAdapter(adapter);
        TextView confirm = (TextView) getLayoutInflater().inflate(R.layout.title_right, null)
                .findViewById(R.id.tv_title_view);
        confirm.setVisibility(View.VISIBLE);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        setWindowTitleRight(confirm);
        // Any int that is unique within this activity's LoaderManager works as the loader id; the
        // class hash is only used as such a number.
        getSupportLoaderManager().initLoader(ContactGroupView.class.hashCode(), null, this);
    }

    /**
     * Walks the checked positions and skips entries that are now false (a row that was unchecked
     * can remain with a false value) as well as positions the cursor cannot move to. A null array
     * or cursor gives an empty list. For example, {0:true, 2:false, 3:true} yields the user_ids of
     * rows 0 and 3.
     */
    private ArrayList<String> checkedIds() {
        ArrayList<String> ids = new ArrayList<String>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        Cursor cursor = adapter.getCursor();
        for (int i = 0; checked != null && cursor != null && i < checked.size(); i++) {
            if (checked.valueAt(i) && cursor.moveToPosition(checked.keyAt(i))) {
                ids.add(cursor.getString(cursor.getColumnIndex("user_id")));
            }
        }
        return ids;
    }

    private void confirm() {
        ArrayList<String> ids = checkedIds();
        if (ids.isEmpty()) {
            showToastShort("请选择联系人");
            return;
        }
        int flag = getCurrentFlag();
        if (flag == 3) {
            // Flag 3 uses single choice, so the first id is the one picked; the consult number is
            // passed through unchanged from the incoming intent.
            onResultCallback(new Intent().putExtra(ExtraKeys.EXTRA_USER_ID, ids.get(0))
                    .putExtra(ExtraKeys.EXTRA_CONSULT_NUMBER, getIntent().getStringExtra(ExtraKeys.EXTRA_CONSULT_NUMBER)));
            return;
        }
        Intent action;
        if (flag == 2) {
            action = new Intent(getActionPakacge() + ":doAddGroupMembers")
                    .putExtra(ExtraKeys.EXTRA_CLUSTER_ID, getIntent().getStringExtra(ExtraKeys.EXTRA_CLUSTER_ID));
        } else {
            action = new Intent(getActionPakacge() + ":doCreateGroup")
                    .putExtra(ExtraKeys.EXTRA_CLUSTER_NAME, groupName());
        }
        // Both group actions carry the checked ids as an ArrayList of strings under the same key.
        action.putExtra(ExtraKeys.EXTRA_LIST_OBJECT, ids);
        showNetConnection();
        sendAction(action, new ActionCallback() {
            @Override
            public void callback(Intent data) {
                dissNetConnection();
                if ("0".equals(data.getStringExtra("business_status_code"))) {
                    // On success the reply intent itself, not a new one, is handed to
                    // onResultCallback.
                    onResultCallback(data);
                } else {
                    showToastShort(data.getStringExtra("business_status_msg"));
                }
            }
        });
    }

    /**
     * Joins the names of checked rows with "、" and checks the length only before each row, so the
     * result can pass 20 characters. For example, names of 8, 8 and 8 characters give 8, then 17,
     * then 26 before the loop stops. A null name adds the separator but no text.
     */
    private String groupName() {
        StringBuilder name = new StringBuilder();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < checked.size() && name.length() < 20; i++) {
            if (checked.valueAt(i)) {
                Cursor cursor = adapter.getCursor();
                cursor.moveToPosition(checked.keyAt(i));
                String member = cursor.getString(cursor.getColumnIndex("name"));
                name.append(name.length() == 0 ? "" : "、").append(member == null ? "" : member);
            }
        }
        return name.toString();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The owner id is read from UserUtils when the loader is created, and only rows with
        // group_type "1" are returned.
        return new CursorLoader(this, DBUtils.getInstance(this).getUri(ContactGroupView.class), null,
                "ower_id =? AND group_type =? ", new String[] {UserUtils.getUserId(), "1"}, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The loader owns the cursor, so swapCursor is used; unlike changeCursor, it does not
        // close the old one.
        adapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference before the loader releases its cursor.
        adapter.swapCursor(null);
    }
}
