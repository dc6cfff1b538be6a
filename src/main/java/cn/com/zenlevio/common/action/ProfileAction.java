/*
 * Sends a profile update action built from an ItemInfo and reports the outcome to the
 * OfflinePresenter given at construction. goOffline maps the item's fields to profile extras and
 * sends them through the activity. The reply is read by business status: "0" calls onSuccess, and
 * anything else calls onError with the reply's message.
 */
package cn.com.zenlevio.common.action;

import android.content.Intent;
import android.text.TextUtils;

import cn.com.lo.action.ActionCallback;
import cn.com.zenlevio.common.activity.BaseActivity;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.common.education.ItemInfo;
import cn.com.zenlevio.common.presenter.ResultPresenter;
import cn.com.zenlevio.common.presenter3.OfflinePresenter;

public final class ProfileAction implements ResultPresenter {

    private OfflinePresenter callback;
    private BaseActivity activity;

    public ProfileAction(BaseActivity activity, OfflinePresenter callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void goOffline(String action, ItemInfo data) {
        // Rejects the item only when both url and time are empty, calling onError with a null
        // message; if either one is set, the request goes out.
        if (TextUtils.isEmpty(data.getUrl()) && TextUtils.isEmpty(data.getTime())) {
            callback.onError(null);
            return;
        }
        // Mapping: url goes to the hospital extra, time to the department phone, name to the name,
        // content to the department, type to the title and status to the gender.
        Intent profileIntent = new Intent( action );
        profileIntent.putExtra( ExtraKeys.EXTRA_DOCTOR_HOSPITAL, data.getUrl() );
        profileIntent.putExtra( ExtraKeys.EXTRA_DEPARTMENT_PHONE, data.getTime() );
        profileIntent.putExtra( ExtraKeys.EXTRA_NAME, data.getName() );
        profileIntent.putExtra( ExtraKeys.EXTRA_DEPARTMENT, data.getContent() );

        profileIntent.putExtra( ExtraKeys.EXTRA_TITLE, data.getType() );
        profileIntent.putExtra( ExtraKeys.EXTRA_GENDER, data.getStatus() );
        activity.sendAction( profileIntent, new ActionCallback() {
            @Override
            public void callback( Intent data ) {
                String businessStatusCode = data.getStringExtra("business_status_code");
                if (businessStatusCode.equals( "0" )) {
                    callback.onSuccess();
                } else {
                    callback.onError(data.getStringExtra("business_status_msg"));
                }
            }
        } );
    }


}
