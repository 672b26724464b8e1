/*
 * Sends the activity-list request to the fragment's page URL, with the student's id posted as the
 * studentKey form field.
 */
package app.messaging;

import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

public class ChangcheRequest extends com.android.volley.toolbox.StringRequest {
    public final ChangcheFragment fragment;
    public ChangcheRequest(ChangcheFragment changcheFragment, int method, String page, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, page, listener, errorListener);
        fragment=changcheFragment;
    }
    @Override
    public Map<String, String> getParams() {
        final Map<String, String> map = new HashMap<>();
        map.put("studentKey", fragment.studentId);
        return map;
    }
}
