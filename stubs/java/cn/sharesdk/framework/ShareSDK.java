// Plain stand-in for the share SDK (cn.sharesdk), obfuscated names kept: only MainActivity.showShare
// calls it, and nothing calls that method, so it only has to compile.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void a(Context context) {
    }
}
