/*
 * Connects an EducationView to a degree loader and a doctor action. loadDegrees goes to the
 * education action, which is given this instance, and saveUser shows loading and sends the doctor
 * data. Loaded lists pass to the view as they are. Success hides loading and closes the view,
 * while an error hides loading and shows the message if it is non-empty.
 */
package cn.com.zenlevio.common.presenter2;

import android.text.TextUtils;

import cn.com.zenlevio.common.activity.BaseActivity;
import cn.com.zenlevio.common.presenter.DoctorPresenter;
import cn.com.zenlevio.common.action.DoctorPresenterImpl;
import cn.com.zenlevio.common.presenter3.DoctorUserContract;
import cn.com.zenlevio.common.store.bean.doctor.DoctorUser;
import cn.com.zenlevio.common.view.EducationView;

import java.util.List;

/**
 * Two types named EducationView meet here: the class implements the one in presenter2, while the
 * view field uses the one imported from the view package.
 */
public class EducationPresenter<T> implements Presenter, DoctorUserContract, cn.com.zenlevio.common.presenter2.EducationView<T> {

    private EducationView view;
    private DoctorPresenter doctorAction;
    private cn.com.zenlevio.common.presenter.EducationPresenter educationAction;

    public EducationPresenter(BaseActivity activity, EducationView view) {
        this.view = view;
        this.educationAction = new cn.com.zenlevio.common.presenter.EducationPresenter(this);

        this.doctorAction = new DoctorPresenterImpl(activity, this);
        doctorAction.setPackageName(view.getActionPackage());
    }

    @Override
    public void loadDegrees() {
        educationAction.loadDegrees();
    }

    @Override
    public void saveUser(DoctorUser data) {
        view.showLoading();
        doctorAction.updateBaseInfo(data);
    }

    /**
     * 返回数据
     */
    public void onEducationLoaded(List<T> data) {
        // The raw List cast drops T so the list can go to the view unchanged.
        view.onEducationSuccess((List) data);
    }

    @Override
    public void onResult(int type, Object data) {
        view.hideLoading();
    }

    @Override
    public void onSuccess() {
        view.hideLoading();
        view.finishView();
    }

    @Override
    public void onError(String errMsg) {
        view.hideLoading();
        if (!TextUtils.isEmpty(errMsg)) view.showError(errMsg);
    }


}
