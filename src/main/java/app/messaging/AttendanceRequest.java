/*
 * Sends the attendance request to the fragment's page URL, with the student's id posted as the
 * studentKey form field.
 */
package app.messaging;

import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

public class AttendanceRequest extends com.android.volley.toolbox.StringRequest {
    public final AttendanceFragment fragment;
    public AttendanceRequest(AttendanceFragment attendanceFragment, int method, String page, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, page, listener, errorListener);
        fragment=attendanceFragment;
    }
    @Override
    public Map<String, String> getParams() {
        final Map<String, String> map = new HashMap<>();
        map.put("studentKey", fragment.studentId);
        return map;
    }
}
