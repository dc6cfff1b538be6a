/*
 * Plays one video full screen in a VideoView with a MediaController.
 */
package cn.com.zenlevio.common.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.VideoView;

import cn.com.zenlevio.common.adapter.ImageAdapter;

import java.io.File;

/**
 * Plays a chat video from "localpath" when present, else streams "remotepath".
 */
public class ShowVideoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView video = new VideoView(this);
        setContentView(video);
        video.setMediaController(new MediaController(this));
        String local = getIntent().getStringExtra("localpath");
        String remote = getIntent().getStringExtra("remotepath");
        // The local path is used only when it is non-empty and names an existing file; otherwise
        // the remote path goes through ImageAdapter.toUri, so a relative path gets the image base
        // URL in front of it.
        if (!TextUtils.isEmpty(local) && new File(local).exists()) {
            video.setVideoPath(local);
        } else if (!TextUtils.isEmpty(remote)) {
            video.setVideoURI(Uri.parse(ImageAdapter.toUri(remote)));
        } else {
            // With no usable source the method returns before start(), so nothing plays.
            return;
        }
        video.start();
    }
}
