/*
 * Logs a failed guidance-record request's Volley error text under the error_message tag; the
 * fragment argument is ignored.
 */
package app.messaging;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class PenaltyErrorListener implements Response.ErrorListener {
    public PenaltyErrorListener(PenaltyFragment penaltyFragment) {
    }
    @Override public void onErrorResponse(VolleyError error) {
        Log.e("error_message", String.valueOf(error));
    }
}
