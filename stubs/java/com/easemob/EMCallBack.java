// In-process stand-in for the chat SDK (com.easemob): result callback of SDK calls.
package com.easemob;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
