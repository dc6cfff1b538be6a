/*
 * Gender picker screen that gives the shared sex-editing base activity its layout, its two option
 * rows and their labels, then hands the chosen value back to the caller as an activity result
 * instead of opening another screen. Umeng analytics records a page view on creation and tracks
 * resume and pause.
 */
package cn.com.zenlevio.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.common.activity.EditSexSupportActivity;
import cn.com.zenlevio.common.constants.ExtraKeys;

import com.umeng.analytics.MobclickAgent;

public class EditSexInfoActivity extends EditSexSupportActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "pv");
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_edit_sex_info;
    }

    @Override
    protected RelativeLayout getSexManBtn() {
        return (RelativeLayout) findViewById(R.id.rl_set_man);
    }

    @Override
    protected RelativeLayout getSexWomanBtn() {
        return (RelativeLayout) findViewById(R.id.rl_set_woman);
    }

    @Override
    protected View getSexManText() {
        return findViewById(R.id.tv_set_sex_man);
    }

    @Override
    protected View getSexWomanText() {
        return findViewById(R.id.tv_set_sex_woman);
    }

    /**
     * 返回所选性别并关闭页面
     * */
    @Override
    protected void startActivity(){
        // Overrides the no-argument startActivity declared by the base class; rather than
        // launching anything, it returns the inherited sex value under EXTRA_GENDER with
        // RESULT_OK, and finish() closes the screen so the caller's onActivityResult receives it.
        Intent intent = new Intent();
        intent.putExtra(ExtraKeys.EXTRA_GENDER, sex);
        setResult(RESULT_OK, intent);
        finish();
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
