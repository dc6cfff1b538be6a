// Plain stand-in for the share SDK's share dialog (cn.sharesdk), obfuscated names kept: only
// MainActivity.showShare calls it, and nothing calls that method, so it only has to compile.
package cn.sharesdk.onekeyshare;

import android.content.Context;

public class OnekeyShare {

    public void a() {
    }

    public void a(String title) {
    }

    public void b(String titleUrl) {
    }

    public void c(String text) {
    }

    public void d(String imagePath) {
    }

    public void e(String url) {
    }

    public void f(String comment) {
    }

    public void g(String site) {
    }

    public void h(String siteUrl) {
    }

    public void a(Context context) {
    }
}
