/*
 * Signs in as student 20301, opens CreateQR from the main menu's QR item, and checks that the
 * shown image decodes with ZXing's QRCodeReader back to that id.
 */
package com.belvalin.stucare.gcfl.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.belvalin.stucare.gcfl.PortalTestBase;
import com.belvalin.stucare.gcfl.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

public class CreateQRTest extends PortalTestBase {

    @Test
    public void signedInIdShowsAsAQrCodeThatDecodesBackToIt() throws Exception {
        MainActivity main = signIn("20301", "stu1234", "학생");
        // The menu is built by hand so that clickMenuItem can find action_qrcode.
        main.onCreateOptionsMenu(new RoboMenu(main));
        shadowOf(main).clickMenuItem(R.id.action_qrcode);
        CreateQR screen = open(main, CreateQR.class);

        Bitmap qr = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // HybridBinarizer turns the ARGB pixels into black and white for the reader. decode throws
        // if no code is found, which fails the test.
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        assertEquals("20301", new QRCodeReader().decode(image).getText());
    }
}
