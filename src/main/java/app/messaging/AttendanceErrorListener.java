package app.messaging;

import android.util.Log;

import d1.q_2;
import d1.s_2;

/**
 * Only logs the error. The counts and the list keep their previous contents.
 */
public class AttendanceErrorListener implements q_2.a_2 {
    public AttendanceErrorListener(AttendanceFragment attendanceFragment) {
    }
    @Override public void a(s_2 error) {
        Log.e("error_message", String.valueOf(error));
    }
}
