/*
 * Two outcomes: onSuccess carries no data, while onError carries a message.
 */
package cn.com.zenlevio.common.presenter2;

public interface ResultCallback {
    void onSuccess();

    void onError(String errMsg);//请求异常处理
}
