/*
 * Starts either the camera or the gallery and later turns the activity result into an image file
 * path for a DataCallback. Each start call stores the activity and callback in fields, and the
 * camera call also remembers its target file path. For that reason the caller's activity must
 * forward onActivityResult to the same instance. Request code 211 marks a gallery pick and 212 a
 * camera shot.
 */
package cn.com.zenlevio.common.presenter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

import cn.com.lo.util.SettingsNavigator;
import cn.com.zenlevio.common.presenter2.DataCallback;
import cn.com.zenlevio.common.utils.BitmapUtils;
import cn.com.zenlevio.common.utils.CommonUtils;
import cn.com.zenlevio.common.utils.PhotoUtils;

public class ImagePicker {

    private String photoPath;
    private File photoFile;

    private DataCallback callback;
    private Activity activity;

    public void takePhoto(Activity activity, DataCallback callback) {
        this.activity = activity;
        this.callback = callback;

        // The camera path needs external storage, and the two checks report different messages: no
        // storage, or too little space.
        if (SettingsNavigator.isSdCardAvailable()) {
            if (SettingsNavigator.hasEnoughSpace()) {
                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    String photoName = System.currentTimeMillis() + PhotoUtils.PHOTO_SUFFIX;
                    photoFile = new File(PhotoUtils.getStorageDir(PhotoUtils.PHOTO_DIR), photoName);
                    // The target file is created before the camera starts; the camera writes into
                    // it through EXTRA_OUTPUT.
                    CommonUtils.createFile(photoFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));

                    photoPath = photoFile.getPath();
                    activity.startActivityForResult(intent, 212);
                } catch (ActivityNotFoundException e) {
                    callback.onError("打开相机失败");
                }
            } else {
                callback.onError("无SD存储卡或空间不足，无法完成该操作");
            }
        } else {
            callback.onError("无SD存储卡，无法完成该操作");
        }
    }

    public void pickImage(Activity activity, DataCallback callback) {
        this.activity = activity;
        this.callback = callback;

        Intent intent;
        // Before KitKat a generic image content picker is used; from KitKat on, the gallery opens
        // on external media.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }

        activity.startActivityForResult(intent, 211);
    }

    /**
     * Gallery results with null data or no data URI, and camera results other than OK, are dropped
     * without any callback.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // image picked from the gallery
            case 211:
                if (data != null && data.getData() != null) {
                    // BitmapUtils resolves the path, and an empty result is reported as a
                    // file-format error.
                    String imagePath = BitmapUtils.getPathFromIntent(activity, data);
                    if (TextUtils.isEmpty(imagePath)) {
                        callback.onError("文件格式须为JPG或PNG");
                    } else {
                        callback.onImagePicked(imagePath);
                    }
                }
                break;

            // photo taken with the camera
            case 212:
                // The camera writes to the file fixed through EXTRA_OUTPUT and returns no data URI.
                if (resultCode == Activity.RESULT_OK) {
                    // photoPath is empty only if takePhoto never reached its assignment on this
                    // instance.
                    if (TextUtils.isEmpty(photoPath)) {
                        callback.onError("拍照失败");
                    } else {
                        callback.onImagePicked(photoPath);
                    }
                }

                break;
        }
    }

}
