/*
 * Sends a bare action intent, named entirely by the caller, through the activity and turns the
 * reply into one listener call: onSuccess when business_status_code is "0", onError otherwise.
 */
package cn.com.zenlevio.common.action;

import android.content.Intent;

import cn.com.lo.action.ActionCallback;
import cn.com.zenlevio.common.activity.BaseActivity;
import cn.com.zenlevio.common.presenter3.AccountPresenter;

public final class ActionRequester {

    private BaseActivity activity;

    private AccountPresenter listener;
	
	public ActionRequester(BaseActivity activity, AccountPresenter listener) {
		this.activity = activity;
        this.listener = listener;
	}
	
	public final void sendAction(String actionStr) {
		activity.sendAction(new Intent(actionStr), new ActionCallback() {

			@Override
			public void callback(Intent data) {
                String statusCode = data.getStringExtra("business_status_code");
                // Because the comparison starts from the constant, a reply with no status code
                // goes to the error branch.
                if (!"0".equals(statusCode)) {
                    listener.onError(data.getStringExtra("business_status_code"));
                } else {
                    listener.onSuccess();
                }
			}
		});
	}
}
