/*
 * Asks for a service phone number of one request kind through an intent named by the package name
 * plus doGetServiceTel. On status "0" it reports success and opens the dialer with the returned
 * number; any other status goes to onError with the reply's message. setPackageName must be called
 * before getServiceTel.
 */
package cn.com.zenlevio.common.action;

import android.content.Intent;
import android.text.TextUtils;

import cn.com.lo.action.ActionCallback;
import cn.com.lo.application.LoApplication;
import cn.com.zenlevio.common.activity.BaseActivity;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.common.presenter.ServiceTelPresenter;
import cn.com.zenlevio.common.presenter2.ResultCallback;
import cn.com.zenlevio.common.utils.AppUtils;

public final class ServiceTelPresenterImpl implements ServiceTelPresenter {

    private BaseActivity activity;

    private String packageName;

    private ResultCallback listener;

    public ServiceTelPresenterImpl(BaseActivity activity, ResultCallback listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public final void getServiceTel(RequestType type) {
        if (TextUtils.isEmpty(packageName)) {
            throw new NullPointerException("The package name can not be empty");
        }

        Intent intent = new Intent(packageName + ":doGetServiceTel");
        // Sends the enum's numeric code, for example 2 for DOCTOR.
        intent.putExtra(ExtraKeys.EXTRA_TYPE, type.getCode());
        activity.sendAction(intent, new ActionCallback() {

            @Override
            public final void callback(Intent data) {
                String statusCode = data.getStringExtra("business_status_code");
                // Because the comparison starts from the constant, a missing status code counts as
                // failure.
                if (!"0".equals(statusCode)) {
                    listener.onError(data.getStringExtra("business_status_msg"));
                } else {
                    listener.onSuccess();
                    // The listener is told first. The dialer then starts from the application's
                    // current context rather than this activity, using the number under
                    // EXTRA_MOBILE.
                    AppUtils.dial(((LoApplication) activity.getApplication()).getCurrentContext(),
                            data.getStringExtra(ExtraKeys.EXTRA_MOBILE));
                }
            }
        });
    }

    @Override
    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
