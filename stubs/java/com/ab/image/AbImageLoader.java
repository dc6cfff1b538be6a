// Stand-in for the andbase image loader (com.ab.image): shows the image at a URL in a view, through
// the app's Universal Image Loader.
package com.ab.image;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class AbImageLoader {

    public static AbImageLoader newInstance(Context context) {
        return new AbImageLoader();
    }

    public void display(ImageView view, String url) {
        ImageLoader.getInstance().displayImage(url, view);
    }
}
