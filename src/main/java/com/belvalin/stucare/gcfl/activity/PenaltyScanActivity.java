/*
 * Shows the scan screen for one penalty item and hands the user on to ScanQR. On Android 6.0 and
 * later it first warns when camera permission is missing. It then reads the user type and school
 * name from the "auto" preferences and sets the school name as the action-bar title. Only a user
 * whose type is "teacher" gets the penalty name and code from the launching intent, plus a working
 * scan button. The permission callback restarts the app when camera access is granted, restarts it
 * after a delay when it is denied, or, when the system will no longer ask, cycles guidance toasts
 * and then opens this app's settings page.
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

import com.belvalin.stucare.gcfl.R;

import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.WindowDecorActionBar;

import gcfl.net.PenaltyScanTimer;

public class PenaltyScanActivity extends AppCompatActivity {
    public static final int DEFAULT_FLAG =0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_penalty_scan);

        //카메라 퍼미션 체크
        	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                // When the camera is not granted, the toast is shown at once, then passed with the
                // values 2500 and 1000 to a PenaltyScanTimer that starts right away.
                if(ContextCompat.checkSelfPermission(PenaltyScanActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    Toast toast = Toast.makeText(this, "카메라 권한 승인이 필요합니다.", Toast.LENGTH_LONG);
                    toast.show();
        			PenaltyScanTimer timer = new PenaltyScanTimer(PenaltyScanActivity.this, 2500, 1000, toast);
        			timer.start();
        		}
        	}

        // Both values read as null if they were never stored in the "auto" preferences.
        final SharedPreferences auto = getSharedPreferences("auto", Activity.MODE_PRIVATE);
        String userType = auto.getString("inputType", null);  //사용자 구분값
        String schoolName = auto.getString("userSchoolName", null); //학교명
        ((WindowDecorActionBar)getSupportActionBar()).setTitle(schoolName); //학교이름 타이틀로 설정

        // Any type other than "teacher" gets a one-button, cancelable dialog with no listeners,
        // and the scan button gets no click handler.
        if(!userType.equals("teacher")){
        	int themeResId = 0; //다이얼로그 테마설정부분 
            // 메시지와 확인 버튼만 있는 다이얼로그를 띄운다
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this, themeResId);
            alertBuilder.setMessage("교사가 아니므로 QR스캔이 작동하지 않습니다!!");
            alertBuilder.setPositiveButton("확인", null);
            AlertDialog dialog = alertBuilder.create();
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnCancelListener(null);
            dialog.setOnDismissListener(null);
            dialog.show();
        }else{

            // The code and name are the extras put in by QRmainActivity's penalty button; the code
            // is final so the click listener can capture it.
            Bundle extras = getIntent().getExtras();
            final String penaltyCode = extras.getString("penaltyCode"); //인텐트로부터 벌점코드 받아와서 String에 저장
            String penaltyName = extras.getString("penaltyName"); //인텐트로부터 벌점이름 받아와서 String에 저장


            TextView titleText = (TextView)findViewById(R.id.tv_penaltyTitle); //벌점이름
            TextView idText = (TextView)findViewById(R.id.tv_penaltyId);  //벌점코드

            titleText.setText(penaltyName);
            idText.setText("벌점 코드 : "+penaltyCode);

            ImageButton btn = (ImageButton)findViewById(R.id.btn_scan);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the code goes on to ScanQR, and this screen finishes so Back does not
                    // return to it.
                    Intent intent = new Intent(PenaltyScanActivity.this,ScanQR.class);
                    intent.putExtra("penaltyCode",penaltyCode);
                    startActivity(intent);
                    finish();
                }
            });
        }
    }
    
    /**
     * Request code 1001 is the only case handled; any other code only reaches the superclass.
     */
    @Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		case 1001:
			// 요청한 권한을 사용자가 "허용"했다면 앱을 다시 시작합니다.
			if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(this, "승인이 허가 되었습니다.", Toast.LENGTH_LONG).show();

				// The package's launch intent with CLEAR_TASK and NEW_TASK replaces the current
				// task and starts the launcher activity fresh.
				Intent intent = getBaseContext().getPackageManager().
						getLaunchIntentForPackage(getBaseContext().getPackageName());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);

			}
			// '다시 묻지 않음'을 체크하지 않고 요청한 권한을 사용자가 "거부"했다면 6초 후 앱을 다시 시작합니다.
			else if(shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
				// This branch runs when access is denied but a rationale would still be shown, so
				// the user can be asked again; after 6000 ms the launch intent is started with
				// CLEAR_TASK only.
				Toast.makeText(this, "승인이 거부 되었습니다.\n사용하실수 없습니다.", Toast.LENGTH_LONG).show();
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
				// This branch runs when access is denied and no rationale would be shown; the two
				// hint toasts are created up front so the timers below can show them again.
				Toast.makeText(this, "다시묻지 않음으로 승인이 거부 되었습니다.\n사용하실수 없습니다.", Toast.LENGTH_LONG).show();
				final Toast temp = Toast.makeText(this, "앱을 지우고 다시설치하셔야 권한 페이지가 나옵니다.", Toast.LENGTH_LONG);
				final Toast temp2 = Toast.makeText(this, "아니면 설정페이지 -> 애플리케이션에서 권한을 설정해주세요.\n그래야 사용하실수 있습니다.", Toast.LENGTH_LONG);
				temp.show();
				temp2.show();
				
				// The first hint is shown again each second for 7.5 s, then a second 7.5 s timer
				// does the same for the second hint, and 1.5 s later the settings page opens,
				// about 7500 + 7500 + 1500 = 16500 ms after the callback.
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
					                    // The package-scheme URI points the settings screen at
					                    // this app's own details page.
					                    Uri uri = Uri.fromParts("package", PenaltyScanActivity.this.getPackageName(), null);
					                    intent.setData(uri);
					                    PenaltyScanActivity.this.startActivity(intent);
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
