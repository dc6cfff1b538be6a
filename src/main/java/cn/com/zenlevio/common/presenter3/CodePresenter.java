package cn.com.zenlevio.common.presenter3;

/**
 * Code-sending presenter that also receives activity lifecycle callbacks.
 */
public interface CodePresenter extends ActivityLifecycle {

    void sendCode();

    void showCodeError(String error);
}
