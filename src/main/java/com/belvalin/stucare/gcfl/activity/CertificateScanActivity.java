/*
 * On create it warns and starts a CertificateScanTimer when the camera permission is missing. It
 * then reads the user type and school name from the "auto" preferences, and for a teacher it fills
 * both titles from the launching intent and wires the scan button to start ScanQR with both codes.
 * The permission callback handles request code 1001 in three ways. A grant restarts the app's
 * launch task, a plain denial restarts it after 6 seconds, and a "don't ask again" denial cycles
 * two toasts for about 15 seconds before opening this app's settings page.
 */
package com.belvalin.stucare.gcfl.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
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
 * a notice dialog. The camera permission's answer is handled as PenaltyScanActivity handles it.
 */
public class CertificateScanActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificate_scan);

        //카메라 퍼미션 체크
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // Runtime permissions exist only from API 23, so older devices skip the check; the
            // timer is handed this activity, the toast, 2500 and 1000.
            if(ContextCompat.checkSelfPermission(CertificateScanActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                Toast toast = Toast.makeText(this, "카메라 권한 승인이 필요합니다.", Toast.LENGTH_LONG);
                toast.show();
                CertificateScanTimer timer = new CertificateScanTimer(CertificateScanActivity.this, 2500, 1000, toast);
                timer.start();
            }
        }

        // The sign-in values live in the "auto" preferences: inputType picks the branch below and
        // userSchoolName becomes the action bar title.
        final SharedPreferences auto = getSharedPreferences("auto", Activity.MODE_PRIVATE);
        String userType = auto.getString("inputType", null);  //사용자 구분값
        String schoolName = auto.getString("userSchoolName", null); //학교명
        ((WindowDecorActionBar)getSupportActionBar()).setTitle(schoolName); //학교이름 타이틀로 설정

        // Any value other than exactly "teacher", case included, gets only the dialog, and the
        // title texts and scan button are then left without data or listener.
        if(!userType.equals("teacher")){
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
            alertBuilder.setMessage("교사가 아니므로 QR스캔이 작동하지 않습니다!!");
            // A null listener means the button only dismisses the dialog.
            alertBuilder.setPositiveButton("확인", null);
            AlertDialog dialog = alertBuilder.create();
            dialog.show();
        }else{

            Bundle extras = getIntent().getExtras();
            // QRmainActivity sends the codes as Integer (Serializable) extras.
            final Integer certificateCode = (Integer) extras.getSerializable("certificateCode"); //증명서 코드
            // Both codes are final so the click listener can capture them; they go on as Integer
            // extras, and ScanQR picks its certificate path when both extras are present.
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
                    // Finishing after startActivity takes this screen off the stack, so leaving
                    // ScanQR does not return here.
                    finish();
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1001 is handled; any other code falls out of the switch with no
        // action.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
        case 1001:
            // 요청한 권한을 사용자가 "허용"했다면 앱을 다시 시작합니다.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "승인이 허가 되었습니다.", Toast.LENGTH_LONG).show();

                // The launch intent with CLEAR_TASK and NEW_TASK discards the current task and
                // starts the launcher activity in a fresh one, so every screen is rebuilt with the
                // permission granted.
                Intent intent = getBaseContext().getPackageManager().
                        getLaunchIntentForPackage(getBaseContext().getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            // '다시 묻지 않음'을 체크하지 않고 요청한 권한을 사용자가 "거부"했다면 6초 후 앱을 다시 시작합니다.
            else if(shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                Toast.makeText(this, "승인이 거부 되었습니다.\n사용하실수 없습니다.", Toast.LENGTH_LONG).show();
                // The Handler is created on the main thread, where this callback runs, so the
                // restart is posted there 6000 ms later, whether or not this activity is still
                // showing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = getBaseContext().getPackageManager().
                                getLaunchIntentForPackage(getBaseContext().getPackageName());
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                }, 6000);
            }
            // '다시 묻지 않음'을 체크하고 요청한 권한을 사용자가 "거부"했다면 안내 메시지를 보여준 뒤 앱 설정 화면을 엽니다.
            else {
                Toast.makeText(this, "다시묻지 않음으로 승인이 거부 되었습니다.\n사용하실수 없습니다.", Toast.LENGTH_LONG).show();
                // Both toasts are made up front and kept final so the timers below can show them
                // again; a LENGTH_LONG toast lasts only a few seconds, so showing it again on each
                // tick keeps the text up.
                final Toast temp = Toast.makeText(this, "앱을 지우고 다시설치하셔야 권한 페이지가 나옵니다.", Toast.LENGTH_LONG);
                final Toast temp2 = Toast.makeText(this, "아니면 설정페이지 -> 애플리케이션에서 권한을 설정해주세요.\n그래야 사용하실수 있습니다.", Toast.LENGTH_LONG);
                temp.show();
                temp2.show();

                // Timing: this timer shows temp on each 1000 ms tick for 7500 ms, then the inner
                // timer does the same for temp2 for another 7500 ms, and 1500 ms after that the
                // settings page opens, about 16.5 s after the denial.
                new CountDownTimer(7500, 1000) {
                    public void onTick(long millisUntilFinished) {
                        temp.show();
                    }
                    public void onFinish() {
                        temp.show();

                        new CountDownTimer(7500, 1000) {
                            public void onTick(long millisUntilFinished) {
                                temp2.show();
                            }
                            public void onFinish() {
                                temp2.show();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent();
                                        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        // A package: URI naming this app makes
                                        // ACTION_APPLICATION_DETAILS_SETTINGS open this app's own
                                        // detail page, where the camera permission can be turned
                                        // on.
                                        Uri uri = Uri.fromParts("package", CertificateScanActivity.this.getPackageName(), null);
                                        intent.setData(uri);
                                        CertificateScanActivity.this.startActivity(intent);
                                    }
                                }, 1500);
                            }
                        }.start();
                    }
                }.start();
            }
            break;
        }
    }
}
