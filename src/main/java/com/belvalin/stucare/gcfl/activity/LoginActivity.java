/*
 * Runs the login screen, which either skips straight to `MainActivity` for a user already saved in
 * the "auto" preferences, or handles a manual login. `onCreate` first builds the Volley queue and
 * reads the saved values, and asks Firebase Messaging for the device token, storing it when it
 * arrives. Only when no ID and no password are saved does it attach the login handler. That
 * handler checks the fields, maps the checked radio label to a user type, and sends a
 * `LoginRequest` with the stored token. A successful reply is saved under the same preference keys
 * read at startup, so the next launch logs in automatically.
 */
package com.belvalin.stucare.gcfl.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.messaging.FirebaseMessaging;
import com.belvalin.stucare.gcfl.R;

import com.android.volley.RequestQueue;
import com.android.volley.Response;

import com.android.volley.toolbox.Volley;

import com.google.android.gms.tasks.OnSuccessListener;

import org.json.JSONException;
import org.json.JSONObject;

import gcfl.net.LoginRequest;

public class LoginActivity extends AppCompatActivity {

    // One queue for the screen's requests, stopped when the screen goes.
    public RequestQueue requestQueue;

    public EditText et_id, et_pwd;
    public Button btn_register, btn_login;
    public TextView passfirst;
    public RadioGroup rg;

    /**
     * These three hold the values read from the "auto" preferences; all three must be non-null for
     * auto-login.
     */
    public String savedId;
    public String savedPwd;
    public String savedType;
    /**
     * Set from the checked radio label on each login click and sent with the request.
     */
    public String userType;

    /**
     * Holds the most recent blank-field dialog, replaced on each failed check.
     */
    public AlertDialog alertDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The queue is created before the auto-login early return, so `onDestroy` always finds it
        // set.
        requestQueue = Volley.newRequestQueue(this);

        et_id = (EditText)findViewById(R.id.et_id);
        et_pwd = (EditText)findViewById(R.id.et_pass);
        btn_login = (Button)findViewById(R.id.btn_login);
        btn_register = (Button)findViewById(R.id.btn_register);
        rg = (RadioGroup)findViewById(R.id.radioGroup1);
        passfirst = (TextView)findViewById(R.id.passfirst);

        // Only the ID, password and type values read here affect routing below; the other keys are
        // written by the success handler.
        SharedPreferences auto = getSharedPreferences("auto", Activity.MODE_PRIVATE);
        String savedCode = auto.getString("inputCode", null);
        savedId = auto.getString("inputId", null);
        savedPwd = auto.getString("inputPwd", null);
        savedType = auto.getString("inputType", null);
        String savedToken = auto.getString("inputToken", null);
        String savedDomain = auto.getString("userDomain", null);
        String savedUrl = auto.getString("userUrl", null);
        String savedHomepage = auto.getString("userHomepage", null);
        String savedSchoolName = auto.getString("userSchoolName", null);

