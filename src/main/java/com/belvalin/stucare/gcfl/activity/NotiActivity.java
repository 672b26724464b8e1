/*
 * Loads a notice list from the server. The endpoint joins the stored userDomain and userUrl,
 * "/jsonPDO/" and the script name passed in the "page" extra. A POST TypedUserRequest carrying the
 * user's type and id fetches it. NotiListResponseListener handles the reply using the stored login
 * values, and ErrorLogListener handles failures.
 */
package com.belvalin.stucare.gcfl.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.WindowDecorActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.belvalin.stucare.gcfl.R;

import gcfl.net.ErrorLogListener;
import gcfl.net.NotiListResponseListener;
import gcfl.net.TypedUserRequest;

import noti.NotiAdapter;

public class NotiActivity extends AppCompatActivity {

    public RecyclerView recyclerView;
    public NotiAdapter notiAdapter;
    public RequestQueue requestQueue;



    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noti);

        SharedPreferences sharedPreferences = getSharedPreferences("auto", Activity.MODE_PRIVATE);
        final String userDomain = sharedPreferences.getString("userDomain",null);
        final String userUrl = sharedPreferences.getString("userUrl",null);
        final String userId = sharedPreferences.getString("inputId",null);
        final  String userPass = sharedPreferences.getString("inputPwd",null);
        final String userType = sharedPreferences.getString("inputType",null);
        final String userSchoolName = sharedPreferences.getString("userSchoolName",null);

        //툴바 타이틀 설정
        WindowDecorActionBar toolbar = ((WindowDecorActionBar)getSupportActionBar());
        // The cast requires getSupportActionBar to return a WindowDecorActionBar; otherwise it
        // throws ClassCastException. The stored school name becomes the title.
        toolbar.setTitle(userSchoolName);

        Log.d("userType:::",userType);
        Log.d("userId:::",userId);

        // getExtras must be non-null and hold "page". With "notiListView.php", the URL becomes
        // userDomain + userUrl + "/jsonPDO/notiListView.php".
        String url = userDomain+userUrl+"/jsonPDO/"+getIntent().getExtras().getString("page");

        recyclerView = (RecyclerView)findViewById(R.id.notiView);

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager( NotiActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);


        if(requestQueue == null) {
            // Built on the application context, not on this activity.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        TypedUserRequest typedUserRequest = new TypedUserRequest(NotiActivity.this, Request.Method.POST,url, new NotiListResponseListener(NotiActivity.this, userDomain, userUrl,userId, userPass, userType), new ErrorLogListener(NotiActivity.this),userType, userId);
        // Caching is off, so each opening fetches the current list instead of reusing a stored
        // Volley response.
        typedUserRequest.setShouldCache(false);
        requestQueue.add(typedUserRequest);
    }


}
