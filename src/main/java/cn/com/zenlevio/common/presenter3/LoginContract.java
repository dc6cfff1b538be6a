package cn.com.zenlevio.common.presenter3;

/**
 * Password reset contract that also receives activity lifecycle callbacks.
 */
public interface LoginContract extends ActivityLifecycle {

    void resetPassword(String user, String password);

    void cancelRequest();
}
