/*
 * Loads a chat video's thumbnail in the background and binds it to a list row. It first tries the
 * thumbnail file, downloading to it when missing through ImageLoadTask.load. If that yields
 * nothing, it makes a frame from the locally stored video. On the main thread it caches the
 * result, shows it, sets a click handler that opens the player and sends the read receipt, and
 * notifies the adapter.
 */
package cn.com.zenlevio.common.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.VideoMessageBody;

import cn.com.zenlevio.common.activity.BaseActivity;
import cn.com.zenlevio.common.activity.ShowVideoActivity;

/**
 * Shows a chat video's thumbnail: read from disk, else downloaded, else made from the local video;
 * then cached, played on click, and the adapter told. Arguments: thumbnail path, thumbnail url,
 * image view, activity, message, adapter.
 */
public class VideoThumbLoader extends AsyncTask<Object, Void, Bitmap> {

    private String thumbPath;
    private ImageView view;
    private BaseActivity activity;
    private EMMessage message;
    private BaseAdapter adapter;

    @Override
    protected Bitmap doInBackground(Object... args) {
        thumbPath = (String) args[0];
        view = (ImageView) args[2];
        activity = (BaseActivity) args[3];
        message = (EMMessage) args[4];
        adapter = (BaseAdapter) args[5];
        // No fallback file is given, so a missing thumbnail goes straight to the download from
        // args[1]. A failed download returns null.
        Bitmap bitmap = ImageLoadTask.load(thumbPath, null, (String) args[1]);
        String video = ((VideoMessageBody) message.getBody()).getLocalUrl();
        // A frame is taken from the video only when no thumbnail was loaded and a local video path
        // exists. MINI_KIND asks for a frame of at most 512x384, and createVideoThumbnail can
        // itself return null.
        return bitmap != null || video == null ? bitmap
                : ThumbnailUtils.createVideoThumbnail(video, MediaStore.Images.Thumbnails.MINI_KIND);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // The result is cached under the thumbnail path even when it came from the video, so later
        // lookups by that path hit the cache.
        ImageCache.getInstance().put(thumbPath, bitmap);
        view.setImageBitmap(bitmap);
        view.setClickable(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoMessageBody body = (VideoMessageBody) message.getBody();
                Intent intent = new Intent(activity, ShowVideoActivity.class);
                // All three locations are passed so the player can use the local file when
                // present, or fetch the remote one with the secret.
                intent.putExtra("localpath", body.getLocalUrl());
                intent.putExtra("secret", body.getSecret());
                intent.putExtra("remotepath", body.getRemoteUrl());
                ImageLoadTask.ack(message);
                activity.startActivity(intent);
            }
        });
        // The adapter is told the data changed so the list rebinds its rows after the thumbnail
        // arrives.
        adapter.notifyDataSetChanged();
    }
}
