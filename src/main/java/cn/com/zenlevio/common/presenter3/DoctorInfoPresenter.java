/*
 * Loads a doctor's details for a DoctorInfoView. loadInfo shows loading and queries by the view's
 * doctor user id. The result arrives in onResult, which casts it to DoctorView and updates the
 * view. onSuccess and onError end the loading state.
 */
package cn.com.zenlevio.common.presenter3;

import android.text.TextUtils;

import cn.com.zenlevio.common.action.DoctorPresenterImpl;
import cn.com.zenlevio.common.activity.BaseActivity;
import cn.com.zenlevio.common.presenter.DoctorDataPresenter;
import cn.com.zenlevio.common.presenter2.Presenter;
import cn.com.zenlevio.common.store.bean.DoctorView;
import cn.com.zenlevio.common.view.DoctorInfoView;

public class DoctorInfoPresenter implements Presenter {

    private DoctorInfoView view;
    private DoctorDataPresenter model;

    public DoctorInfoPresenter(BaseActivity ctx, DoctorInfoView view) {
        this.view = view;
        this.model = new DoctorPresenterImpl(ctx, this);
        // The package name from the view is set before any query can run.
        model.setPackageName(view.getActionPackageName());
    }

    public void loadInfo() {
        view.showLoading();
        model.queryBackground(view.getDoctorUserId());
    }

    @Override
    public void onResult(int type, Object data) {
        // Null data changes nothing; loading stays until onSuccess or onError.
        if(data != null) {
            view.updateView((DoctorView) data);
        }
    }

    @Override
    public void onSuccess() {
        view.hideLoading();
    }

    @Override
    public void onError(String error) {
        view.hideLoading();
        // An empty error only hides loading without showing a message.
        if(!TextUtils.isEmpty(error)) {
            view.showError(error);
        }
    }
}
