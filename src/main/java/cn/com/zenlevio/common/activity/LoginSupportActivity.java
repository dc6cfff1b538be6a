/*
 * Implements SmsLoginView for LoginPresenter. The view supplies the mobile number and code from
 * the subclass's fields, and builds action names by suffixing the package from
 * getLogicPackageName. It shows loading, toasts and a countdown for sending the code when those
 * methods are called. Button clicks only forward to the presenter, and routing after login goes to
 * the subclass through startView. onDestroy cancels the countdown, closes the dialog and tells the
 * presenter, in that order, before the base teardown.
 */
package cn.com.zenlevio.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.common.presenter3.LoginPresenter;
import cn.com.zenlevio.common.view.LoadingDialog;
import cn.com.zenlevio.common.view.SmsLoginView;

/**
 * Login with mobile number and SMS code through LoginPresenter.
 */
public abstract class LoginSupportActivity extends BaseActivity implements SmsLoginView {

    /**
     * countDown turns this into 60000 ms with one tick per second.
     */
    private static final int CODE_SECONDS = 60;

    private LoginPresenter presenter;
    private LoadingDialog loadingDialog;
    private CountDownTimer timer;
    /**
     * This holds the button text from before the first countdown, so later countdowns restore it
     * rather than a leftover seconds label.
     */
    private CharSequence codeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentView());
        findViewById(R.id.ui_title_bar).setVisibility(View.GONE);
        // The presenter is created after setContentView, so the views it reaches through this
        // SmsLoginView exist.
        presenter = new LoginPresenter(this, this);
        getLoginButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.login();
            }
        });
        getSecurityCodeButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.requestCode();
            }
        });
        TextView agreement = getTextView();
        // The agreement link is optional, and a subclass returns null when it has none.
        if (agreement != null) {
            agreement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityUser();
                }
            });
        }
        findViewById(R.id.tv_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The register screen stands beside the login screen and opens a new one when done.
                startActivity(new Intent().setClassName(LoginSupportActivity.this,
                        LoginSupportActivity.this.getClass().getPackage().getName() + ".RegisterActivity"));
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick from writing into the button of a destroyed screen.
        if (timer != null) {
            timer.cancel();
        }
        // An open dialog is dismissed before the window goes away.
        hideLoading();
        presenter.onDestroy();
        super.onDestroy();
    }

    protected abstract int getContentView();

    protected abstract EditText getUserNameEditText();

    protected abstract EditText getPasswordEditText();

    protected abstract Button getLoginButton();

    protected abstract Button getSecurityCodeButton();

    protected abstract String getLogicPackageName();

    protected abstract void startActivity(int result);

    protected abstract TextView getTextView();

    protected abstract void startActivityUser();

    @Override
    public void startView(int result) {
        startActivity(result);
    }

    @Override
    public String getMobile() {
        // The number is trimmed so stray spaces around it are not sent.
        return getUserNameEditText().getText().toString().trim();
    }

    @Override
    public String getSecurityCode() {
        return getPasswordEditText().getText().toString().trim();
    }

    @Override
    public String getCodeAction() {
        return getLogicPackageName() + ":doGetCode";
    }

    @Override
    public String getInitAction() {
        return getLogicPackageName() + ":doLoginInit";
    }

    @Override
    public String getLoginAction() {
        return getLogicPackageName() + ":doLogin";
    }

    @Override
    public void showLoading(String msg) {
        // A finishing activity may no longer have a window to show a dialog in, so none is shown
        // then.
        if (isFinishing()) {
            return;
        }
        // One dialog is reused, and later calls only change its message.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            // The dialog cannot be cancelled, so the user cannot dismiss it while a request runs;
            // only hideLoading closes it.
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(msg);
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        // This does nothing if no dialog was made or it is already hidden, so onDestroy can always
        // call it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showToast(String msg) {
        showToastShort(msg);
    }

    @Override
    public void startTimeCount() {
        // The label is captured only on the first call, while the button still shows its original
        // text; later calls would read a seconds label instead.
        if (codeText == null) {
            codeText = getSecurityCodeButton().getText();
        }
        // A running countdown is cancelled first so two timers never write to the button at once.
        if (timer != null) {
            timer.cancel();
        }
        timer = countDown(getSecurityCodeButton(), codeText);
    }

    /** Disables the code button and counts down the seconds on it, then restores text. */
    static CountDownTimer countDown(final TextView view, final CharSequence text) {
        // The button stays disabled until onFinish, so a code cannot be requested again
        // mid-countdown.
        view.setEnabled(false);
        return new CountDownTimer(CODE_SECONDS * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // This uses integer division, so 59500 ms left shows as "59s".
                view.setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                view.setText(text);
                view.setEnabled(true);
            }
        }.start();
    }
}
