/*
 * Runs a two-step phone login and the code request that comes before it, sending each step through
 * the activity's sendAction. login sends a verify action and, only on business status "0", a login
 * action carrying the phone and code. A successful reply stores the user id and posts an AnyEvent
 * on the EventBus with the user id and a code derived from the phone. The LoginEvent that arrives
 * later on the main thread saves the id and phone and chooses a success kind for the view. view,
 * phone, firstLogin and retryCount are shared state that each call to login or requestCode
 * overwrites.
 */
package cn.com.zenlevio.common.action;

import android.content.Intent;
import android.text.TextUtils;

import cn.com.lo.action.ActionCallback;
import cn.com.lo.util.Logger;
import cn.com.lo.util.PreferenceUtils;
import cn.com.lo.util.RegexUtils;
import cn.com.zenlevio.common.activity.BaseActivity;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.common.presenter.UploadPresenter;
import cn.com.zenlevio.common.presenter3.LoginPresenter;
import cn.com.zenlevio.common.utils.AppUtils;
import cn.com.zenlevio.common.utils.CodeUtils;
import cn.com.zenlevio.common.utils.UserUtils;
import cn.com.zenlevio.im.constants.ImConstants;
import cn.com.zenlevio.im.event.AnyEvent;
import cn.com.zenlevio.im.event.LoginEvent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.ThreadMode;
import de.greenrobot.event.annotation.EventHandler;

public class LoginAction implements UploadPresenter {

    /**
     * Set by each login or requestCode call before anything else runs; isPhoneInvalid and the
     * event handler report through it.
     */
    private LoginPresenter view;
    private String tag = LoginAction.class.getSimpleName();
    /**
     * Stored before validation, so it holds the last phone passed in even if that phone was
     * rejected; the handler saves it to preferences.
     */
    private String phone;

    /**
     * Both are filled from a successful login reply and read later by the event handler to choose
     * the success kind.
     */
    protected boolean firstLogin;
    protected int retryCount;

    BaseActivity activity;

    /**
     * Registering here lets onEventMainThread receive LoginEvents for as long as this instance
     * stays registered.
     */
    public LoginAction( BaseActivity activity ) {
        this.activity = activity;
        EventBus.getDefault().register(this);
    }


    /**
     * Checks the phone, then the code. A first action, carrying only its action name, must reply
     * with status "0" before a second action is sent with the phone as the mobile extra and the
     * verify code as the password extra.
     */
    @Override
    public final void login(String action, final String loginAction, final String phone, final String verifyCode, final LoginPresenter presenter) {
        // The view must be stored before isPhoneInvalid runs, because isPhoneInvalid reports its
        // errors through it.
        this.phone = phone;
        this.view = presenter;

        // isPhoneInvalid has already told the view of the error, so the method just stops
        // here.
        if (isPhoneInvalid(phone)) return;
        // An empty or null code is reported, and the flag keeps the send step below from running.
        boolean codeMissing = false;
        if (TextUtils.isEmpty(verifyCode)) {
            view.onLoginError("验证码不能为空");
            codeMissing = true;
        }


        if (!codeMissing) {

            Intent verifyCodeAction = new Intent(action);
            activity.sendAction( verifyCodeAction, new ActionCallback() {
                @Override
                public void callback( Intent data ) {

                    String businessStatusCode = data.getStringExtra("business_status_code");

                    // Any status other than "0", including a missing one, reports the reply's
                    // message and ends the chain here.
                    if (!"0".equals(businessStatusCode)) {
                        presenter.onLoginError( data.getStringExtra( "business_status_msg" ) );
                    } else {

                        Intent userIntent = new Intent( loginAction );
                        userIntent.putExtra( ExtraKeys.EXTRA_MOBILE, phone );
                        userIntent.putExtra( ExtraKeys.EXTRA_PASSWORD, verifyCode );
                        activity.sendAction( userIntent, new ActionCallback() {
                            @Override
                            public void callback( Intent data ) {

                                String businessCode = data.getStringExtra("business_status_code");
                                if ("0".equals(businessCode)) {

                                    // 登录
                                    String userId = data.getStringExtra(ExtraKeys.EXTRA_USER_ID);
                                    UserUtils.setUserId(userId);
                                    // The code is derived from the phone by CodeUtils and travels
                                    // in the event with the user id.
                                    int code = CodeUtils.getCode(phone);
                                    AnyEvent loginEvent = new AnyEvent( );
                                    loginEvent.setAction( ImConstants.ACTION_LOGIN );
                                    loginEvent.setAttribute( ImConstants.ATTR_USER_ID, userId );
                                    loginEvent.setAttribute( ImConstants.ATTR_CODE, code );

                                    // EXTRA_APPROVED defaults to 0 when absent, and firstLogin is
                                    // true only when EXTRA_LOGIN is exactly 1. Both are set before
                                    // the post so they are in place for the LoginEvent handling.
                                    retryCount = data.getIntExtra( ExtraKeys.EXTRA_APPROVED, 0 );
                                    firstLogin = data.getIntExtra( ExtraKeys.EXTRA_LOGIN, 0 ) == 1;

                                    EventBus.getDefault().post(loginEvent);

                                } else {
                                    presenter.onLoginError( data.getStringExtra( "business_status_msg" ) );
                                }

                            }
                        });

                    }
                }
            });


        }


    }


