/*
 * Group list for the doctor app, built on the shared group-list base activity with DoctorLogic's
 * class name as its package. Tapping a row opens ConversationActivity for that group.
 */
package cn.com.zenlevio.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.common.activity.GroupListSupportActivity;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.logic.core.doctor.DoctorLogic;

import com.umeng.analytics.MobclickAgent;

/**
 * 群列表界面
 */

public class GroupListActivity extends GroupListSupportActivity {
    @Override
    public String getPackage() {
        return DoctorLogic.class.getName();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The group id and name come from tags on the tapped row view, not from position or id.
        // Each row must therefore carry both tags as Strings, or these casts fail. The
        // conversation opens with EXTRA_TYPE 2 and the group name as EXTRA_USER_NAME.
        String groupId = (String) view.getTag(R.id.group_id);
        String groupName = (String) view.getTag(R.id.group_name);
        Intent intent = new Intent(this, ConversationActivity.class);
        intent.putExtra(ExtraKeys.EXTRA_CLUSTER_ID, groupId);
        intent.putExtra(ExtraKeys.EXTRA_TYPE, 2);
        intent.putExtra(ExtraKeys.EXTRA_USER_NAME, groupName);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "pv");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
