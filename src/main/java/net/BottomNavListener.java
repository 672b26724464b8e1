/*
 * Built once for a student screen. It makes the attendance and penalty fragments up front with the
 * student's id, name and page URL in their arguments, and keeps the activity fragment and the
 * activity it is handed. Each menu selection swaps the matching fragment into main_frame through
 * the activity's fragment manager, so the same three instances are reused every time the user
 * switches.
 */
package net;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.belvalin.stucare.gcfl.R;
import com.belvalin.stucare.gcfl.activity.SubPersonActivity;
import com.google.android.material.navigation.NavigationBarView;

import app.messaging.AttendanceFragment;
import app.messaging.ChangcheFragment;
import app.messaging.PenaltyFragment;

/**
 * Switches main_frame between the activity, attendance and penalty fragments of one student.
 * The assistant URLs and the user id are taken but not used.
 */
public class BottomNavListener implements NavigationBarView.OnItemSelectedListener {

    public final SubPersonActivity activity;
    public final ChangcheFragment changcheFragment;
    public final AttendanceFragment attendanceFragment;
    public final PenaltyFragment penaltyFragment;

    public BottomNavListener(SubPersonActivity activity, ChangcheFragment changcheFragment, String studentId, String studentName,
                             String urlWeek, String urlPenalty, String userId, String urlAssistantChat, String urlAssistantPush) {
        this.activity = activity;
        this.changcheFragment = changcheFragment;

        // Arguments are set before any transaction attaches the fragment; both bundles use the
        // keys stdID, stdName and page and differ only in the page URL.
        attendanceFragment = new AttendanceFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("stdID", studentId);
        bundle2.putString("stdName", studentName);
        bundle2.putString("page", urlWeek);
        attendanceFragment.setArguments(bundle2);

        penaltyFragment = new PenaltyFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putString("stdID", studentId);
        bundle3.putString("stdName", studentName);
        bundle3.putString("page", urlPenalty);
        penaltyFragment.setArguments(bundle3);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Fragment fragment;
        // The menu item id picks one of the three stored fragments; no new fragment is created on
        // selection.
        switch (item.getItemId()) {
            case R.id.nav_changche:
                fragment = changcheFragment;
                break;
            case R.id.nav_attendance:
                fragment = attendanceFragment;
                break;
            case R.id.nav_penalty:
                fragment = penaltyFragment;
                break;
            default:
                // Returning false for an unknown id tells the navigation bar not to show that item
                // as selected.
                return false;
        }
        // replace removes whatever fragment is in main_frame; commit runs later on the main
        // thread, and no back-stack entry is added, so Back does not step through tabs.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.main_frame, fragment).commit();
        return true;
    }

}
