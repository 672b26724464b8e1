/*
 * Fetches the student list with a POST to the school's studentList.php and shows it in a vertical
 * RecyclerView. The user's domain, URL, id, type and school name come from the "auto" preferences;
 * the school name becomes the title. The response is decoded and parsed into NamedItem objects,
 * and a new StudentAdapter showing them is set on the view. Errors are only logged.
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.belvalin.stucare.gcfl.R;

import gcfl.net.NamedItem;
import gcfl.net.TypedUserRequest;

import studentlist.StudentAdapter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentListActivity extends AppCompatActivity {

    public RecyclerView recyclerView;
    public StudentAdapter studentAdapter;
    public RequestQueue requestQueue;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_list);

        SharedPreferences sharedPreferences = getSharedPreferences("auto", Activity.MODE_PRIVATE);
        // userDomain and userUrl are joined with the PHP path below, so both must be saved at
        // sign-in for the URL to be valid.
        final String userDomain = sharedPreferences.getString("userDomain",null);
        final String userUrl = sharedPreferences.getString("userUrl",null);
        final String userId = sharedPreferences.getString("inputId",null);
        final String userType = sharedPreferences.getString("inputType",null);
        final String userSchoolName = sharedPreferences.getString("userSchoolName",null);

        //툴바 타이틀 설정
        WindowDecorActionBar toolbar = ((WindowDecorActionBar)getSupportActionBar());
        toolbar.setTitle(userSchoolName);

        String url = userDomain+userUrl+"/jsonPDO/studentList.php";

        recyclerView = (RecyclerView)findViewById(R.id.studentListView);

        // Fixed size tells RecyclerView that changes to the items do not change the view's own
        // size, so it can skip re-measuring itself.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager( StudentListActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // On a new instance the field is still null, so the queue is built on the application
        // context, which outlives this activity.
        if(requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Turning the string back into ISO-8859-1 bytes and decoding them as UTF-8
                    // repairs text that was read as ISO-8859-1, which maps one byte to one char; a
                    // three-byte UTF-8 Korean character arrives as three chars and comes back as
                    // one.
                    String converted = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                    Log.d("status", converted);

                    // The reply must be an object with a "result" array whose items each have
                    // studentID and studentName; one missing key aborts the whole list, and no
                    // adapter is set.
                    JSONArray jsonArray = new JSONObject(converted).getJSONArray("result");
                    ArrayList<NamedItem> studentList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        NamedItem student = new NamedItem();
                        student.code = item.getString("studentID");
                        student.name = item.getString("studentName");
                        studentList.add(student);
                    }

                    // Each response builds a new adapter, with NamedItem.code holding the student
                    // id and name holding the display name.
                    studentAdapter = new StudentAdapter(studentList);
                    recyclerView.setAdapter(studentAdapter);

                } catch (JSONException | UnsupportedEncodingException e) {
                    Log.d("error", "에러났음");
                    e.printStackTrace();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request is only logged, and the list stays empty.
                Log.e("error_message", String.valueOf(error));
            }
        };

        TypedUserRequest studentListRequest = new TypedUserRequest(StudentListActivity.this, Request.Method.POST, url, responseListener, errorListener, userType, userId);
        // Caching is off, so each visit fetches a fresh list instead of one that Volley has
        // cached.
        studentListRequest.setShouldCache(false);
        requestQueue.add(studentListRequest);
    }

}
