package cn.com.zenlevio.common.presenter;

/**
 * Sends the certification images, or uploads one picked image, under the given action.
 */
public interface RecordPresenter {

    void submitCertification(String action, String cardUrl, String certificateUrl);

    void uploadImage(String action, String path, String type);
}
