/*
 * Callbacks a doctor-details screen implements: the caller reads which package and doctor to load,
 * toggles the loading indicator, and delivers the loaded DoctorView.
 */
package cn.com.zenlevio.common.view;

import cn.com.zenlevio.common.store.bean.DoctorView;

/**
 * A screen showing one doctor's background and consult settings.
 */
public interface DoctorInfoView extends BaseView {

    String getActionPackageName();

    String getDoctorUserId();

    void showLoading();

    void hideLoading();

    void updateView(DoctorView view);
}
