/*
 * Sends a login action string through an ActionRequester and acts as its callback. On success the
 * HomeErrorView moves to the home view; on error it shows the message.
 */
package cn.com.zenlevio.common.presenter3;

import cn.com.zenlevio.common.action.ActionRequester;
import cn.com.zenlevio.common.activity.BaseActivity;
import cn.com.zenlevio.common.presenter2.ResultCallback;
import cn.com.zenlevio.common.view.HomeErrorView;

public class AccountPresenter implements ResultCallback {
    private ActionRequester model;
    private HomeErrorView view;

    public AccountPresenter(BaseActivity ctx, HomeErrorView view) {
        this.view = view;
        // The requester gets this presenter as its callback, so its results arrive in onSuccess
        // and onError below.
        model = new ActionRequester(ctx, this);
    }


    public void requestLogin(String action) {
        model.sendAction(action);
    }

    @Override
    public void onSuccess() {
        view.toHomeView();
    }

    @Override
    public void onError(String error) {
        view.showError(error);
    }
}
