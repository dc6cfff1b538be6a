/*
 * Shows a swipeable pager of the image paths taken from the launching intent. Each page is an
 * ImageView created on demand, and the universal image loader fills it asynchronously.
 */
package cn.com.zenlevio.common.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.zenlevio.common.adapter.ImageAdapter;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.common.view.MedicalViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Pages through EXTRA_IMAGES (image paths), starting at EXTRA_ID.
 */
public class BrowseImageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String[] images = getIntent().getStringArrayExtra(ExtraKeys.EXTRA_IMAGES);
        MedicalViewPager pager = new MedicalViewPager(this);
        setContentView(pager);
        setTitle("查看图片");
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A missing extra gives an empty pager rather than a crash.
                return images == null ? 0 : images.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(BrowseImageActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageLoader.getInstance().displayImage(ImageAdapter.toUri(images[position]), image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages leaving the pager's kept range are removed from the container, and they
                // are rebuilt and reloaded if the user scrolls back to them.
                container.removeView((View) object);
            }
        });
        // This is set after the adapter so there is a count to apply the index against, and it
        // defaults to the first page when no EXTRA_ID is given.
        pager.setCurrentItem(getIntent().getIntExtra(ExtraKeys.EXTRA_ID, 0));
    }
}
