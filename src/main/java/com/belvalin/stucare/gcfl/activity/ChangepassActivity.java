/*
 * Changes a user's password from a four-field form. The button first checks that each field is
 * non-empty, then sends the values through PasswordChangeRequest on the screen's Volley queue. The
 * JSON reply's message is shown as a toast. On success the screen opens LoginActivity and finishes
 * itself; otherwise the form stays open for another try.
 */
package com.belvalin.stucare.gcfl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.belvalin.stucare.gcfl.R;

import org.json.JSONException;
import org.json.JSONObject;

import gcfl.net.PasswordChangeRequest;

public class ChangepassActivity extends AppCompatActivity {

    // One queue for the screen's requests, stopped when the screen goes.
    public RequestQueue requestQueue;

    public EditText et_id, et_pass, et_newpass, et_newpass2;
    public Button btn_change;
    public AlertDialog alertDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepass);
        requestQueue = Volley.newRequestQueue(this);

        et_id = (EditText) findViewById(R.id.et_changeid);
        et_pass = (EditText) findViewById(R.id.et_changepass);
        et_newpass = (EditText) findViewById(R.id.et_newpass);
        et_newpass2 = (EditText) findViewById(R.id.et_newpass2);
        btn_change = (Button) findViewById(R.id.btn_change);

        btn_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userId = et_id.getText().toString();
                String userPass = et_pass.getText().toString();
                String newPass = et_newpass.getText().toString();
                String newPass2 = et_newpass2.getText().toString();

                // Fields are checked in form order and only the first empty one is reported, so a
                // form with both passwords empty names only the current one; text made of spaces
                // counts as filled, and the two new passwords are not compared with each other
                // here.
                if (userId.equals("")) {
                    showMessage("아이디는 빈 칸일 수 없습니다");
                } else if (userPass.equals("")) {
                    showMessage("현재 비밀번호는 빈 칸일 수 없습니다");
                } else if (newPass.equals("")) {
                    showMessage("새 비밀번호는 빈 칸일 수 없습니다");
                } else if (newPass2.equals("")) {
                    showMessage("새 비밀번호 확인은 빈 칸일 수 없습니다");
                } else {
                    Response.Listener<String> responseListener = new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonResponse = new JSONObject(response);
                                // getBoolean and getString throw JSONException when a key is
                                // missing or of the wrong type, and the catch only logs it, so a
                                // malformed reply shows no toast and leaves the form as it is.
                                boolean success = jsonResponse.getBoolean("success");
                                String message = jsonResponse.getString("message");
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                                // Only a true "success" leaves the screen; the server's message is
                                // shown either way.
                                if (success) {
                                    Intent loginActivity = new Intent(ChangepassActivity.this, LoginActivity.class);
                                    startActivity(loginActivity);
                                    finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    };

                    // The literal "gcfl" goes first, followed by the id, current password and both
                    // new passwords in the order the constructor takes them.
                    PasswordChangeRequest passwordChangeRequest = new PasswordChangeRequest("gcfl", userId, userPass, newPass, newPass2, responseListener);
                    requestQueue.add(passwordChangeRequest);
                }
            }
        });
    }

    /**
     * Each call builds a new dialog and keeps only the latest one in alertDialog; the confirm
     * button has no listener, so it just closes the dialog.
     */
    public void showMessage(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ChangepassActivity.this);
        builder.setMessage(message);
        builder.setPositiveButton("확인", null);
        alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onDestroy() {
        // Stopping the queue before super.onDestroy halts its dispatchers, so requests still
        // waiting are not sent once the screen is gone.
        requestQueue.stop();
        super.onDestroy();
    }
}
