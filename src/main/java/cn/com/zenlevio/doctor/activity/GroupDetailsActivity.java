/*
 * Group details screen for the doctor app. The shared group-details base activity holds the
 * screen's behaviour, and this subclass gives it DoctorLogic's class name and builds the intent
 * for each place it can navigate to. Editing the group name or intro opens EditInfoActivity,
 * adding members opens SelectContactActivity, and the member intents lead to a patient's health
 * archive or a doctor's page.
 */
package cn.com.zenlevio.doctor.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.com.zenlevio.common.activity.GroupDetailsSupportActivity;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.common.store.bean.GroupMember;
import cn.com.zenlevio.common.utils.UserUtils;
import cn.com.zenlevio.logic.core.doctor.DoctorLogic;

import com.umeng.analytics.MobclickAgent;

/**
 * 群详情页面
 */
public class GroupDetailsActivity extends GroupDetailsSupportActivity {

    @Override
    protected String getPackage() {
        return DoctorLogic.class.getName();
    }

    @Override
    protected Intent getChangeGroupNameIntent(String groupName) {
        // The name and intro editors differ only in the "title_key" text; both pass the current
        // value under "str_content_key" together with the group id.
        return new Intent(GroupDetailsActivity.this, EditInfoActivity.class)
                .putExtra("title_key", "群名字")
                .putExtra("str_content_key", groupName).putExtra(ExtraKeys.EXTRA_CLUSTER_ID, getGroupId());
    }

    @Override
    protected Intent getChangeGroupIntroIntent(String groupIntro) {
        return new Intent(GroupDetailsActivity.this, EditInfoActivity.class)
                .putExtra("title_key", "群简介")
                .putExtra("str_content_key", groupIntro)
                .putExtra(ExtraKeys.EXTRA_CLUSTER_ID, getGroupId());
    }

    @Override
    protected Intent getSelectContactIntent() {
        return new Intent(GroupDetailsActivity.this, SelectContactActivity.class)
                .putExtra(ExtraKeys.EXTRA_CLUSTER_ID, getGroupId())
                .putExtra(ExtraKeys.EXTRA_ID, 0)
                .putExtra(ExtraKeys.EXTRA_TYPE, 2);
    }

    @Override
    protected Intent getPatientInfoIntent(GroupMember item) {
        return new Intent(GroupDetailsActivity.this, HealthArchiveActivity.class)
                .putExtra(ExtraKeys.EXTRA_USER_ID, item.getUserId());
    }

    @Override
    protected Intent getDoctorInfoIntent(GroupMember groupMember) {
        // The current user's own entry opens ConsultingBackgroundActivity with no extras, while
        // any other doctor opens DoctorOtherInfoActivity with name, id and EXTRA_TYPE 5.
        // getUserId() must not be null here, because equals is called on it.
        if (groupMember.getUserId().equals(UserUtils.getCurrentUserId())) {
            return new Intent(GroupDetailsActivity.this,
                    ConsultingBackgroundActivity.class);
        } else
        return new Intent(GroupDetailsActivity.this, DoctorOtherInfoActivity.class)
                .putExtra(ExtraKeys.EXTRA_TYPE, 5)
                .putExtra(ExtraKeys.EXTRA_USER_NAME, groupMember.getName())
                .putExtra(ExtraKeys.EXTRA_USER_ID, groupMember.getUserId());
    }

    @Override
    protected Intent getExitResultIntent() {
        // The exit result carries EXTRA_ID 7 and no other extras.
        return new Intent().putExtra(ExtraKeys.EXTRA_ID, 7);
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
