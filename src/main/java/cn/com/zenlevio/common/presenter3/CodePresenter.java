package cn.com.zenlevio.common.presenter3;

/**
 * Profile presenter that also takes the photos for the avatar.
 */
public interface CodePresenter extends ActivityLifecycle {

    void loadProfile();

    void uploadAvatar(String imagePath);
}
