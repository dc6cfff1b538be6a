/*
 * Adds the two picture-source calls to CodePresenter; DoctorInfoPresenter serves both through an
 * ImagePicker.
 */
package cn.com.zenlevio.common.presenter3;

/**
 * The doctor profile screen's presenter: loadProfile loads the profile, uploadAvatar uploads the
 * cropped avatar at the given path, takePhoto and pickPhoto get a new avatar picture.
 */
public interface DoctorPicturePresenter extends CodePresenter {

    void takePhoto();

    void pickPhoto();
}
