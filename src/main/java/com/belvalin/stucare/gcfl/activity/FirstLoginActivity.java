/*
 * Runs the first-login screen, where a user enters a student number and a name and the server
 * checks the pair. `onCreate` wires two buttons: one goes straight to the password-change screen,
 * and the other checks both fields and then sends a `FirstLoginRequest` through the screen's
 * Volley queue. The response listener parses the JSON reply. On success it calls
 * `showPasswordConfirm`, which offers the password-change screen, the login screen, or staying
 * here. `onDestroy` stops the queue the requests were added to.
 */
package com.belvalin.stucare.gcfl.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.belvalin.stucare.gcfl.R;

import com.android.volley.RequestQueue;
import com.android.volley.Response;

import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

import gcfl.net.FirstLoginRequest;

public class FirstLoginActivity extends AppCompatActivity {

    // One queue for the screen's requests, stopped when the screen goes.
    public RequestQueue requestQueue;
    /**
     * Both fields are read only when the input button is clicked, so their text is taken as typed
     * at that moment.
     */
    public EditText et_num, et_name;
    public Button btn_input;
    /**
     * Holds the most recent blank-field dialog; each failed check replaces it with a new one.
     */
    public AlertDialog alertDialog;

    /**
     * Shows the server's message framed by blank lines and asks whether to change the password;
     * "yes" goes to `ChangepassActivity`, "no" to `LoginActivity`, and "close" stays here.
     */
    public void showPasswordConfirm(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle("초기 비밀번호 확인");
        builder.setMessage("\n" + message + "\n\n비밀번호를 변경하시겠습니까?");
        // A null listener makes the neutral button just dismiss the dialog, so the user remains on
        // this screen and can submit again.
        builder.setNeutralButton("닫기", null);
        builder.setPositiveButton("예", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent changePass = new Intent(FirstLoginActivity.this, ChangepassActivity.class);
                startActivity(changePass);
                // Finishing keeps this screen off the back stack, so back from the next screen
                // does not return here.
                finish();

                // The toast uses the application context because this activity has just been told
                // to finish.
                Toast.makeText(getApplicationContext(), "비밀번호변경하기로 이동하기",
                        Toast.LENGTH_LONG).show();
            }
        });
        builder.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent loginActivity = new Intent(FirstLoginActivity.this, LoginActivity.class);
                startActivity(loginActivity);
                finish();
                Toast.makeText(getApplicationContext(), "로그인 창으로 이동하기",
                        Toast.LENGTH_LONG).show();
            }
        });
        AlertDialog dialog = builder.create();
        // Back or an outside touch closes the dialog, and with null listeners nothing else
        // happens, the same as "close".
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(null);
        dialog.setOnDismissListener(null);
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_login);
        requestQueue = Volley.newRequestQueue(this);

        et_num = (EditText) findViewById(R.id.et_firsthakbun);
        et_name = (EditText) findViewById(R.id.et_studentname);
        btn_input = (Button) findViewById(R.id.btn_input);
        Button btn_change = (Button) findViewById(R.id.btn_passchange);

        //비밀번호 변경하러 가는 버튼
        btn_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), "비밀번호를 변경합니다.",
                        Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(FirstLoginActivity.this, ChangepassActivity.class);
                startActivity(intent);
                // Finishing means back from the password-change screen does not return to this
                // form.
                finish();

            }
        });

        //입력 버튼
        btn_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is not trimmed, so input of only spaces passes the blank checks below
                // and is sent as is.
                String hakbun = et_num.getText().toString();
                String name = et_name.getText().toString();

                // The student number is checked first, so if both fields are blank only its dialog
                // appears.
                if (hakbun.equals("")) {
                    FirstLoginActivity activity = FirstLoginActivity.this;
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage("학번은 빈 칸일 수 없습니다");
                    builder.setPositiveButton("확인", null);
                    AlertDialog dialog = builder.create();
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setOnCancelListener(null);
                    dialog.setOnDismissListener(null);
                    alertDialog = dialog;
                    alertDialog.show();

                } else if (name.equals("")) {
                    FirstLoginActivity activity = FirstLoginActivity.this;
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage("학생 이름은 빈 칸일 수 없습니다");
                    builder.setPositiveButton("확인", null);
                    AlertDialog dialog = builder.create();
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setOnCancelListener(null);
                    dialog.setOnDismissListener(null);
                    alertDialog = dialog;
                    alertDialog.show();

                } else {
                    Response.Listener responseListener = new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            try {
                                // The cast assumes the request delivers the raw reply as a String;
                                // the JSON is parsed from it here.
                                JSONObject jsonResponse = new JSONObject((String) response);
                                boolean success = jsonResponse.getBoolean("success");

                                if(success){
                                    // Each `getString` throws `JSONException` if its key is
                                    // absent, which jumps to the catch before the message toast or
                                    // dialog appears.
                                    String userCode = jsonResponse.getString("userCode");
                                    String userID = jsonResponse.getString("userID");
                                    String schoolName = jsonResponse.getString("schoolName");

                                    String message = jsonResponse.getString("message");
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                                    FirstLoginActivity activity = FirstLoginActivity.this;
                                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                    // The same server message shown in the toast becomes the body
                                    // of the confirmation dialog.
                                    showPasswordConfirm(message);


                                }else{
                                    String message = jsonResponse.getString("message");
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                }
                            }catch (JSONException e){
                                // A malformed reply is only printed to the log; the user sees no
                                // message and the form stays as it was.
                                e.printStackTrace();
                            }

                        }
                    };

                    // The raw field text is passed with the fixed "gcfl" value; the reply comes
                    // back on `responseListener`.
                    FirstLoginRequest firstLoginRequest= new FirstLoginRequest("gcfl",hakbun, name, responseListener);
                    requestQueue.add(firstLoginRequest);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // The queue is stopped before `super.onDestroy()` so no reply is delivered to this
        // finished screen.
        requestQueue.stop();
        super.onDestroy();
    }
}
