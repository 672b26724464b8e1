/*
 * Shows the signed-in user's notification list. On creation it reads the stored login values from
 * the "auto" preferences, titles the action bar with the school name, and sets up a vertical
 * RecyclerView. It then sends one uncached request to the notification-list endpoint for the
 * stored input type and ID. The response and error listeners are both handed this activity.
 * Pressing back opens MainActivity and closes this screen.
 */
package com.belvalin.stucare.gcfl.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvalin.stucare.gcfl.R;

import noti.NotiAdapter;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import com.android.volley.toolbox.Volley;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.WindowDecorActionBar;

import gcfl.net.ErrorLogListener;
import gcfl.net.TypedUserRequest;
import net.NotiResponseListener;

public class SubActivity extends AppCompatActivity {
    public RecyclerView notiList;
    public RequestQueue requestQueue;
    public NotiAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noti);
        SharedPreferences pref = getSharedPreferences("auto", Context.MODE_PRIVATE);
        String userDomain = pref.getString("userDomain", null);
        String userUrl = pref.getString("userUrl", null);
        String inputID = pref.getString("inputId", null);
        String inputType = pref.getString("inputType", null);
        String shName = pref.getString("userSchoolName", null);

        ((WindowDecorActionBar) getSupportActionBar()).setTitle(shName);
        Intent fIntent = getIntent();
        Bundle bundle = fIntent.getExtras();

        String url = userDomain + userUrl + "/jsonPDO/notiListView.php";
        notiList = findViewById(R.id.notiView);
        // Tells the RecyclerView that adapter changes never resize it, so it can skip a full
        // relayout on each update.
        notiList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        notiList.setLayoutManager(layoutManager);
        // The queue is only built when the field is still null, and it uses the application
        // context so it does not hold on to this activity.
        if (this.requestQueue == null)
            this.requestQueue = Volley.newRequestQueue(this.getApplicationContext());

        Request request = new TypedUserRequest(this, 1, url, new NotiResponseListener(this), new ErrorLogListener(this),inputType, inputID);
        // With caching off, each visit fetches the current list instead of a stored copy.
        request.setShouldCache(false);
        requestQueue.add(request);
    }

    @Override
    public void onBackPressed() {
        // MainActivity is started explicitly, and finish() then drops this screen from the back
        // stack, so back never returns here.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