    /**
     * Validates the phone, starts the view's timer before any reply, then sends the code request
     * with type 3 and the mobile. A status "0" reply is silent; only a failure is reported.
     */
    @Override
    public final void requestCode( String action, final String phone, final LoginPresenter presenter) {

        this.view = presenter;
        this.phone = phone;
        if (isPhoneInvalid(phone)) return;
        presenter.onTimerStart();

        Intent verifyCodeAction = new Intent(action);
        verifyCodeAction.putExtra( ExtraKeys.EXTRA_TYPE, 3 );
        verifyCodeAction.putExtra( ExtraKeys.EXTRA_MOBILE, phone );
        activity.sendAction( verifyCodeAction, new ActionCallback() {
            @Override
            public void callback( Intent data ) {
                String businessStatusCode = data.getStringExtra("business_status_code");

                if (!"0".equals(businessStatusCode)) {
                    presenter.onLoginError( data.getStringExtra( "business_status_msg" ) );
                }
            }
        });

    }


    /**
     * Returns true after reporting through view when the phone is empty or fails the pattern of 11
     * digits with a first digit of 1 and a second digit from 3 to 8. For example, 13812345678
     * passes, 12812345678 fails on the second digit, and 1381234567 fails on length.
     */
    private boolean isPhoneInvalid(String phone) {
        boolean isPhoneError = true;
        if (TextUtils.isEmpty(phone)) {
            view.onLoginError("账号不能为空");
        } else if (!RegexUtils.matches("^[1][3-8]\\d{9}$", phone)) {
            view.onLoginError("请您输入正确的手机号");
        } else {
            isPhoneError = false;
        }
        return isPhoneError;
    }



    /**
     * Status 11 is logged and reported as a failure. Status 10 stores the user id in UserUtils and
     * in preferences along with the last phone. Any other status is ignored.
     */
    @EventHandler( ThreadMode.MainThread )
    public void onEventMainThread(LoginEvent data) {

        switch (data.getStatusCode()) {


            case 11:

                Logger.log(tag, "登陆环信失败");
                view.onLoginError("登陆失败");
                break;


            case 10:

                Logger.log(tag, "登陆环信成功");
                String userId = data.getUserId();
                UserUtils.setUserId(userId);
                PreferenceUtils.save(ExtraKeys.EXTRA_USER_ID, data.getUserId());
                // The phone comes from the last requestCode or login call.
                PreferenceUtils.save( ExtraKeys.EXTRA_MOBILE, phone);


                // Success kind is 2 for the patient app when firstLogin is set, 3 for the doctor
                // app when retryCount is 0, and 1 otherwise. For example, a doctor app reply with
                // EXTRA_APPROVED 0 gives 3, and a patient app reply with EXTRA_LOGIN 0 gives 1.
                // The patient check runs first.
                if (AppUtils.isPatientApp(activity ) && firstLogin) {
                    view.onLoginSuccess(2);
                } else if (AppUtils.isDoctorApp(activity ) && retryCount == 0) {
                    view.onLoginSuccess( 3 );
                } else {
                    view.onLoginSuccess(1);
                }


                break;


            default:
                break;
        }
    }




}
