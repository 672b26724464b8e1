/*
 * Hosts one student's detail pages behind a bottom navigation bar. It reads the stored domain,
 * path and user ID from the "auto" preferences and builds the endpoint URLs from them. It takes
 * the student's ID and name from the launching intent. A ChangcheFragment gets that student and
 * the summary URL as arguments and is shown in main_frame. BottomNavListener receives that
 * fragment, the student values, the other four URLs and the user ID, and handles switching when a
 * tab is picked.
 */
package com.belvalin.stucare.gcfl.activity;

import util.StringUtils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.belvalin.stucare.gcfl.R;

import androidx.appcompat.app.AppCompatActivity;

import net.BottomNavListener;

import app.messaging.ChangcheFragment;

public class SubPersonActivity extends AppCompatActivity {

    public static final int DEFAULT_TAB = 0x000;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subperson);
        // The built-in action bar is hidden because this screen navigates only through its own
        // bottom bar.
        getSupportActionBar().hide();

        SharedPreferences pref1 = getSharedPreferences("auto", Context.MODE_PRIVATE);
        String userDomain = pref1.getString("userDomain", null);
        String userUrl = pref1.getString("userUrl", null);
        String userId = pref1.getString("inputId", null);
        String userPw = pref1.getString("inputPwd", null);

        String urlSmyChangche = userDomain + userUrl + "/jsonPDO/studentChangche.php";
        String urlWeek = StringUtils.buildUrl(userDomain, userUrl, "/jsonPDO/studentWeekday.php");
        String urlPenalty = StringUtils.buildUrl(userDomain, userUrl, "/jsonPDO/personPenalty.php");
        String urlAssistantChat = StringUtils.buildUrl(userDomain, userUrl, "/jsonPDO/speechSMSsend_st.php");
        String urlAssistantPush = StringUtils.buildUrl(userDomain, userUrl, "/jsonPDO/speechPUSHsend_st.php");

        Intent fIntent = getIntent();
        // getStringExtra gives null when the launcher did not set these keys, and that null is
        // passed on to both the fragment and the navigation listener.
        String studentId = fIntent.getStringExtra("studentID");
        String studentName = fIntent.getStringExtra("studentName");

        // The fragment is built on every creation so the navigation listener always has an
        // instance to work with. It is only attached to the layout on the first creation.
        final ChangcheFragment changcheFragment = new ChangcheFragment();

        Bundle bundle = new Bundle();
        bundle.putString("stdID", studentId);
        bundle.putString("stdName", studentName);
        // The "page" argument tells the fragment which endpoint to load, here the student's
        // summary page.
        bundle.putString("page", urlSmyChangche);
        changcheFragment.setArguments(bundle);
        // After a recreation the fragment manager has put back the shown fragment itself.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            // The fragment is added with no tag, so it can later be found only through its
            // container ID.
            fragmentTransaction.add(R.id.main_frame, changcheFragment, null);
            fragmentTransaction.commit();
        }

        BottomNavigationView navigation = findViewById(R.id.bottom_navigation_view);
        // A single listener handles every tab. It gets all the data the other pages need up front,
        // because it does not read the preferences or the intent itself.
        navigation.setOnItemSelectedListener(new BottomNavListener(this, changcheFragment, studentId, studentName, urlWeek, urlPenalty, userId, urlAssistantChat, urlAssistantPush));
    }
}
