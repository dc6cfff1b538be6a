package cn.com.zenlevio.common.presenter;

import cn.com.zenlevio.common.presenter3.LoginPresenter;

/**
 * Each upload call carries its own listener rather than one fixed at construction.
 */
public interface UploadPresenter {

    void uploadImage(String type, String filePath, LoginPresenter listener);

    void uploadImageWithInfo(String caseId, String imagePath, String description, String creatorId, LoginPresenter listener);
}
