package cn.com.lo.zxing.android.encode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.com.lo.zxing.image.BitmapDecoder;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeEncoderTest {

    /** A QR code as the QR screens make it, saved, read back down-sampled by BitmapDecoder, and decoded. */
    @Test
    public void encodedCodeDecodesBack() throws Exception {
        String text = "http://127.0.0.1/doctor?id=医生42";
        Bitmap code = new QRCodeEncoder().createQRCode(text, 2600, 2600);
        assertEquals(2600, code.getWidth());
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            code.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bitmap read = BitmapDecoder.decodeFile(file);
        assertTrue(read.getWidth() <= 1280 && read.getHeight() <= 1280);
        int[] pixels = new int[read.getWidth() * read.getHeight()];
        read.getPixels(pixels, 0, read.getWidth(), 0, 0, read.getWidth(), read.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(read.getWidth(), read.getHeight(), pixels)));
        assertEquals(text, new QRCodeReader().decode(image).getText());
    }
}
