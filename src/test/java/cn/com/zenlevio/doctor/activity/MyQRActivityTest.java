/*
 * Seeds a signed-in doctor row and the patient-app address preference, then opens the QR screen
 * and checks each of its three tabs. Each check reads the shown code back from the image with
 * ZXing and compares the text labels under it. The seeding has to come before the activity is
 * built, because the first assertion runs straight after setup. A last loop flips between two tabs
 * and compares content-observer counts on the doctor table to show that repeated reloads leave no
 * registrations behind.
 */
package cn.com.zenlevio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.liver.doctor.R;
import cn.com.lo.util.PreferenceUtils;
import cn.com.zenlevio.common.store.bean.doctor.DoctorUser;
import cn.com.zenlevio.common.store.utils.DBUtils;
import cn.com.zenlevio.common.utils.UserUtils;

@RunWith(RobolectricTestRunner.class)
public class MyQRActivityTest {

    /**
     * Reads the drawable's pixels and runs ZXing's QR reader over them, returning the encoded
     * text. The cast needs a BitmapDrawable, and the reader throws if it finds no code in the
     * image.
     */
    static String decode(ImageView view) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // getPixels writes one int per pixel, row after row, with a stride equal to the width, so
        // the array needs width times height entries; a 300 by 300 image needs 90000.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    @Test
    public void showsTheThreeCodes() throws Exception {
        // The global user id and the inserted row carry the same id, so the screen can find this
        // record when it is set up.
        UserUtils.setUserId("d1");
        DoctorUser me = new DoctorUser();
        me.setUserId("d1");
        me.setOwerId("d1");
        me.setRealName("王医生");
        // The title assertion after the first tab depends on the level set here.
        me.setLevel(1);
        DBUtils.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).insert(me);
        PreferenceUtils.save("patientAppAddress", "http://127.0.0.1/p");

        MyQRActivity activity = Robolectric.buildActivity(MyQRActivity.class).setup().get();
        // Robolectric holds posted main-thread work until the looper is idled, so without this
        // call the image and labels could still be empty when read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1:18080/download/doctor/dHlwZT0xJnVpZD1kMQ==",
                decode((ImageView) activity.findViewById(R.id.iv_qr_code)));
        assertEquals("王医生", ((TextView) activity.findViewById(R.id.tv_qr_name)).getText().toString());
        assertEquals("主任医师", ((TextView) activity.findViewById(R.id.tv_qr_title)).getText().toString());

        FragmentTabHost tabs = (FragmentTabHost) activity.findViewById(android.R.id.tabhost);
        // This tab is expected to encode the stored patient-app address exactly as saved.
        tabs.setCurrentTab(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1/p", decode((ImageView) activity.findViewById(R.id.iv_qr_code)));
        assertEquals("患者端下载", ((TextView) activity.findViewById(R.id.tv_qr_name)).getText().toString());

        // This tab encodes the doctor-app download address without the per-doctor suffix that the
        // first tab adds.
        tabs.setCurrentTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1:18080/download/doctor", decode((ImageView) activity.findViewById(R.id.iv_qr_code)));
        assertEquals("医生端下载", ((TextView) activity.findViewById(R.id.tv_qr_name)).getText().toString());

        // Each showing of the doctor's own code reads the store; the read leaves nothing open behind it.
        Uri doctors = DBUtils.getInstance(activity).getUri(DoctorUser.class);
        // If each reload registered an observer and never removed it, three rounds would raise
        // this count by three and the final assertion would fail.
        int watching = shadowOf(activity.getContentResolver()).getContentObservers(doctors).size();
        for (int i = 0; i < 3; i++) {
            tabs.setCurrentTab(1);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("王医生", ((TextView) activity.findViewById(R.id.tv_qr_name)).getText().toString());
            tabs.setCurrentTab(2);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(watching, shadowOf(activity.getContentResolver()).getContentObservers(doctors).size());
    }
}
