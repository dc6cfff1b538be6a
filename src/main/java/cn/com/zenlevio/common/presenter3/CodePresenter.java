package cn.com.zenlevio.common.presenter3;

/**
 * Profile presenter that also receives activity lifecycle callbacks.
 */
public interface CodePresenter extends ActivityLifecycle {

    void loadProfile();

    void uploadAvatar(String imagePath);
}
