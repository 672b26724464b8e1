/*
 * Sends one user's study times per subject as form fields in a POST and returns the reply body as
 * a UTF-8 string. The constructor fills params, which Volley reads through getParams when it
 * builds the body. parseNetworkResponse turns the raw bytes into the string passed to the
 * callback, or into a ParseError.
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

public class SubmitTimeRequest extends StringRequest {

    public Map<String, String> params;

    public SubmitTimeRequest(int arg_total, int arg_kor, int arg_eng, int arg_math, int arg_sci,
                             int arg_soc, int arg_etc, String arg_userId, String arg_userCode,
                             Response.Listener<String> responseCallback) {
        // 1 is Volley's Request.Method.POST; the error listener is null, so a failure reaches no
        // callback passed from here.
        super(1, "https://www.student-portal.example/portal/selectDB/studytime_pdo.php", responseCallback, null);
        params = new HashMap<>();
        // Each int is sent as its decimal string; for example, arg_kor 45 becomes the field
        // kor=45.
        params.put("total", String.valueOf(arg_total));
        params.put("kor", String.valueOf(arg_kor));
        params.put("eng", String.valueOf(arg_eng));
        params.put("math", String.valueOf(arg_math));
        params.put("sci", String.valueOf(arg_sci));
        params.put("soc", String.valueOf(arg_soc));
        params.put("etc", String.valueOf(arg_etc));
        params.put("userId", arg_userId);
        params.put("userCode", arg_userCode);
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decoding as UTF-8 ignores any charset given in the response headers, unlike
            // StringRequest's own parsing.
            String resp = new String(response.data, "UTF-8");

            // The cache entry still comes from the response headers, so Volley's caching follows
            // the server's headers.
            Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);

            return Response.success(resp, cacheEntry);
        } catch (UnsupportedEncodingException e) {
            ParseError e2 = new ParseError(e);
            return Response.error(e2);
        } catch (Exception e) {
            // Any other failure while parsing is also wrapped as a ParseError, so the request ends
            // through Volley's error path instead of throwing.
            ParseError e2 = new ParseError(e);
            return Response.error(e2);
        }
    }

}
