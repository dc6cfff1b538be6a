/*
 * Presenter for SMS login. login shows a loading message and passes the view's init action, login
 * action, mobile and security code to LoginAction. requestCode asks for a verification code for
 * the mobile. The model reports through onLoginSuccess, onLoginError and onTimerStart, receiving
 * this presenter with each call rather than at construction.
 */
package cn.com.zenlevio.common.presenter3;

import cn.com.zenlevio.common.action.LoginAction;
import cn.com.zenlevio.common.activity.BaseActivity;
import cn.com.zenlevio.common.presenter.UploadPresenter;
import cn.com.zenlevio.common.view.SmsLoginView;
import de.greenrobot.event.EventBus;

public class LoginPresenter {

    private UploadPresenter model;
    private SmsLoginView view;

    public LoginPresenter(BaseActivity ctx, SmsLoginView view) {
        this.view = view;
        // Built without a callback; this presenter is passed in on each login and requestCode
        // call.
        model = new LoginAction(ctx);
    }

    public void login() {
        view.showLoading("正在登陆,请稍候...");
        model.login(view.getInitAction(), view.getLoginAction(),
                view.getMobile(), view.getSecurityCode(), this);
    }

    public void requestCode() {
        model.requestCode(view.getCodeAction(), view.getMobile(), this);
    }

    public void onLoginSuccess(int data) {
        view.hideLoading();
        // The value from the model goes to startView unchanged.
        view.startView(data);
    }

    public void onTimerStart() {
        view.startTimeCount();
    }

    /** The model stops taking chat login events once the screen is gone. */
    public void onDestroy() {
        // Must be called when the screen is destroyed, or the model keeps receiving events.
        EventBus.getDefault().unregister(model);
    }

    public void onLoginError(String error) {
        view.hideLoading();
        view.showToast(error);
    }
}
