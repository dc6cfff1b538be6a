/*
 * Reads userName, sex and headUrl from the starting Intent and shows them above the screen's
 * layout.
 */
package cn.com.zenlevio.circle.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.common.activity.BaseActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Posts published by one user ("fansNo"), headed by the user's avatar, name and sex.
 */
public class CircleTieziPublishedActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_circle_posts);
        String userName = getIntent().getStringExtra("userName");
        String sex = getIntent().getStringExtra("sex");
        String headUrl = getIntent().getStringExtra("headUrl");
        // The title bar shows the user name; the name view adds the sex after two spaces when one
        // is given.
        setTitle(userName);
        ((TextView) findViewById(R.id.ui_circle_name)).setText(TextUtils.isEmpty(sex) ? userName
                : userName + "  " + sex);
        ImageView head = (ImageView) findViewById(R.id.ui_circle_head);
        // A null or empty URL shows the bundled default avatar; otherwise ImageLoader loads the
        // image into head.
        if (TextUtils.isEmpty(headUrl)) {
            head.setImageResource(R.drawable.default_avatar);
        } else {
            ImageLoader.getInstance().displayImage(headUrl, head);
        }
    }
}
