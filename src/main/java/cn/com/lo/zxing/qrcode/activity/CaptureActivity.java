/*
 * Opens the camera in onResume and releases it in onPause. The preview starts only once the
 * SurfaceView's surface exists and stops when the surface goes. Each preview frame's luminance is
 * fed to a QRCodeReader. The first frame that decodes stops the frame callbacks and puts its text
 * in resultView.
 */
package cn.com.lo.zxing.qrcode.activity;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

import cn.com.liver.doctor.R;

/**
 * Scan screen: decodes the camera's preview frames until one holds a QR code, then shows its text.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private final QRCodeReader reader = new QRCodeReader();
    private Camera camera;
    private TextView resultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lo_capture);
        resultView = (TextView) findViewById(R.id.lo_capture_result);
        ((SurfaceView) findViewById(R.id.lo_capture_preview)).getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open returns null without a back camera and throws when the camera is in use
            // or not allowed; both cases end in the no-camera message.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            resultView.setText(R.string.lo_capture_no_camera);
        } else {
            camera.setPreviewCallback(this);
        }
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            // The callback is cleared before release so no frame reaches a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Null here when the camera could not be opened.
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (IOException e) {
                resultView.setText(R.string.lo_capture_no_camera);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        try {
            // Takes the first width times height bytes of the frame as luminance, which is the Y
            // plane of the default NV21 preview format.
            String text = reader.decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                    data, size.width, size.height, 0, 0, size.width, size.height, false)))).getText();
            // Stops after the first decode so later frames cannot overwrite the result; the
            // preview keeps running.
            camera.setPreviewCallback(null);
            resultView.setText(text);
        } catch (ReaderException e) {
            // no code in this frame: wait for the next one
        }
    }
}
