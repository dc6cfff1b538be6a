// Plain stand-in for the share SDK's share dialog (cn.sharesdk): only MainActivity.showShare calls
// it, and nothing calls that method, so it only has to compile.
package cn.sharesdk.onekeyshare;

import android.content.Context;

public class OnekeyShare {

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
    }

    public void setImagePath(String imagePath) {
    }

    public void setUrl(String url) {
    }

    public void setComment(String comment) {
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    /**
     * Shows nothing in this stub, unlike the real OnekeyShare, which opens the share panel.
     */
    public void show(Context context) {
    }
}
