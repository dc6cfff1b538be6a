/*
 * Lets an upload presenter read a screen's data and image action names and upload type. It hands
 * over the chosen bitmap and its name, and drives dialog, loading, error and home navigation.
 */
package cn.com.zenlevio.common.view;

import android.graphics.Bitmap;

public interface UploadView {
    String dataAction();

    String imageAction();

    void showDialog();

    void hideDialog();

    void pictureSuccess(Bitmap bm, String name);

    void toHomeView();

    void showLoading();

    void hideLoading();

    void showError(String error);

    String curUploadType();
}
