package cn.com.zenlevio.common.presenter3;

import android.content.Intent;

/**
 * Photo requests and the activity result they come back in, forwarded to presenters that extend
 * this interface.
 */
public interface ActivityLifecycle {
    void takePhoto();
    void pickPhoto();
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
