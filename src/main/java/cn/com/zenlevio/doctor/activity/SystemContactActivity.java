/*
 * Turns a tap on a contact row into an SMS invite. The row's contact_user_id tag is passed as the
 * recipient to sendSmsInvite. That method opens a messaging app with a fixed invitation text
 * followed by the configured app address.
 */
package cn.com.zenlevio.doctor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.com.liver.doctor.R;
import cn.com.lo.util.Logger;
import cn.com.zenlevio.common.activity.ContactSupportActivity;
import cn.com.zenlevio.common.utils.UserUtils;

import com.umeng.analytics.MobclickAgent;

public class SystemContactActivity extends ContactSupportActivity {
	private final String TAG = SystemContactActivity.class.getSimpleName();
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both tags are read from the row view. Only the id is used, as the SMS recipient; the
        // name is only logged.
        String userID = (String) view.getTag(R.id.contact_user_id);
        String userName = (String) view.getTag(R.id.contact_user_name);
        sendSmsInvite(userID);
        Logger.d(TAG,"userId:"+userID+"             userName:"+userName);
    }

    /***
     * 发送短信
     * 
     * @param mobiles
     */
	protected void sendSmsInvite(String mobiles) {
        String str = "我在示例协会年度大会，想和你一起分享现场精彩内容，推荐下载示例协会APP，有大会实时动态，也可场外参与互动！"+
        UserUtils.getConfigValue(this, "doctorAppAddress");
        // An empty recipient opens nothing. ACTION_SENDTO with an smsto: URI opens a messaging app
        // with the body filled in, and the user still sends it.
        if(!mobiles.equals("")){
            Uri smsToUri = Uri.parse("smsto:" + mobiles);
            Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            intent.putExtra("sms_body", str);
            startActivity(intent); 
        }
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
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "pv");
    }
}
