/*
 * Coordinates image picking, image upload and certification submission for an UploadView.
 * takePhoto and pickPhoto start the ImagePicker with this instance as its callback, and
 * onActivityResult hands the activity result to the picker. A picked path arrives in
 * onImagePicked, which starts the upload through UploadAction. UploadAction answers through
 * onPictureReady, onSuccess or onError, and each of these hides the loading indicator.
 */
package cn.com.zenlevio.common.presenter2;

import android.content.Intent;
import android.graphics.Bitmap;

import cn.com.zenlevio.common.activity.BaseActivity;
import cn.com.zenlevio.common.presenter.ImagePicker;
import cn.com.zenlevio.common.presenter.RecordPresenter;
import cn.com.zenlevio.common.action.UploadAction;
import cn.com.zenlevio.common.presenter3.LoginContract;
import cn.com.zenlevio.common.view.UploadView;

public class PhotoPresenter implements ResultCallback, DataCallback, LoginContract {

    private UploadView view;
    private BaseActivity activity;
    private ImagePicker photoAction;

    private RecordPresenter uploadAction;

    public PhotoPresenter(BaseActivity activity, UploadView view) {
        this.view = view;
        this.activity = activity;
        // UploadAction receives this instance as its callback, so its replies land in onSuccess,
        // onError and onPictureReady.
        this.uploadAction = new UploadAction(activity, this);
        this.photoAction = new ImagePicker();
    }

    @Override
    public void showPictureDialog() {
        view.showDialog();
    }

    @Override
    public void submitCertification(String cardUrl, String certificateUrl) {
        // Loading stays shown until UploadAction answers; the view supplies the action name.
        view.showLoading();
        uploadAction.submitCertification(view.dataAction(), cardUrl, certificateUrl);
    }

    @Override
    public void takePhoto() {
        photoAction.takePhoto(activity, this);
    }

    @Override
    public void pickPhoto() {
        photoAction.pickImage(activity, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        photoAction.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * In UploadAction this follows a successful certification submission, so the dialog and
     * loading are hidden before moving to the home view.
     */
    @Override
    public void onSuccess() {
        view.hideDialog();
        view.hideLoading();
        view.toHomeView();
    }

    /**
     * The picked or shot image is uploaded with the view's image action and current upload type.
     */
    @Override
    public void onImagePicked(String imagePath) {
        view.showLoading();
        uploadAction.uploadImage(view.imageAction(), imagePath, view.curUploadType());
    }

    public void onPictureReady(Bitmap bitmap, String recordPath) {
        view.hideLoading();
        view.pictureSuccess(bitmap, recordPath);
    }

    @Override
    public void onError(String errMsg) {
        // Hides both the dialog and the loading indicator, since an error can arrive while either
        // is showing.
        view.hideDialog();
        view.hideLoading();
        view.showError(errMsg);
    }


}
