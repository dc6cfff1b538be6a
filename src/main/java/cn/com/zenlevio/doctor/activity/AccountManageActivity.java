/*
 * An account menu offering three actions: change the phone number, check for an app update, or log
 * out. Logout never calls the server from here; it posts an ImConstants.ACTION_LOGOUT event on
 * EventBus and waits for a LogoutEvent on the main thread. The screen registers with EventBus in
 * onCreate (via setListener) and unregisters in onDestroy, so results only arrive while it exists.
 */
package cn.com.zenlevio.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import cn.com.liver.doctor.R;
import cn.com.lo.action.ActionCallback;
import cn.com.lo.util.Logger;
import cn.com.zenlevio.common.activity.BaseActivity;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.common.utils.NetworkUtils;
import cn.com.zenlevio.common.utils.UserUtils;
import cn.com.zenlevio.common.view.LoadingDialog;
import cn.com.zenlevio.doctor.application.MedicalDoctorApp;
import cn.com.zenlevio.im.constants.ImConstants;
import cn.com.zenlevio.im.event.AnyEvent;
import cn.com.zenlevio.im.event.LogoutEvent;
import cn.com.zenlevio.logic.core.doctor.DoctorLogic;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.ThreadMode;
import de.greenrobot.event.annotation.EventHandler;

/**
 * 账户管理
 */
public class AccountManageActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = getClass().getSimpleName();
    private Button btnLogout;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_manage);
        // Records a "pv" analytics event with Umeng each time the screen is created.
        MobclickAgent.onEvent(this, "pv");
        initView();
        setListener();
    }

    private void setListener() {
        btnLogout.setOnClickListener(this);
        // The dialog is created before registration, so it exists by the time logout() or a
        // LogoutEvent uses it.
        loadingDialog = new LoadingDialog(this);
        EventBus.getDefault().register(this);

    }

    private void initView() {
        setTitle("账户管理");
        btnLogout = (Button) findViewById(R.id.btn_logout);
        findViewById(R.id.btn_change_num).setOnClickListener(this);
        findViewById(R.id.btn_update).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_change_num:
                startActivity(new Intent(this, AccountChangeActivity.class));
                break;
            case R.id.btn_logout:
                logout();
                break;
            case R.id.btn_update:
                update();
                break;
        }
    }

    /**
     * Asks the server for update info. On success a type of 2 does nothing, and any other type,
     * including the default -1 when none is sent, checks the returned URL. An empty URL means the
     * app is current; otherwise the URL is opened.
     */
    private void update() {
        Intent intent = new Intent(DoctorLogic.class.getName() + ":doUpDataApp");
        sendAction(intent, new ActionCallback() {
            @Override
            public void callback(Intent result) {
                String code = result.getStringExtra("business_status_code");
                if(!"0".equals(code)){
                    showToastShort(result.getStringExtra("business_status_msg"));
                }else{
                    Integer type = result.getIntExtra(ExtraKeys.EXTRA_TYPE,-1);
                    if(type!=2){

                        String url = result.getStringExtra(ExtraKeys.EXTRA_CONTENT);
                        if (TextUtils.isEmpty(url)) {
                            showToastShort("您当前的是最新版本");
                        } else {
                            NetworkUtils.openUpdateUrl(AccountManageActivity.this, url);
                        }
                    }
                }

            }
        });
    }

    /**
     * Shows the loading dialog and posts the logout event; the dialog stays up until a LogoutEvent
     * with status 10 or 11 dismisses it.
     */
    private void logout() {
        loadingDialog.setMessage("正在退出登陆,请稍候...");
        loadingDialog.show();
        AnyEvent anyEvent = new AnyEvent();
        anyEvent.setAction(ImConstants.ACTION_LOGOUT);
        EventBus.getDefault().post(anyEvent);
    }

    @EventHandler(ThreadMode.MainThread)
    public void onEventMainThread(LogoutEvent event) {
        // Status 10 means logout succeeded and 11 means it failed. Any other status leaves the
        // loading dialog showing.
        switch (event.getStatusCode()) {
            case 10:
                NetworkUtils.dismissDialog(loadingDialog);
                Logger.info(TAG, "退出成功");
                //跳转到登陆页面
                UserUtils.clear();
                startActivity(new Intent(this, LoginActivity.class));
                ((MedicalDoctorApp) getApplication()).setLoginState(false);
                finish();
                break;
            case 11:
                NetworkUtils.dismissDialog(loadingDialog);
                Logger.info(TAG, "退出失败");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in setListener, so this screen receives no events after it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking needs onResume and onPause called in pairs.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
