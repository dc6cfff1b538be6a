package cn.com.zenlevio.common.presenter3;

/**
 * Certification contract that also takes the photos of the certificates.
 */
public interface LoginContract extends ActivityLifecycle {

    void submitCertification(String cardUrl, String certificateUrl);

    void showPictureDialog();
}
