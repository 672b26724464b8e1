package com.belvalin.stucare.gcfl.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertController;

import com.belvalin.stucare.gcfl.R;

import d1.ApiCallbacks;

import e1.RequestManager;

import f.AlertDialog;
import f.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

import gcfl.net.FirstLoginRequest;

public class FirstLoginActivity extends AppCompatActivity {
    public EditText et_num, et_name;
    public Button btn_input;
    public AlertDialog alertDialog;

    public void showPasswordConfirm(String message) {
        int theme = AlertDialog.resolveDialogTheme(this, 0);
        ContextThemeWrapper wrapper = new ContextThemeWrapper(this, AlertDialog.resolveDialogTheme(this, theme));
        AlertController.AlertParams params = new AlertController.AlertParams(wrapper);
        params.mIconId = R.mipmap.ic_launcher;
        params.mTitle = "초기 비밀번호 확인";
        params.mMessage = "\n" + message + "\n\n비밀번호를 변경하시겠습니까?";
        params.mNeutralButtonText = "닫기";
        params.mNeutralButtonListener = null;
        params.mPositiveButtonText = "예";
        params.mPositiveButtonListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent changePass = new Intent(FirstLoginActivity.this, ChangepassActivity.class);
                startActivity(changePass);
                finish();

                Toast.makeText(getApplicationContext(), "비밀번호변경하기로 이동하기",
                        Toast.LENGTH_LONG).show();
            }
        };
        params.mNegativeButtonText = "아니오";
        params.mNegativeButtonListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent loginActivity = new Intent(FirstLoginActivity.this, LoginActivity.class);
                startActivity(loginActivity);
                finish();
                Toast.makeText(getApplicationContext(), "로그인 창으로 이동하기",
                        Toast.LENGTH_LONG).show();
            }
        };
        AlertDialog dialog = new AlertDialog(wrapper, theme);
        params.apply(dialog.mAlert);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(null);
        dialog.setOnDismissListener(null);
        if (params.mOnKeyListener != null) {
            dialog.setOnKeyListener(params.mOnKeyListener);
        }
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_login);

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
                finish();

            }
        });

        //입력 버튼
        btn_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String hakbun = et_num.getText().toString();
                String name = et_name.getText().toString();

                if (hakbun.equals("")) {
                    FirstLoginActivity activity = FirstLoginActivity.this;
                    int theme = AlertDialog.resolveDialogTheme(activity, 0);
                    ContextThemeWrapper wrapper = new ContextThemeWrapper(activity,
                            AlertDialog.resolveDialogTheme(activity, theme));
                    AlertController.AlertParams params = new AlertController.AlertParams(wrapper);
                    params.mMessage = "학번은 빈 칸일 수 없습니다";
                    params.mPositiveButtonText = "확인";
                    params.mPositiveButtonListener = null;
                    AlertDialog dialog = new AlertDialog(wrapper, theme);
                    params.apply(dialog.mAlert);
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setOnCancelListener(null);
                    dialog.setOnDismissListener(null);
                    if (params.mOnKeyListener != null) {
                        dialog.setOnKeyListener(params.mOnKeyListener);
                    }
                    alertDialog = dialog;
                    alertDialog.show();

                } else if (name.equals("")) {
                    FirstLoginActivity activity = FirstLoginActivity.this;
                    int theme = AlertDialog.resolveDialogTheme(activity, 0);
                    ContextThemeWrapper wrapper = new ContextThemeWrapper(activity,
                            AlertDialog.resolveDialogTheme(activity, theme));
                    AlertController.AlertParams params = new AlertController.AlertParams(wrapper);
                    params.mMessage = "학생 이름은 빈 칸일 수 없습니다";
                    params.mPositiveButtonText = "확인";
                    params.mPositiveButtonListener = null;
                    AlertDialog dialog = new AlertDialog(wrapper, theme);
                    params.apply(dialog.mAlert);
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setOnCancelListener(null);
                    dialog.setOnDismissListener(null);
                    if (params.mOnKeyListener != null) {
                        dialog.setOnKeyListener(params.mOnKeyListener);
                    }
                    alertDialog = dialog;
                    alertDialog.show();

                } else {
                    ApiCallbacks.ResponseCallback responseListener = new ApiCallbacks.ResponseCallback() {
                        @Override
                        public void onResponse(Object response) {
                            try {
                                JSONObject jsonResponse = new JSONObject((String) response);
                                boolean success = jsonResponse.getBoolean("success");

                                if(success){
                                    String userCode = jsonResponse.getString("userCode");
                                    String schoolID = jsonResponse.getString("userID");
                                    String schoolName = jsonResponse.getString("schoolName");

                                    String message = jsonResponse.getString("message");
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                                    FirstLoginActivity activity = FirstLoginActivity.this;
                                    int theme = AlertDialog.resolveDialogTheme(activity, 0);
                                    LayoutInflater inflater = (LayoutInflater) new ContextThemeWrapper(activity,
                                            AlertDialog.resolveDialogTheme(activity, theme))
                                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                    showPasswordConfirm(message);


                                }else{
                                    String message = jsonResponse.getString("message");
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                }
                            }catch (JSONException e){
                                e.printStackTrace();
                            }

                        }
                    };

                    FirstLoginRequest firstLoginRequest= new FirstLoginRequest("gcfl",hakbun, name, responseListener);
                    RequestManager.newRequestQueue(FirstLoginActivity.this).add(firstLoginRequest);
                }
            }
        });
    }
}
