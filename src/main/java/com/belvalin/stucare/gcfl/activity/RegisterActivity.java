/*
 * Links a parent account to a student. The button checks that the parent id, student number
 * (hakbun) and student password are each filled in, then sends them through ParentPasswordRequest
 * on this screen's Volley queue. The JSON reply's message is shown as a toast. On success the
 * screen moves to LoginActivity and finishes; on failure it stays open.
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

import gcfl.net.ParentPasswordRequest;

public class RegisterActivity extends AppCompatActivity {

    // One queue for the screen's requests, stopped when the screen goes.
    public RequestQueue requestQueue;

    public EditText et_id, et_hakbun, et_hakpass;
    public Button btn_register;
    public AlertDialog alertDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        requestQueue = Volley.newRequestQueue(this);

        et_id = (EditText) findViewById(R.id.et_parentid);
        et_hakbun = (EditText) findViewById(R.id.et_hakbun);
        et_hakpass = (EditText) findViewById(R.id.et_hakpass);
        btn_register = (Button) findViewById(R.id.btn_parent_register);

        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String parentId = et_id.getText().toString();
                String hakbun = et_hakbun.getText().toString();
                String hakpass = et_hakpass.getText().toString();

                // The checks run in form order and stop at the first empty field, so only one
                // dialog appears per tap; a field holding only spaces passes.
                if (parentId.equals("")) {
                    showMessage("학부모 아이디는 빈 칸일 수 없습니다");
                } else if (hakbun.equals("")) {
                    showMessage("학번은 빈 칸일 수 없습니다");
                } else if (hakpass.equals("")) {
                    showMessage("학생 비밀번호는 빈 칸일 수 없습니다");
                } else {
                    Response.Listener<String> responseListener = new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonResponse = new JSONObject(response);
                                // A reply without a boolean "success" or a string "message" throws
                                // here, and the catch only logs it, so the user sees nothing and
                                // stays on the form.
                                boolean success = jsonResponse.getBoolean("success");
                                String message = jsonResponse.getString("message");
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                                // Only a true "success" leaves for LoginActivity; finishing keeps
                                // Back from returning to this form.
                                if (success) {
                                    Intent loginActivity = new Intent(RegisterActivity.this, LoginActivity.class);
                                    startActivity(loginActivity);
                                    finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    };

                    // "gcfl" goes first, then parentId, hakbun and hakpass in the order the
                    // constructor takes them.
                    ParentPasswordRequest parentPasswordRequest = new ParentPasswordRequest("gcfl", parentId, hakbun, hakpass, responseListener);
                    requestQueue.add(parentPasswordRequest);
                }
            }
        });
    }

    /**
     * A fresh dialog is built on each call and the newest is kept in alertDialog; the confirm
     * button only closes it.
     */
    public void showMessage(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(RegisterActivity.this);
        builder.setMessage(message);
        builder.setPositiveButton("확인", null);
        alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onDestroy() {
        // The queue is stopped before the activity is torn down, so waiting requests are not sent
        // after the screen is gone.
        requestQueue.stop();
        super.onDestroy();
    }
}
