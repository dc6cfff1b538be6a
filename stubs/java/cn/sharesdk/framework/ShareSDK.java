// Plain stand-in for the share SDK (cn.sharesdk): only MainActivity.showShare calls it, and nothing
// calls that method, so it only has to compile.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    /**
     * Does nothing in this stub, whereas the real SDK sets itself up for sharing.
     */
    public static void initSDK(Context context) {
    }
}
