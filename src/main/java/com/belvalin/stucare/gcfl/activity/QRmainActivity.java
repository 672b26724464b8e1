/*
 * Builds the QR menu, where a user picks a penalty item, or a certificate type and a class period,
 * before opening the matching scan screen. The penalty items come from a Volley POST to the stored
 * domain and path plus "/jsonPDO/penaltyInfo.php", and its "result" array fills the penalty
 * spinner. The certificate and class-period choices are fixed maps built on the device. Each
 * spinner's selection listener copies the chosen code and label into public fields and relabels
 * its button. Each button then puts those fields into the intent for PenaltyScanActivity or
 * CertificateScanActivity and finishes this screen.
 */
package com.belvalin.stucare.gcfl.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.belvalin.stucare.gcfl.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.WindowDecorActionBar;

import gcfl.net.NamedItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QRmainActivity extends AppCompatActivity {
    /**
     * Spinner listeners write these fields and button handlers read them; each field starts null
     * and stays null until its spinner reports a selection.
     */
    public String penaltyCode=null; //파라미터 값 공통
    public String penaltyName=null;
    public Integer certificateCode = null;
    public Integer classTimeCode = null; //증명서와 발급시간 Spinner

    public String certificateName = null;
    public String classTimeName = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrmain);


        //--------------
        final SharedPreferences pref = getSharedPreferences("auto", Activity.MODE_PRIVATE);
        // The request URL is userDomain and userUrl joined directly, so the stored values must
        // already hold the scheme, the host and any slashes between them.
        final String BASE_URL = pref.getString("userDomain", null);
        String URL = pref.getString("userUrl", null);
        final String schoolName = pref.getString("userSchoolName", null);

        ((WindowDecorActionBar)getSupportActionBar()).setTitle(schoolName);

        Button penaltyScan = (Button)findViewById(R.id.btn_Penaltyscan);
        Button certificateScan = (Button) findViewById(R.id.btn_certificatescan);

        final Spinner penaltySpinner = (Spinner) findViewById(R.id.spinner_penalty);
        final Spinner certificateSpinner = (Spinner) findViewById(R.id.spinner_certificate);
        final Spinner classTimeSpinner = (Spinner) findViewById(R.id.spinner_classtime);

        String urlData;

        // The penalty button sends whatever penalty code and name were last selected, and
        // PenaltyScanActivity reads them back from its extras.
        penaltyScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QRmainActivity.this, PenaltyScanActivity.class);
                intent.putExtra("penaltyCode", penaltyCode);
                intent.putExtra("penaltyName",penaltyName);
                startActivity(intent);
                finish();
            }
        });

        certificateScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QRmainActivity.this, CertificateScanActivity.class);
                // The codes are Integer objects, so this call resolves to putExtra(String,
                // Serializable); they travel as Serializable extras and may be null.
                intent.putExtra("certificateCode", certificateCode);
                intent.putExtra("certificateName",certificateName);
                intent.putExtra("classTimeCode", classTimeCode);
                intent.putExtra("classTimeName", classTimeName);
                startActivity(intent);
                finish();
            }
        });

        // Method 1 is Volley's POST constant, and the request body is null, so the server receives
        // no parameters.
        urlData = BASE_URL + URL + "/jsonPDO/penaltyInfo.php";
        // 1 : POST 요청
        JsonObjectRequest penaltyRequest = new JsonObjectRequest(1, urlData,
                null, new Response.Listener() {
            @Override
            public void  onResponse(Object response) {
                JSONObject mJsonObject = null;
                JSONArray JsonArray = null;

                try {
                    // The response must be a JSON object whose "result" array holds objects with
                    // penaltyKey and penaltyTitle; a missing key throws JSONException, which stops
                    // parsing and leaves only the items read so far.
                    mJsonObject = (JSONObject) response;
                    JsonArray = mJsonObject.getJSONArray("result");
                    Log.d("JsonArray::", JsonArray.toString());

                    ArrayList<NamedItem> penaltyList = new ArrayList<NamedItem>();
                    for (int i = 0; i < JsonArray.length(); i++) {

                        JSONObject Obj = JsonArray.getJSONObject(i);

                        /*JSONObject의 getString(String key)
                        key 값이 없으면 예외가 발생할 수 있으니 try catch문으로 묶어 줘야 합니다.
                        */

                        Log.d("Obj ::", Obj.toString());

                        NamedItem m = new NamedItem();

                        m.code = Obj.getString("penaltyKey");
                        m.name = Obj.getString("penaltyTitle");
                        penaltyList.add(m);

                        // The adapter is rebuilt and set on every pass over the same list, so
                        // after the last pass the spinner shows every item; ArrayAdapter displays
                        // each NamedItem through its toString.
                        ArrayAdapter<NamedItem> penaltySpinAdapter = new ArrayAdapter<NamedItem>(QRmainActivity.this, android.R.layout.simple_spinner_item, penaltyList);
                        penaltySpinAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                        penaltySpinner.setAdapter(penaltySpinAdapter);

                    }

                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            // Errors are ignored, which leaves the penalty spinner empty and the penalty fields
            // null.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        Volley.newRequestQueue(this).add(penaltyRequest);

        /******** Spinner Value 선언 부분 ********/

        penaltySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                NamedItem info = (NamedItem) penaltySpinner.getSelectedItem();
                penaltyCode = info.code;
                penaltyName = info.name;
                penaltyScan.setText(penaltyName + " 항목으로 QR코드 스캔하기");
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                                    /*do nothing*/
            }
        });



        // Certificate codes are not consecutive (1, 2, 7 and 8), and the spinner order follows
        // HashMap iteration, which Java does not tie to insertion order.
        HashMap<Integer, String> certificateHashMap = new HashMap<>();
        certificateHashMap.put(1, "외출증 발급");
        certificateHashMap.put(2, "조퇴증 발급");
        certificateHashMap.put(7, "입실증 발급");
        certificateHashMap.put(8, "상담증 발급");
        ArrayList<CertificateItem> certificateList = new ArrayList<CertificateItem>();
        for(Map.Entry<Integer, String> entry : certificateHashMap.entrySet()) {
            Integer sCode = entry.getKey();
            String sLabel = entry.getValue();
            certificateList.add(new CertificateItem(sCode,sLabel));
        }

        ArrayAdapter<CertificateItem> certificateSpinAdapter = new ArrayAdapter<CertificateItem>(QRmainActivity.this, android.R.layout.simple_spinner_item, certificateList);
        certificateSpinAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        certificateSpinner.setAdapter(certificateSpinAdapter);

        certificateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                CertificateItem info = (CertificateItem) certificateSpinner.getSelectedItem();
                certificateCode = info.code;
                certificateName = info.label;
                // The certificate button label joins the certificate name and the class-period
                // name, so each of the two listeners rewrites it using the other's current value.
                certificateScan.setText(certificateName + " 항목으로 " +classTimeName+ "QR코드 스캔하기");
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                                    /*do nothing*/
            }
        });

        HashMap<Integer, String> classHashMap = new HashMap<>();

        classHashMap.clear();

        // Periods 1 to 7 use their own numbers as codes, and the three other slots use 10, 11 and
        // 12, so codes 8 and 9 never occur.
        classHashMap.put(1, "1 교시");
        classHashMap.put(2, "2 교시");
        classHashMap.put(3, "3 교시");
        classHashMap.put(4, "4 교시");
        classHashMap.put(5, "5 교시");
        classHashMap.put(6, "6 교시");
        classHashMap.put(7, "7 교시");
        classHashMap.put(10, "조례");
        classHashMap.put(11, "종례");
        classHashMap.put(12, "점심시간");


        ArrayList<ClassTimeItem> classTimeList = new ArrayList<ClassTimeItem>();
        for(Map.Entry<Integer, String> entry : classHashMap.entrySet()) {
            Integer ccCode = entry.getKey();
            String ccLabel = entry.getValue();
            classTimeList.add(new ClassTimeItem(ccCode,ccLabel));
        }

        ArrayAdapter<ClassTimeItem> classTimeSpinAdapter = new ArrayAdapter<ClassTimeItem>(QRmainActivity.this, android.R.layout.simple_spinner_item, classTimeList);
        classTimeSpinAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        classTimeSpinner.setAdapter(classTimeSpinAdapter);

        classTimeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ClassTimeItem info3 = (ClassTimeItem) classTimeSpinner.getSelectedItem();
                classTimeCode = info3.code;
                classTimeName = info3.label;
                certificateScan.setText(certificateName+ " 항목으로 " +classTimeName+ "QR코드 스캔하기");
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                /*do nothing*/
            }
        });

    }

    /**
     * Pairs a class-period code with its label; toString returns the label because ArrayAdapter
     * shows each item's string form.
     */
    public static class ClassTimeItem {
        public Integer code;
        public String label;

        public ClassTimeItem(Integer code, String label) {
            this.code = code;
            this.label = label;
        }
        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * Holds the same code-and-label pair as ClassTimeItem, but for certificate types; the spinner
     * again shows the label.
     */
    public static class CertificateItem {
        public Integer code;
        public String label;


        public CertificateItem(Integer code, String label) {
            this.code = code;
            this.label = label;
        }


        @Override
        public String toString() {
            return label;
        }
    }

}
