/*
 * Sends a user code, an id and a name as POST form fields to a fixed first-login endpoint and
 * returns the raw response body decoded as UTF-8. Volley reads the fields through getParams when
 * it builds the body. It runs parseNetworkResponse on a worker thread before passing the string to
 * the listener.
 */
package gcfl.net;

import com.android.volley.Response;
import com.android.volley.ParseError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class FirstLoginRequest extends StringRequest {

    public Map<String, String> params;

    public FirstLoginRequest(String arg_code, String arg_id, String arg_name,
                             Response.Listener<String> responseCallback) {
        // Method 1 is POST. The error listener is null, so a failure reaches no callback of this
        // class.
        super(1, "https://www.student-portal.example/portal/selectDB/firstlogin_pdo.php", responseCallback, null);
        params = new HashMap<>();
        params.put("userCode", arg_code);
        params.put("userID", arg_id);
        params.put("userName", arg_name);
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // The bytes are always read as UTF-8, whatever charset the response's Content-Type
            // header declares.
            String resp = new String(response.data, "UTF-8");

            Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);

            return Response.success(resp, cacheEntry);
        } catch (UnsupportedEncodingException e) {
            ParseError e2 = new ParseError(e);
            return Response.error(e2);
        } catch (Exception e) {
            ParseError e2 = new ParseError(e);
            return Response.error(e2);
        }
    }

}
