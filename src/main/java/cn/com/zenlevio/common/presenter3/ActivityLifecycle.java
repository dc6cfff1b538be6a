package cn.com.zenlevio.common.presenter3;

import android.content.Intent;

/**
 * Activity callbacks forwarded to presenters that extend this interface.
 */
public interface ActivityLifecycle {
    void onStart();
    void onStop();
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
