/*
 * Shows one image full screen in a FIT_CENTER ImageView. A local Uri in the "uri" extra takes
 * priority; otherwise the "remotepath" extra is turned into a URI by ImageAdapter.toUri and loaded
 * by ImageLoader. With neither extra the view stays empty.
 */
package cn.com.zenlevio.common.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import cn.com.zenlevio.common.adapter.ImageAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Full-size chat image: the local file "uri", else fetched from "remotepath".
 */
public class ShowBigImage extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(image);
        Uri uri = getIntent().getParcelableExtra("uri");
        String remote = getIntent().getStringExtra("remotepath");
        if (uri != null) {
            image.setImageURI(uri);
        } else if (remote != null) {
            ImageLoader.getInstance().displayImage(ImageAdapter.toUri(remote), image);
        }
    }
}
