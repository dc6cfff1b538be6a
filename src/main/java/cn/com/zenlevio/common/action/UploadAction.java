/*
 * Performs two requests for a PhotoPresenter: submitting two image urls that were already
 * uploaded, and re-encoding a local image and then sending its file path for upload. Both go
 * through the activity's sendAction, and each reply is read by business status. A "0" status leads
 * to onSuccess or onPictureReady, and anything else leads to onError with the reply's message.
 */
package cn.com.zenlevio.common.action;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import cn.com.lo.action.ActionCallback;
import cn.com.lo.zxing.image.BitmapDecoder;
import cn.com.zenlevio.common.activity.BaseActivity;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.common.presenter.RecordPresenter;
import cn.com.zenlevio.common.presenter2.PhotoPresenter;
import cn.com.zenlevio.common.utils.BitmapUtils;
import cn.com.zenlevio.common.utils.PhotoUtils;
import cn.com.zenlevio.common.utils.UserUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public final class UploadAction implements RecordPresenter {

    private BaseActivity activity;

    private PhotoPresenter callback;

    public UploadAction(BaseActivity activity, PhotoPresenter callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void submitCertification(String action, String cardUrl, String certificateUrl) {

        // Both uploaded images are required. If either is empty, nothing is sent.
        if (TextUtils.isEmpty(cardUrl) || TextUtils.isEmpty(certificateUrl)) {
            callback.onError("您还有资料未上传成功!");
            return;
        }

        Intent updateIntent = new Intent(action);
        // The two urls travel as the card image extra and the medical license extra.
        updateIntent.putExtra(ExtraKeys.EXTRA_CARD_IMG, cardUrl);
        updateIntent.putExtra(ExtraKeys.EXTRA_MEDICAL_LICENSE, certificateUrl);
        activity.sendAction(updateIntent, new ActionCallback() {
            @Override
            public void callback(Intent data) {
                String businessStatusCode = data.getStringExtra("business_status_code");
                if (businessStatusCode.equals("0")) {
                    callback.onSuccess();
                } else {
                    callback.onError(data.getStringExtra("business_status_msg"));
                }
            }
        });
    }

    /**
     * Decodes the image at path and writes it as JPEG to a file named after the current user id in
     * the app's image directory. It then sends that file's path with the user id and type, so
     * every upload for the same user reuses the same file name.
     */
    @Override
    public final void uploadImage(String action, final String path, String type) {

        String dirPath = PhotoUtils.getDir(PhotoUtils.DIR_IMAGE).getAbsolutePath();
        File file = new File(dirPath, UserUtils.getUserId());
        Bitmap smallOrientationBit = BitmapDecoder.decodeFile(new File(path));
        BitmapUtils.save(smallOrientationBit, Bitmap.CompressFormat.JPEG, file);

        Intent uploadAction = new Intent(action);
        uploadAction.putExtra(ExtraKeys.EXTRA_USER_ID, UserUtils.getUserId());
        uploadAction.putExtra(ExtraKeys.EXTRA_TYPE, type);
        uploadAction.putExtra(ExtraKeys.EXTRA_UPLOAD_FILE_PATH, file.getAbsolutePath());
        activity.sendAction(uploadAction, new ActionCallback() {
            @Override
            public void callback(Intent data) {
                String businessStatusCode = data.getStringExtra("business_status_code");
                if (!"0".equals(businessStatusCode)) {
                    callback.onError(data.getStringExtra("business_status_msg"));
                } else {
                    // On success the image at the original path, not the re-encoded copy, is
                    // decoded and passed on with the case image extra from the reply. An
                    // IOException only prints its stack trace, and no presenter method is called.
                    Uri uri = Uri.fromFile(new File(path));
                    Bitmap bitmap;
                    try (FileInputStream in = new FileInputStream(uri.getPath())) {
                        bitmap = BitmapFactory.decodeStream(in);
                        callback.onPictureReady(bitmap, data.getStringExtra(ExtraKeys.EXTRA_CASE_IMAGE));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

}
