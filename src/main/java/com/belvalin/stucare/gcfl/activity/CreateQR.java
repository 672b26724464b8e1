/*
 * Reads the signed-in id from the "auto" preferences and has ZXing's QRCodeWriter encode it into a
 * bit matrix. BarcodeEncoder then turns the matrix into a bitmap, which is shown in iv_qrcode.
 */
package com.belvalin.stucare.gcfl.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.belvalin.stucare.gcfl.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.journeyapps.barcodescanner.BarcodeEncoder;

/**
 * Shows the signed-in user's id as a QR code, the code that a teacher's ScanQR reads.
 */
public class CreateQR extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_qr);

        final SharedPreferences auto = getSharedPreferences("auto", Activity.MODE_PRIVATE);
        // The id is read under the same "inputId" key that ScanQR uses for the teacher's own id.
        String userId = auto.getString("inputId", null); //로그인한 사용자 아이디

        ImageView qrImage = (ImageView)findViewById(R.id.iv_qrcode);

        try {
            // 600 by 600 is the requested pixel size, so the bitmap is 600 px square and the
            // ImageView scales it; an encoding failure is only logged, and the image stays empty.
            BitMatrix bitMatrix = new QRCodeWriter().encode(userId, BarcodeFormat.QR_CODE, 600, 600);
            Bitmap bitmap = new BarcodeEncoder().createBitmap(bitMatrix);
            qrImage.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }
}
