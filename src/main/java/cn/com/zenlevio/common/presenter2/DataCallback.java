package cn.com.zenlevio.common.presenter2;

/**
 * onImagePicked receives the path of a picked or shot image, not an error message.
 */
public interface DataCallback {
    void onError(String errMsg);

    void onImagePicked(String imagePath);
}
