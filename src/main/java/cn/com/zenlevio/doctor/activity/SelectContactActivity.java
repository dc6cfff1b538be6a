/*
 * Completes contact selection by acting on the flag from SelectContactSupportActivity. Flag 2
 * returns RESULT_OK with no data, and flag 3 returns the result intent to the caller. Flag 1
 * treats the result as a newly created group: it posts a group notice on the EventBus and opens
 * that group's conversation. Any other flag does nothing, and the screen stays open.
 */
package cn.com.zenlevio.doctor.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.com.zenlevio.common.activity.SelectContactSupportActivity;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.im.constants.ImConstants;
import cn.com.zenlevio.im.event.AnyEvent;
import cn.com.zenlevio.logic.core.doctor.DoctorLogic;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

/**
 * 选择联系人
 *
 */
public class SelectContactActivity extends SelectContactSupportActivity {
    
    @Override
    protected void onResultCallback(Intent intent) {
        if (2 == getCurrentFlag()) {
            setResult(RESULT_OK);
            finish();
        } else if (1 == getCurrentFlag()) {
            // 建群后通知并进入群聊
            AnyEvent event = new AnyEvent();
            // The notice carries the group id from EXTRA_ID and a fixed content text.
            event.setAction(ImConstants.ACTION_GROUP_NOTICE);
            event.setAttribute(ImConstants.KEY_GROUP_ID, intent.getStringExtra(ExtraKeys.EXTRA_ID));
            event.setAttribute(ImConstants.KEY_CONTENT,"您可以进行群聊了");
            EventBus.getDefault().post(event);
            // 进入群聊界面
            Intent conversationIntent = new Intent(SelectContactActivity.this, ConversationActivity.class);
            // The conversation screen gets type 2, the group id as the cluster id and the group
            // name as the user name, all taken from the result intent.
            conversationIntent.putExtra(ExtraKeys.EXTRA_TYPE, 2);
            conversationIntent.putExtra(ExtraKeys.EXTRA_CLUSTER_ID, intent.getStringExtra(ExtraKeys.EXTRA_ID));
            conversationIntent.putExtra(ExtraKeys.EXTRA_USER_NAME, intent.getStringExtra(ExtraKeys.EXTRA_CLUSTER_NAME));
            startActivity(conversationIntent);
            finish();
        } else if (3 == getCurrentFlag()) {
            setResult(RESULT_OK, intent);
            finish();
        }
    }
    
    @Override
    protected String getActionPakacge() {
        // The doctor logic class name, handed to the supporting class.
        return DoctorLogic.class.getName();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // 统计
        MobclickAgent.onResume(this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // 统计
        MobclickAgent.onPause(this);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 统计
        MobclickAgent.onEvent(this, "pv");
    }
}
