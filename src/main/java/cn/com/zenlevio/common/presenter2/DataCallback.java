package cn.com.zenlevio.common.presenter2;

/**
 * PhotoPresenter's onFailed receives a picked image URI, not an error message.
 */
public interface DataCallback {
    void onError(String errMsg);

    void onFailed(String errMsg);
}
