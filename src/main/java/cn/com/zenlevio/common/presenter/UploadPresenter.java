package cn.com.zenlevio.common.presenter;

import cn.com.zenlevio.common.presenter3.LoginPresenter;

/**
 * Each call carries its own listener rather than one fixed at construction.
 */
public interface UploadPresenter {

    void requestCode(String action, String phone, LoginPresenter listener);

    void login(String action, String loginAction, String phone, String verifyCode, LoginPresenter listener);
}
