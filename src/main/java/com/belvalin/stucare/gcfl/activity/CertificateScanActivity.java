package com.belvalin.stucare.gcfl.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.WindowDecorActionBar;
import androidx.core.content.ContextCompat;

import com.belvalin.stucare.gcfl.R;

import gcfl.net.CertificateScanTimer;

/**
 * Screen for one certificate and class time picked earlier, the certificate twin of
 * PenaltyScanActivity. For a teacher it opens ScanQR with both codes; any other user type gets only
 * a notice dialog.
 */
public class CertificateScanActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificate_scan);

        //카메라 퍼미션 체크
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(ContextCompat.checkSelfPermission(CertificateScanActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                Toast toast = Toast.makeText(this, "카메라 권한 승인이 필요합니다.", Toast.LENGTH_LONG);
                toast.show();
                CertificateScanTimer timer = new CertificateScanTimer(CertificateScanActivity.this, 2500, 1000, toast);
                timer.start();
            }
        }

        final SharedPreferences auto = getSharedPreferences("auto", Activity.MODE_PRIVATE);
        String userType = auto.getString("inputType", null);  //사용자 구분값
        String schoolName = auto.getString("userSchoolName", null); //학교명
        ((WindowDecorActionBar)getSupportActionBar()).setTitle(schoolName); //학교이름 타이틀로 설정

        if(!userType.equals("teacher")){
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
            alertBuilder.setMessage("교사가 아니므로 QR스캔이 작동하지 않습니다!!");
            alertBuilder.setPositiveButton("확인", null);
            AlertDialog dialog = alertBuilder.create();
            dialog.show();
        }else{

            Bundle extras = getIntent().getExtras();
            // QRmainActivity sends the codes as Integer (Serializable) extras.
            final Integer certificateCode = (Integer) extras.getSerializable("certificateCode"); //증명서 코드
            final Integer classTimeCode = (Integer) extras.getSerializable("classTimeCode"); //교시 코드
            String certificateName = extras.getString("certificateName"); //증명서 이름
            String classTimeName = extras.getString("classTimeName"); //교시 이름

            TextView titleText = (TextView)findViewById(R.id.tv_certificateTitle);
            TextView classTimeText = (TextView)findViewById(R.id.tv_classTimeTitle);

            titleText.setText(certificateName);
            classTimeText.setText("발급 시간 : "+classTimeName);

            ImageButton btn = (ImageButton)findViewById(R.id.btn_scan);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(CertificateScanActivity.this,ScanQR.class);
                    intent.putExtra("certificateCode",certificateCode);
                    intent.putExtra("classTimeCode",classTimeCode);
                    startActivity(intent);
                    finish();
                }
            });
        }
    }
}
