/*
 * Sends an offline request for an ItemInfo through ProfileAction, using the action name the
 * OfflineView supplies, and shows loading meanwhile. As the model's callback, success only hides
 * loading, and an error hides it and shows any non-empty message.
 */
package cn.com.zenlevio.common.presenter3;

import android.text.TextUtils;

import cn.com.zenlevio.common.action.ProfileAction;
import cn.com.zenlevio.common.activity.BaseActivity;
import cn.com.zenlevio.common.education.ItemInfo;
import cn.com.zenlevio.common.presenter.ResultPresenter;
import cn.com.zenlevio.common.presenter2.ResultCallback;
import cn.com.zenlevio.common.view.OfflineView;

public class OfflinePresenter implements ResultCallback {
    private ResultPresenter model;
    private OfflineView view;

    public OfflinePresenter(BaseActivity ctx, OfflineView view) {
        this.view = view;
        model = new ProfileAction(ctx, this);
    }

    public void goOffline(ItemInfo info) {
        view.showLoading();
        model.goOffline(view.offlineAction(), info);
    }

    @Override
    public void onSuccess() {
        // Success changes nothing on the view except ending the loading state.
        view.hideLoading();
    }

    @Override
    public void onError(String error) {
        view.hideLoading();
        if(!TextUtils.isEmpty(error)) {
            view.showError(error);
        }
    }
}
