/*
 * Gives BaseListActivity a factory for the signed-in owner's groups, read from the local Group
 * table. On every creation it also asks the package from getPackage to fetch the group list, and
 * shows a toast when the status code is not "0". Each row stores the group id and name as view
 * tags for the subclass's onItemClick. The base class wires that handler because this class is an
 * OnItemClickListener.
 */
package cn.com.zenlevio.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.liver.doctor.R;
import cn.com.lo.action.ActionCallback;
import cn.com.zenlevio.common.adapter.JavaBeanBaseAdapter;
import cn.com.zenlevio.common.store.bean.Group;
import cn.com.zenlevio.common.store.utils.DBUtils;
import cn.com.zenlevio.common.utils.UserUtils;

/**
 * The doctor's groups from the local store, refreshed from the server on open.
 */
public abstract class GroupListSupportActivity extends BaseListActivity implements AdapterView.OnItemClickListener {

    /**
     * This is the prefix for action strings, and ":doGetGroupList" is appended to it.
     */
    public abstract String getPackage();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("群聊");
        // The callback only reports failures, because the list itself changes only through the
        // loader.
        sendAction(new Intent(getPackage() + ":doGetGroupList"), new ActionCallback() {
            @Override
            public void callback(Intent data) {
                if (!"0".equals(data.getStringExtra("business_status_code"))) {
                    showToastShort(data.getStringExtra("business_status_msg"));
                }
            }
        });
    }

    @Override
    protected CursorListFactory cursorLoad(final Activity activity) {
        return new CursorListFactory() {
            @Override
            public CursorAdapter createAdapter() {
                return new JavaBeanBaseAdapter.BaseCursorAdapter(activity, R.layout.res_row_group) {
                    @Override
                    protected void bindView(JavaBeanBaseAdapter.ViewHolder holder, Cursor cursor) {
                        // Columns are read by name from the full Group row, since createLoad
                        // passes a null projection.
                        String name = cursor.getString(cursor.getColumnIndex("name"));
                        // The group id in the tag lets a click handler find the group without
                        // going back to the cursor, and every row shows the same default picture.
                        holder.getConvertView().setTag(R.id.group_id, cursor.getString(cursor.getColumnIndex("group_id")));
                        holder.getConvertView().setTag(R.id.group_name, name);
                        ((TextView) holder.getView(R.id.tv_name)).setText(name);
                        ((ImageView) holder.getView(R.id.iv_avatar)).setImageResource(R.drawable.default_avatar);
                    }
                };
            }

            @Override
            public Loader<Cursor> createLoad() {
                return new CursorLoader(activity, DBUtils.getInstance(activity).getUri(Group.class), null, "ower_id =? ",
                        new String[] {UserUtils.getUserId()}, null);
            }
        };
    }
}
