/*
 * Checks the per-student screen reached by tapping a row of the student list. The bottom
 * navigation shows one fragment at a time in main_frame: activities, attendance or penalties. Each
 * has a header naming the student and a list loaded from the portal. shown waits until main_frame
 * holds the wanted fragment type with a loaded list and returns that list, and label reads a
 * header text. The second test recreates the activity and checks that the fragment manager still
 * holds exactly one fragment.
 */
package com.belvalin.stucare.gcfl.activity;

import static com.belvalin.stucare.gcfl.activity.StudentListActivityTest.row;
import static com.belvalin.stucare.gcfl.activity.StudentListActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvalin.stucare.gcfl.PortalTestBase;
import com.belvalin.stucare.gcfl.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.messaging.AttendanceFragment;
import app.messaging.ChangcheFragment;
import app.messaging.PenaltyFragment;

public class SubPersonActivityTest extends PortalTestBase {

    /**
     * Set by each test before shown or label runs; both helpers read from it.
     */
    private SubPersonActivity person;

    /** Waits until main_frame holds a fragment of the given kind whose list has loaded, and returns that list. */
    private RecyclerView shown(Class<? extends Fragment> kind, int listId) throws InterruptedException {
        idleUntil(() -> {
            Fragment f = person.getSupportFragmentManager().findFragmentById(R.id.main_frame);
            // Both conditions are needed because the fragment swap and the data load each finish
            // later. The && stops at isInstance, so a null or wrong fragment is never asked for
            // its view.
            return kind.isInstance(f) && ((RecyclerView) f.getView().findViewById(listId)).getAdapter() != null;
        });
        // Found through the activity, which reaches the fragment's view because it sits in
        // main_frame.
        return person.findViewById(listId);
    }

    private String label(int id) {
        return ((TextView) person.findViewById(id)).getText().toString();
    }

    @Test
    public void showsActivitiesAttendanceAndPenaltiesOfTheTappedStudent() throws Exception {
        StudentListActivity list = StudentListActivityTest.openList();
        row(list.recyclerView, 0).performClick();
        person = open(list, SubPersonActivity.class);

        RecyclerView acts = shown(ChangcheFragment.class, R.id.changcheView);
        assertEquals("창체활동 (김민준)", label(R.id.tv_stdName));
        assertEquals(2, acts.getAdapter().getItemCount());
        assertEquals("자율활동", text(row(acts, 0), R.id.tv_actName));

        BottomNavigationView nav = person.findViewById(R.id.bottom_navigation_view);
        nav.setSelectedItemId(R.id.nav_attendance);
        RecyclerView days = shown(AttendanceFragment.class, R.id.weekdayView);
        assertEquals("출결상황 (김민준)", label(R.id.tv_stdName2));
        // The counts 외출 1 and 결과 1 add up to 2, matching the two attendance rows checked below, so
        // each row is one of these kinds.
        assertEquals("외출 1회", label(R.id.tv_wechul));
        assertEquals("조퇴 0회", label(R.id.tv_jote));
        assertEquals("결과 1회", label(R.id.tv_keolgwa));
        assertEquals("결석 0회", label(R.id.tv_keolseok));
        assertEquals(2, days.getAdapter().getItemCount());
        assertEquals("2024-04-10", text(row(days, 1), R.id.tv_historyDate));

        nav.setSelectedItemId(R.id.nav_penalty);
        RecyclerView penalties = shown(PenaltyFragment.class, R.id.penaltyView);
        assertEquals("생활지도 (김민준)", label(R.id.tv_stdName3));
        assertEquals(1, penalties.getAdapter().getItemCount());
        assertEquals("지각", text(row(penalties, 0), R.id.tv_penalty));
        assertEquals("-1", text(row(penalties, 0), R.id.tv_penaltyPoint));
    }

    @Test
    public void recreatedScreenKeepsOneFragment() throws Exception {
        StudentListActivity list = StudentListActivityTest.openList();
        row(list.recyclerView, 0).performClick();
        // recreate destroys and rebuilds the activity as a configuration change would. A screen
        // that added its first fragment again on rebuild would then hold two.
        person = Robolectric.buildActivity(SubPersonActivity.class, shadowOf(list).getNextStartedActivity()).setup().recreate().get();
        shown(ChangcheFragment.class, R.id.changcheView);
        assertEquals(1, person.getSupportFragmentManager().getFragments().size());
    }
}
