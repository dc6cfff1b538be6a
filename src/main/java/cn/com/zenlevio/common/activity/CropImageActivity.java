/*
 * Decodes the image from the intent's data URI and shows it. On the title-bar confirm button it
 * cuts a centred region of the requested aspect ratio, optionally shrinks it, writes it as a JPEG
 * into the cache directory and returns it. If the image cannot be read, a toast is shown and the
 * screen closes without setting a result.
 */
package cn.com.zenlevio.common.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.liver.doctor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Crops the image at getData() to the centred aspectX:aspectY part, scaled to outputX x outputY;
 * the result carries the file as data and its path as "image_url".
 */
public class CropImageActivity extends BaseActivity {

    private Bitmap source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(image);
        setTitle("裁剪图片");
        // Any failure to open or decode becomes a null bitmap, which the single check below
        // handles.
        try {
            InputStream in = getContentResolver().openInputStream(getIntent().getData());
            source = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            source = null;
        }
        if (source == null) {
            showToastShort("无法读取图片");
            finish();
            return;
        }
        image.setImageBitmap(source);
        TextView done = (TextView) getLayoutInflater().inflate(R.layout.title_right, null)
                .findViewById(R.id.tv_title_view);
        done.setVisibility(View.VISIBLE);
        done.setText("确定");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop();
            }
        });
        setWindowTitleRight(done);
    }

    private void crop() {
        Intent in = getIntent();
        int aspectX = in.getIntExtra("aspectX", 1);
        int aspectY = in.getIntExtra("aspectY", 1);
        int width = source.getWidth();
        // The crop starts from the full width and derives the height. For a 1200x800 image at 1:1
        // the height of 1200 is too tall, so the height becomes 800 and the width 800, giving an
        // 800x800 square.
        int height = width * aspectY / aspectX;
        if (height > source.getHeight()) {
            height = source.getHeight();
            width = height * aspectX / aspectY;
        }
        // The region is centred: for that example the left edge is (1200-800)/2 = 200 and the top
        // edge is 0.
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                (source.getHeight() - height) / 2, width, height);
        int outX = in.getIntExtra("outputX", width);
        int outY = in.getIntExtra("outputY", height);
        // Scaling happens only when the requested width is smaller than the crop. With outputX
        // 300, the 800x800 crop becomes 300 wide and outputY high, or 800 high when outputY is not
        // given.
        if (outX < width) {
            cropped = Bitmap.createScaledBitmap(cropped, outX, outY, true);
        }
        // A time-stamped name keeps successive crops from overwriting each other in the cache
        // directory.
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (Exception e) {
            // On a write failure the screen stays open with the image shown, so confirm can be
            // pressed again.
            showToastShort("图片保存失败");
            return;
        }
        setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)).putExtra("image_url", file.getAbsolutePath()));
        finish();
    }
}
