/*
 * Connects a DiseaseView to a doctor action and a department action, each given this instance and
 * set to the view's action package. Saving a doctor shows loading and hands the data to the doctor
 * action, while loading and querying departments go straight to the department action. The result
 * callbacks hide the loading indicator, and onError also shows a message if it is non-empty.
 */
package cn.com.zenlevio.common.presenter2;

import android.database.Cursor;
import android.text.TextUtils;

import cn.com.zenlevio.common.activity.BaseActivity;
import cn.com.zenlevio.common.presenter.DepartmentPresenter;
import cn.com.zenlevio.common.presenter.DoctorPresenter;
import cn.com.zenlevio.common.action.DepartmentPresenterImpl;
import cn.com.zenlevio.common.action.DoctorPresenterImpl;
import cn.com.zenlevio.common.presenter3.DoctorContract;
import cn.com.zenlevio.common.store.bean.Department;
import cn.com.zenlevio.common.store.bean.doctor.DoctorUser;
import cn.com.zenlevio.common.view.DiseaseView;

import java.util.List;

public class DiseasePresenter<T> implements Presenter, DoctorContract {

    private DiseaseView view;//视图接口
    private DoctorPresenter doctorAction;
    private DepartmentPresenter departmentAction;


    public DiseasePresenter(BaseActivity activity, DiseaseView view) {
        this.view = view;

        // Both actions receive this instance, so their results can come back through the callback
        // methods below.
        this.doctorAction = new DoctorPresenterImpl(activity, this);
        this.departmentAction = new DepartmentPresenterImpl(activity, this);

        doctorAction.setPackageName(view.getActionPackage());
        departmentAction.setPackageName(view.getActionPackage());

    }

    /**
     * 保存数据
     */
    @Override
    public void saveDoctor(DoctorUser data) {
        view.showLoading();
        doctorAction.updateBaseInfo(data);
    }

    @Override
    public void loadDepartments() {
        // Starts the department loader via initLoader.
        departmentAction.initLoader();
    }

    @Override
    public List<Department> queryDepartments(String condition) {
        // Returns directly from the department action, so no loading state is shown for a query.
        return departmentAction.queryByNames(condition);
    }

    @Override
    public void onResult(int dataType, Object data) {
        view.hideLoading();
    }

    /**
     * 返回数据,为空时重新请求列表
     */
    public void onDiseasesLoaded(T cursor) {
        view.hideLoading();
        // A non-null value must be a Cursor, or the cast throws ClassCastException. A null value
        // hides loading, shows it again and asks the department action to fetch the list.
        if (cursor != null) {
            view.onDiseasesData((Cursor) cursor);
        } else {
            view.showLoading();
            departmentAction.fetchList();
        }
    }

    @Override
    public void onSuccess() {
        view.hideLoading();
    }

    @Override
    public void onError(String errMsg) {
        view.hideLoading();
        if (!TextUtils.isEmpty(errMsg)) view.showError(errMsg);
    }


}
