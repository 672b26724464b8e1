/*
 * Logs a failed attendance request's Volley error text under the error_message tag and does
 * nothing else; the fragment argument is ignored.
 */
package app.messaging;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class AttendanceErrorListener implements Response.ErrorListener {
    public AttendanceErrorListener(AttendanceFragment attendanceFragment) {
    }
    @Override public void onErrorResponse(VolleyError error) {
        Log.e("error_message", String.valueOf(error));
    }
}
