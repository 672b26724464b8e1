/*
 * A Volley error listener that writes each request failure to the error log under the tag
 * "error_message". The activity passed to the constructor is not kept.
 */
package gcfl.net;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.android.volley.Response;

public class ErrorLogListener implements Response.ErrorListener {

    public ErrorLogListener(AppCompatActivity activity) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("error_message", String.valueOf(error));
    }

}
