package cn.com.zenlevio.common.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.liver.doctor.R;
import cn.com.lo.action.ActionCallback;
import cn.com.zenlevio.common.store.bean.Group;
import cn.com.zenlevio.common.store.utils.DBUtils;
import cn.com.zenlevio.common.utils.UserUtils;

/**
 * The doctor's groups from the local store, refreshed from the server on open.
 */
public abstract class GroupListSupportActivity extends BaseActivity
        implements AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<Cursor> {

    private final int LOADER_ID = Group.class.hashCode();
    private CursorAdapter adapter;

    public abstract String getPackage();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        setContentView(listView);
        setTitle("群聊");
        adapter = new CursorAdapter(this, null, 0) {
            @Override
            public View newView(Context context, Cursor cursor, ViewGroup parent) {
                return LayoutInflater.from(context).inflate(R.layout.res_row_group, parent, false);
            }

            @Override
            public void bindView(View view, Context context, Cursor cursor) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                view.setTag(R.id.group_id, cursor.getString(cursor.getColumnIndex("group_id")));
                view.setTag(R.id.group_name, name);
                ((TextView) view.findViewById(R.id.tv_name)).setText(name);
                ((ImageView) view.findViewById(R.id.iv_avatar)).setImageResource(R.drawable.default_avatar);
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        getSupportLoaderManager().initLoader(LOADER_ID, null, this);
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
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(this, DBUtils.getInstance(this).getUri(Group.class), null, "ower_id =? ",
                new String[] {UserUtils.getUserId()}, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        adapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.swapCursor(null);
    }
}
