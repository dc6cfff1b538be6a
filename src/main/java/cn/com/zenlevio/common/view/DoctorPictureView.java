/*
 * Lets a presenter read a doctor-picture screen's action name, upload type and doctor user id, and
 * push it the selected image Uri, refreshed DoctorView data and upload success.
 */
package cn.com.zenlevio.common.view;

import android.net.Uri;

import cn.com.zenlevio.common.store.bean.DoctorView;

public interface DoctorPictureView extends BaseView{
    String getActionPackageName();

	String getUploadType();

	String getDoctorUserId();

	void showLoading();
    
    void updateView(DoctorView view);

	void hideLoading();

	void uploadPictureSuccess();

	void selectPicture(Uri uri);
}
