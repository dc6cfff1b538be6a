/*
 * Builds the group details screen from two cursor loaders over the local store. One loader reads
 * the group row and the other its members, both filtered by EXTRA_CLUSTER_ID and the signed-in
 * owner. On open it also sends a doGetGroupDetails action to the package from getPackage, but only
 * the loaders fill the screen; that callback just reports a failure. Taps on the name, intro, add
 * button and members open intents the subclass builds. Leaving the group is an action whose
 * success sets the subclass's result and closes the screen.
 */
package cn.com.zenlevio.common.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.liver.doctor.R;
import cn.com.lo.action.ActionCallback;
import cn.com.zenlevio.common.adapter.JavaBeanBaseAdapter;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.common.store.bean.Group;
import cn.com.zenlevio.common.store.bean.GroupMember;
import cn.com.zenlevio.common.store.utils.DBUtils;
import cn.com.zenlevio.common.utils.UserUtils;

/**
 * Name, intro and members of the group EXTRA_CLUSTER_ID (local store, refreshed on open);
 * rename, add members, open a member, leave the group.
 */
public abstract class GroupDetailsSupportActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * The ids are local to this activity's LoaderManager, so small constants suffice, and
     * onCreateLoader and the callbacks tell the two loaders apart by them.
     */
    private static final int LOADER_GROUP = 1;
    private static final int LOADER_MEMBERS = 2;
    private TextView nameView;
    private TextView introView;
    /**
     * The adapter holds the members cursor and is also read on item clicks to rebuild the tapped
     * member.
     */
    private CursorAdapter adapter;

    protected abstract String getPackage();

    protected abstract Intent getChangeGroupNameIntent(String groupName);

    protected abstract Intent getChangeGroupIntroIntent(String groupIntro);

    protected abstract Intent getSelectContactIntent();

    protected abstract Intent getPatientInfoIntent(GroupMember member);

    protected abstract Intent getDoctorInfoIntent(GroupMember member);

    protected abstract Intent getExitResultIntent();

    /**
     * The id is read from the intent on each call, so every query and action uses the same
     * EXTRA_CLUSTER_ID, and a missing extra gives null.
     */
    protected String getGroupId() {
        return getIntent().getStringExtra(ExtraKeys.EXTRA_CLUSTER_ID);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_group_details);
        setTitle("群资料");
        nameView = (TextView) findViewById(R.id.ui_group_name);
        introView = (TextView) findViewById(R.id.ui_group_intro);
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text currently shown is passed on, so the edit screen opens with the name as
                // displayed.
                startActivity(getChangeGroupNameIntent(nameView.getText().toString()));
            }
        });
        introView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(getChangeGroupIntroIntent(introView.getText().toString()));
            }
        });
        findViewById(R.id.ui_group_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(getSelectContactIntent());
            }
        });
        findViewById(R.id.ui_group_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitGroup();
            }
        });
        ListView members = (ListView) findViewById(R.id.ui_group_members);
        adapter = new JavaBeanBaseAdapter.BaseCursorAdapter(this, R.layout.res_row_group) {
            @Override
            protected void bindView(JavaBeanBaseAdapter.ViewHolder holder, Cursor cursor) {
                // Each row is mapped to a full GroupMember, though only its name is shown.
                GroupMember member = DBUtils.getInstance(mContext).getObjFromCursor(cursor, GroupMember.class);
                ((TextView) holder.getView(R.id.tv_name)).setText(member.getName());
            }
        };
        members.setAdapter(adapter);
        members.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem returns the cursor moved to the tapped position, so the member is read
                // from that row.
                GroupMember member = DBUtils.getInstance(GroupDetailsSupportActivity.this)
                        .getObjFromCursor((Cursor) adapter.getItem(position), GroupMember.class);
                // Only the exact user type "doctor" opens the doctor screen; any other value,
                // including null, opens the patient screen.
                startActivity("doctor".equals(member.getUserType()) ? getDoctorInfoIntent(member)
                        : getPatientInfoIntent(member));
            }
        });
        // Both loaders start after the adapter exists, since member results go straight into it.
        getSupportLoaderManager().initLoader(LOADER_GROUP, null, this);
        getSupportLoaderManager().initLoader(LOADER_MEMBERS, null, this);
        // The request is sent once per onCreate, so a recreated activity, for example after
        // rotation, asks for the details again.
        sendAction(new Intent(getPackage() + ":doGetGroupDetails").putExtra(ExtraKeys.EXTRA_CLUSTER_ID, getGroupId())
                .putExtra(ExtraKeys.EXTRA_OWER_ID, UserUtils.getUserId()), new ActionCallback() {
            @Override
            public void callback(Intent data) {
                // Status code "0" means success. For any other code the returned message is shown
                // as a toast, and nothing on screen changes here.
                if (!"0".equals(data.getStringExtra("business_status_code"))) {
                    showToastShort(data.getStringExtra("business_status_msg"));
                }
            }
        });
    }

    private void exitGroup() {
        // The progress indicator stays up until the callback, which dismisses it on both outcomes.
        showNetConnection();
        sendAction(new Intent(getPackage() + ":doExitGroup").putExtra(ExtraKeys.EXTRA_CLUSTER_ID, getGroupId()),
                new ActionCallback() {
                    @Override
                    public void callback(Intent data) {
                        dissNetConnection();
                        if ("0".equals(data.getStringExtra("business_status_code"))) {
                            // On success the subclass's exit intent goes back to the caller before
                            // the screen closes, so the caller can react to the group being left.
                            setResult(RESULT_OK, getExitResultIntent());
                            finish();
                        } else {
                            showToastShort(data.getStringExtra("business_status_msg"));
                        }
                    }
                });
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Any id other than LOADER_GROUP loads members, and both loaders use the same selection on
        // group_id and ower_id.
        Class<?> table = id == LOADER_GROUP ? Group.class : GroupMember.class;
        return new CursorLoader(this, DBUtils.getInstance(this).getUri(table), null, "group_id =? AND ower_id =? ",
                new String[] {getGroupId(), UserUtils.getUserId()}, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Members go to the list. For the group loader only the first row is used, and an empty
        // result leaves the name and intro unchanged.
        if (loader.getId() == LOADER_MEMBERS) {
            adapter.swapCursor(cursor);
        } else if (cursor != null && cursor.moveToFirst()) {
            Group group = DBUtils.getInstance(this).getObjFromCursor(cursor, Group.class);
            nameView.setText(group.getName());
            introView.setText(group.getIntro());
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Only the members cursor is held by the adapter; the group cursor is not kept, so its
        // reset needs nothing.
        if (loader.getId() == LOADER_MEMBERS) {
            adapter.swapCursor(null);
        }
    }
}
