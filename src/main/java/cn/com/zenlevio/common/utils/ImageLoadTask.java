/*
 * Loads a chat image thumbnail off the main thread and then binds it to a row's ImageView.
 * doInBackground unpacks the positional arguments into fields, and load looks for the thumbnail
 * file, then the full-size file, then downloads from the url, before decoding at reduced size.
 * onPostExecute runs on the main thread with those same fields. It caches the bitmap, shows it,
 * and installs a click handler that opens the viewer and sends the read receipt through ack.
 * VideoThumbLoader reuses load and ack.
 */
package cn.com.zenlevio.common.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import cn.com.zenlevio.common.activity.BaseActivity;
import cn.com.zenlevio.common.activity.ShowBigImage;

/**
 * Shows a chat image's thumbnail: read from disk, else made from the full-size file, else downloaded;
 * then cached and opened full size on click. Arguments: thumbnail path, full-size path, remote url,
 * chat type, image view, activity, message.
 */
public class ImageLoadTask extends AsyncTask<Object, Void, Bitmap> {

    /**
     * Target length in pixels for the longer edge of a decoded thumbnail; it sets the sample size
     * in load.
     */
    private static final int THUMB_SIZE = 160;

    /**
     * These fields are written in doInBackground and read in onPostExecute and the click handler.
     * AsyncTask makes the background writes visible to the main thread.
     */
    private String thumbPath;
    private String localFullPath;
    private String remoteUrl;
    private ImageView view;
    private BaseActivity activity;
    private EMMessage message;

    @Override
    protected Bitmap doInBackground(Object... args) {
        thumbPath = (String) args[0];
        localFullPath = (String) args[1];
        remoteUrl = (String) args[2];
        view = (ImageView) args[4];
        activity = (BaseActivity) args[5];
        message = (EMMessage) args[6];
        return load(thumbPath, localFullPath, remoteUrl);
    }

    /** The thumbnail at path, else made from the file at fallback, else downloaded from url to path. */
    static Bitmap load(String path, String fallback, String url) {
        // With no thumbnail path there is nowhere to read or download to, so nothing is decoded.
        if (path == null) {
            return null;
        }
        File file = new File(path);
        // The full-size local file is preferred over a download. The download branch runs only
        // when both the thumbnail and the fallback are absent.
        if (!file.exists() && fallback != null && new File(fallback).exists()) {
            file = new File(fallback);
        } else if (!file.exists() && url != null) {
            // The download is written straight to the thumbnail path, so the next call finds it on
            // disk.
            file.getParentFile().mkdirs();
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                // The partial file is removed so a later call does not treat a cut-off download as
                // an existing thumbnail.
                file.delete();
                return null;
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, so choosing a sample size costs no pixel
        // memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        // For example, a 1280x960 file gives 1280 / 160 = 8 and decodes to about 160x120. A 100x80
        // file gives 0, which is raised to 1, so it decodes at full size. The decoder rounds
        // sample sizes down to a power of two.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / THUMB_SIZE);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    /** Sends the read receipt for a received one-to-one message seen full size. */
    static void ack(EMMessage message) {
        if (message != null && message.direct == EMMessage.Direct.RECEIVE && !message.isAcked
                && message.getChatType() != EMMessage.ChatType.GroupChat) {
            try {
                EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
                message.isAcked = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // A failed load leaves the view as it was, with no image and no click handler.
        if (bitmap == null) {
            return;
        }
        // The bitmap is cached under the thumbnail path, even when it was decoded from the
        // full-size file.
        ImageCache.getInstance().put(thumbPath, bitmap);
        view.setImageBitmap(bitmap);
        view.setClickable(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ShowBigImage.class);
                // The choice is made at click time, so a full-size file that was saved after
                // binding is opened locally. Otherwise the viewer gets the secret and the remote
                // url to fetch it.
                File file = new File(localFullPath);
                if (file.exists()) {
                    intent.putExtra("uri", Uri.fromFile(file));
                } else {
                    intent.putExtra("secret", ((ImageMessageBody) message.getBody()).getSecret());
                    intent.putExtra("remotepath", remoteUrl);
                }
                ack(message);
                activity.startActivity(intent);
            }
        });
    }
}
