package cn.com.zenlevio.common.presenter3;

/**
 * Certification contract that also receives activity lifecycle callbacks.
 */
public interface LoginContract extends ActivityLifecycle {

    void submitCertification(String cardUrl, String certificateUrl);

    void showPictureDialog();
}
