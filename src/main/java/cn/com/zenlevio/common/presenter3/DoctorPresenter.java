/*
 * Drives several edit screens on an ActionView: doctor info, feedback, group name and intro, and
 * the service phone. Each request shows loading and then goes to its own model. All four models
 * report back to this one presenter, so onSuccess and onError cannot tell which request ended.
 * Success always hides loading and finishes the view. An error hides loading and shows any
 * non-empty message.
 */
package cn.com.zenlevio.common.presenter3;

import android.text.TextUtils;

import cn.com.zenlevio.common.action.DoctorPresenterImpl;
import cn.com.zenlevio.common.action.GroupPresenterImpl;
import cn.com.zenlevio.common.action.QuestionPresenterImpl;
import cn.com.zenlevio.common.action.ServiceTelPresenterImpl;
import cn.com.zenlevio.common.activity.BaseActivity;
import cn.com.zenlevio.common.presenter.DoctorDataPresenter;
import cn.com.zenlevio.common.presenter.GroupPresenter;
import cn.com.zenlevio.common.presenter.QuestionPresenter;
import cn.com.zenlevio.common.presenter.RequestType;
import cn.com.zenlevio.common.presenter.ServiceTelPresenter;
import cn.com.zenlevio.common.presenter2.Presenter;
import cn.com.zenlevio.common.store.bean.doctor.DoctorUser;
import cn.com.zenlevio.common.view.ActionView;

public class DoctorPresenter implements Presenter {
    private ActionView view;
    private DoctorDataPresenter doctorModel;
    private QuestionPresenter questionModel;
    private GroupPresenter groupModel;
    private ServiceTelPresenter serviceTelModel;

    public DoctorPresenter(BaseActivity ctx, ActionView view) {
        this.view = view;
        doctorModel = new DoctorPresenterImpl(ctx, this);
        questionModel = new QuestionPresenterImpl(ctx, this);
        groupModel = new GroupPresenterImpl(ctx, this);
        serviceTelModel = new ServiceTelPresenterImpl(ctx, this);

        // Every model gets the view's package name before any request is sent.
        doctorModel.setPackageName(view.getActionPackageName());
        questionModel.setPackageName(view.getActionPackageName());
        groupModel.setPackageName(view.getActionPackageName());
        serviceTelModel.setPackageName(view.getActionPackageName());
    }


    public void updateDoctorInfo(DoctorUser doctor) {
        view.showLoading();
        doctorModel.updateBaseInfo(doctor);
    }

    public void submitFeedback(String content){
        view.showLoading();
        questionModel.submitQuestion(content);
    }

    public void updateClusterName(String clusterId, String clusterName){
        view.showLoading();
        groupModel.changeGroupName(clusterId, clusterName);
    }

    public void updateClusterIntro(String clusterId, String clusterIntro){
        view.showLoading();
        groupModel.changeGroupIntro(clusterId, clusterIntro);
    }

    public void contactService(RequestType type){
        view.showLoading();
        // Maps the enum by constant name, so ServiceTelPresenter.RequestType must have a constant
        // with each name used. Otherwise valueOf throws IllegalArgumentException.
        serviceTelModel.getServiceTel(ServiceTelPresenter.RequestType.valueOf(type.name()));
    }


    @Override
    public void onResult(int type, Object data) {

    }

    @Override
    public void onSuccess() {
        view.hideLoading();
        // A success from any of the four requests, including updateClusterName, finishes the view.
        view.finishView();
    }

    @Override
    public void onError(String error) {
        // Empty errors only hide loading.
        view.hideLoading();
        if(!TextUtils.isEmpty(error)) {
            view.showError(error);
        }
    }

}
