/*
 * Feeds raw camera preview frames to CaptureActivity through Robolectric's camera shadow. A flat
 * grey frame must leave the result text at its hint, and the same frame with a QR code pasted into
 * it must put the code's text there.
 */
package cn.com.lo.zxing.qrcode.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import cn.com.liver.doctor.R;
import cn.com.lo.zxing.android.encode.QRCodeEncoder;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    @Test
    public void decodesAFrameHoldingACodeAndWaitsOtherwise() throws Exception {
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // Reads the activity's private camera field by reflection, so renaming that field breaks
        // the test.
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(320, 240);
        camera.setParameters(parameters);
        TextView result = (TextView) activity.findViewById(R.id.lo_capture_result);
        String hint = result.getText().toString();

        // A YUV 4:2:0 frame is width×height luminance bytes plus half as many chroma bytes:
        // 320×240×3/2 = 115200.
        byte[] frame = new byte[320 * 240 * 3 / 2];
        // Mid-grey everywhere, so there is nothing to decode.
        java.util.Arrays.fill(frame, (byte) 128);
        shadowOf(camera).invokePreviewCallback(frame);
        assertEquals(hint, result.getText().toString());

        Bitmap code = new QRCodeEncoder().encodeAsBitmap("uid=d1", 200, 200);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                // Only the luminance plane is written: each pixel's low byte, which for a
                // black-and-white code equals its grey, lands at row y+20 and column x+60, placing
                // the 200×200 code with corners at (60,20) and (259,219) inside the 320×240 frame.
                frame[(y + 20) * 320 + x + 60] = (byte) (code.getPixel(x, y) & 0xFF);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        assertEquals("uid=d1", result.getText().toString());
    }
}
