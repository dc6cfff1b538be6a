/*
 * Links the profile view, a DoctorPresenterImpl model and an ImagePicker. Each request shows the
 * loading state and goes to the model, which reports back through onResult, onSuccess or onError
 * on this object. The picker hands its picture to onImagePicked, which passes it to the view as a
 * file Uri. The host activity must forward onActivityResult here, or the picker never sees the
 * camera or gallery result.
 */
package cn.com.zenlevio.common.presenter3.impl;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

import cn.com.zenlevio.common.action.DoctorPresenterImpl;
import cn.com.zenlevio.common.activity.BaseActivity;
import cn.com.zenlevio.common.presenter.DoctorPresenter;
import cn.com.zenlevio.common.presenter.ImagePicker;
import cn.com.zenlevio.common.presenter2.DataCallback;
import cn.com.zenlevio.common.presenter2.Presenter;
import cn.com.zenlevio.common.presenter3.DoctorPicturePresenter;
import cn.com.zenlevio.common.store.bean.DoctorView;
import cn.com.zenlevio.common.view.DoctorPictureView;

/**
 * Presenter of the doctor profile screen: loads the profile, picks or shoots a picture for the crop
 * screen and uploads the cropped avatar.
 */
public class DoctorInfoPresenter implements DoctorPicturePresenter, Presenter<Object>, DataCallback {

    private final BaseActivity activity;
    private final DoctorPictureView view;
    private final DoctorPresenter model;
    private final ImagePicker imagePicker = new ImagePicker();

    public DoctorInfoPresenter(BaseActivity activity, DoctorPictureView view) {
        this.activity = activity;
        this.view = view;
        // The model calls back into this object, and it gets the view's package name before any
        // request is made.
        this.model = new DoctorPresenterImpl(activity, this);
        model.setPackageName(view.getActionPackageName());
    }

    @Override
    public void loadProfile() {
        view.showLoading();
        model.queryBackground(view.getDoctorUserId());
    }

    @Override
    public void uploadAvatar(String cropImagePath) {
        view.showLoading();
        model.uploadAvatar(view.getUploadType(), cropImagePath);
    }

    @Override
    public void takePhoto() {
        imagePicker.takePhoto(activity, this);
    }

    @Override
    public void pickPhoto() {
        imagePicker.pickImage(activity, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        imagePicker.onActivityResult(requestCode, resultCode, data);
    }

    /** Type 1 is the loaded profile, type 2 the doctor after the avatar upload. */
    @Override
    public void onResult(int type, Object data) {
        // Type 1 leaves the loading state up for onSuccess or onError to clear; null type 1 data
        // and any other type change nothing.
        if (type == 1 && data != null) {
            view.updateView((DoctorView) data);
        } else if (type == 2) {
            view.hideLoading();
            view.uploadPictureSuccess();
        }
    }

    @Override
    public void onSuccess() {
        view.hideLoading();
    }

    @Override
    public void onError(String errMsg) {
        view.hideLoading();
        // A null or empty message still ends loading but shows no error.
        if (!TextUtils.isEmpty(errMsg)) {
            view.showError(errMsg);
        }
    }

    /** The image picker hands over the picked or shot picture's path here. */
    @Override
    public void onImagePicked(String imagePath) {
        // imagePath must be non-null, since new File(null) throws NullPointerException.
        view.selectPicture(Uri.fromFile(new File(imagePath)));
    }
}