        // 토큰 받아오기
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new OnSuccessListener() {
            @Override
            public void onSuccess(Object o) {
                String deviceToken = (String) o;
                Log.d("Token", "token received");
                SharedPreferences.Editor token = getSharedPreferences("auto", Activity.MODE_PRIVATE).edit();
                token.putString("inputToken", deviceToken);
                // `commit()` writes synchronously, so a later read of "inputToken" on this thread
                // sees the value once this has run.
                token.commit();
            }
        });

        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent registerActivity = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(registerActivity);
                // Finishing removes the login screen from the back stack before registration
                // opens.
                finish();
            }
        });

        passfirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent firstlogintActivity = new Intent(LoginActivity.this, FirstLoginActivity.class);
                startActivity(firstlogintActivity);
                // Finishing removes the login screen from the back stack before the first-login
                // screen opens.
                finish();
            }
        });

        // 자동로그인 시 화면전환 처리
        if(savedId != null && savedPwd != null && savedType != null){
            Toast.makeText(this, savedId + "님 환영합니다.", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        else if(savedId == null && savedPwd == null){
            btn_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String inputId = et_id.getText().toString();
                    String inputPwd = et_pwd.getText().toString();

                    // The checked button's visible text decides the type, so the labels in the
                    // layout must match the cases below.
                    int id = rg.getCheckedRadioButtonId();
                    String temp = ((RadioButton)findViewById(id)).getText().toString();

                    // "교사" maps to teacher, "학부모" to parent and "학생" to student; any other label
                    // leaves `userType` at its previous value, null before the first match.
                    switch (temp){
                        case "교사":
                            userType = "teacher";
                            break;
                        case "학부모":
                            userType = "parent";
                            break;
                        case "학생":
                            userType = "student";
                            break;
                    }

                    // The ID is checked before the password, so if both are blank only the ID
                    // dialog appears.
                    if(inputId.equals("")){
                        LoginActivity activity = LoginActivity.this;
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage("아이디는 빈 칸일 수 없습니다");
                        builder.setPositiveButton("확인", null);
                        AlertDialog dialog = builder.create();
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.setOnCancelListener(null);
                        dialog.setOnDismissListener(null);
                        alertDialog = dialog;
                        alertDialog.show();
                    }
                    else if(inputPwd.equals("")){
                        LoginActivity activity = LoginActivity.this;
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage("비밀번호는 빈 칸일 수 없습니다");
                        builder.setPositiveButton("확인", null);
                        AlertDialog dialog = builder.create();
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.setOnCancelListener(null);
                        dialog.setOnDismissListener(null);
                        alertDialog = dialog;
                        alertDialog.show();
                    }
                    else{
                        Response.Listener responseListener = new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                try {
                                    JSONObject jsonResponse = new JSONObject((String)response);
                                    boolean isSuccess = jsonResponse.getBoolean("success");

                                    if(isSuccess){
                                        // All nine keys are required; a missing one throws
                                        // `JSONException` before the message toast, so nothing is
                                        // saved and the screen does not change.
                                        String schoolCode = jsonResponse.getString("schoolCode");
                                        String userID = jsonResponse.getString("userID");
                                        String userPassword = jsonResponse.getString("userPassword");
                                        String humanType = jsonResponse.getString("humanType");
                                        String domain = jsonResponse.getString("schoolDomain");
                                        String url = jsonResponse.getString("schoolUrl");
                                        String homepage = jsonResponse.getString("schoolHomepage");
                                        String schoolName = jsonResponse.getString("schoolName");

                                        String message = jsonResponse.getString("message");
                                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                                        // The values stored are those the server returned, not the
                                        // typed text, and the keys match those read in `onCreate`,
                                        // which enables auto-login next time.
                                        SharedPreferences auto = getSharedPreferences("auto", Activity.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = auto.edit();
                                        editor.putString("inputCode", schoolCode);
                                        editor.putString("inputId", userID);
                                        editor.putString("inputPwd", userPassword);
                                        editor.putString("inputType", humanType);
                                        editor.putString("userDomain", domain);
                                        editor.putString("userUrl", url);
                                        editor.putString("userHomepage", homepage);
                                        editor.putString("userSchoolName", schoolName);
                                        // `commit()` finishes writing before `MainActivity`
                                        // starts, so a read of these keys there sees the new
                                        // values.
                                        editor.commit();

                                        Intent mainActivity = new Intent(LoginActivity.this, MainActivity.class);
                                        startActivity(mainActivity);
                                        finish();
                                    } else{
                                        String message = jsonResponse.getString("message");
                                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                    }
                                }catch (JSONException e){
                                    // A malformed reply is only printed to the log; the user gets
                                    // no message.
                                    e.printStackTrace();
                                }
                            }
                        };

                        SharedPreferences prefs = getSharedPreferences("auto", MODE_PRIVATE);
                        // The token is read at click time and is null if Firebase has not
                        // delivered one yet; the null is passed on unchanged.
                        String token = prefs.getString("inputToken", null);
                        // Only whether a token exists is logged, not its value.
                        Log.d("userToken", token != null ? "token present" : "token missing");
                        // The typed ID and password are sent untrimmed, along with the mapped
                        // type, the token and the fixed "gcfl" value.
                        LoginRequest loginRequest = new LoginRequest("gcfl", inputId, inputPwd, userType, token, responseListener);
                        requestQueue.add(loginRequest);
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Stopping the queue before `super.onDestroy()` keeps late replies from reaching this
        // finished screen, including after the auto-login redirect.
        requestQueue.stop();
        super.onDestroy();
    }
}
