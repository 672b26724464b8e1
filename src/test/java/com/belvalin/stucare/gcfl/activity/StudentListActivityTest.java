/*
 * Drives the teacher's student list under Robolectric. openList grants the notification
 * permission, signs in as teacher1, taps the survey tile on the main screen and waits until the
 * list has an adapter. row lays the list out at a fixed size and returns one row's view, and text
 * reads a TextView inside that row. The test checks the two rows and then taps the second row.
 * That tap should start SubPersonActivity with that student's number and name as extras. The three
 * helpers are static so that other tests can reuse them.
 */
package com.belvalin.stucare.gcfl.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvalin.stucare.gcfl.PortalTestBase;
import com.belvalin.stucare.gcfl.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StudentListActivityTest extends PortalTestBase {

    /** Signs in as teacher1 and opens the student list from the survey tile, once it has loaded. */
    static StudentListActivity openList() throws InterruptedException {
        // notifications allowed already, so that MainActivity asks for nothing
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity main = signIn("teacher1", "teach1234", "교사");
        main.findViewById(R.id.ImageView_survey).performClick();
        // The click may start the next activity only on a later pass of the looper, so the test
        // waits until a start is recorded before opening it.
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        StudentListActivity list = open(main, StudentListActivity.class);
        // An adapter on the list is taken as the sign that the students have loaded.
        idleUntil(() -> list.recyclerView.getAdapter() != null);
        return list;
    }

    /** Lays the list out and returns row i. */
    static View row(RecyclerView list, int i) {
        // RecyclerView binds rows only after measure and layout, and
        // findViewHolderForAdapterPosition gives null before that. The width is exactly 720 px and
        // the height at most 1280, so row i must fit in that height to be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * Casts the found view to TextView, so an id that names some other kind of view throws
     * ClassCastException.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheTeachersStudentsAndATapOpensOne() throws Exception {
        StudentListActivity list = openList();
        assertEquals(2, list.recyclerView.getAdapter().getItemCount());
        assertEquals("20301", text(row(list.recyclerView, 0), R.id.tv_studentID));
        assertEquals("김민준", text(row(list.recyclerView, 0), R.id.tv_studentName));
        assertEquals("이서연", text(row(list.recyclerView, 1), R.id.tv_studentName));

        row(list.recyclerView, 1).performClick();
        // getNextStartedActivity removes the intent from Robolectric's record, so a second call
        // would see a later start.
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(SubPersonActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("20302", intent.getStringExtra("studentID"));
        assertEquals("이서연", intent.getStringExtra("studentName"));
    }
}
