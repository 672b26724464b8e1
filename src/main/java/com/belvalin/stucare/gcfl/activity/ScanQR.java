/*
 * Starts the ZXing scanner as soon as it is created, and the scan result comes back in
 * onActivityResult. That method builds the endpoint from the saved domain and URL and picks a
 * certificate or penalty request from the launching intent's extras. It then sends the request and
 * finishes once the reply's message has been shown.
 */
package com.belvalin.stucare.gcfl.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.toolbox.Volley;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import org.json.JSONException;
import org.json.JSONObject;

import gcfl.net.CertificateRequest;
import gcfl.net.PenaltyRequest;

/**
 * Scans a student's QR code and records it on the portal: a certificate when certificateCode and
 * classTimeCode were given, otherwise the penalty penaltyCode. The scanned text is the student's id.
 */
public class ScanQR extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initiateScan opens the capture screen for a result, and its answer arrives in
        // onActivityResult below.
        new IntentIntegrator(this).initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        // A null result means this activity result did not come from the scanner, so it gets the
        // default handling.
        if(result == null){
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // 스캔이 취소되면 화면을 닫는다
        if(result.getContents() == null){
            finish();
            return;
        }

        final SharedPreferences auto = getSharedPreferences("auto", Activity.MODE_PRIVATE);
        // The endpoint is userDomain + userUrl + a fixed PHP path; for example, a domain "d" and
        // url "/u" give "d/u/jsonPDO/penaltyInsert.php".
        String teacherId = auto.getString("inputId", null);
        String BASE_URL = auto.getString("userDomain", null);
        String URL = auto.getString("userUrl", null);
        String userId = result.getContents(); //스캔한 학생 아이디

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    String message = jsonResponse.getString("message");
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    // The screen closes only after a reply with a "message"; if the key is
                    // missing, the exception is logged and this screen stays open with no scanner.
                    finish();
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        };

        Intent intent = getIntent();
        // The certificate path needs both extras, as CertificateScanActivity puts them; otherwise
        // the penalty path runs, and a missing penaltyCode arrives as null.
        if(intent.hasExtra("certificateCode") && intent.hasExtra("classTimeCode")){
            Integer certificateCode = (Integer) intent.getSerializableExtra("certificateCode");
            Integer classTimeCode = (Integer) intent.getSerializableExtra("classTimeCode");
            CertificateRequest certificateRequest = new CertificateRequest(certificateCode, classTimeCode, teacherId, userId,
                    BASE_URL + URL + "/jsonPDO/certificateInsert.php", responseListener);
            // Each scan builds its own Volley queue, which is neither kept nor stopped.
            Volley.newRequestQueue(ScanQR.this).add(certificateRequest);
        }else{
            String penaltyCode = intent.getStringExtra("penaltyCode");
            PenaltyRequest penaltyRequest = new PenaltyRequest(penaltyCode, teacherId, userId,
                    BASE_URL + URL + "/jsonPDO/penaltyInsert.php", responseListener);
            Volley.newRequestQueue(ScanQR.this).add(penaltyRequest);
        }
    }
}
