/*
 * A Volley string request whose method, URL and both listeners come from the caller, and whose
 * body carries the user type and id. getParams builds a fresh map on each call. Volley only
 * encodes these parameters for methods that have a body, such as POST or PUT. The activity
 * argument is not stored.
 */
package gcfl.net;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class TypedUserRequest extends StringRequest {

    public final String userType;
    public final String userId;

    public TypedUserRequest(AppCompatActivity activity, int method, String url, Response.Listener<String> responseCallback, Response.ErrorListener errorCallback, String userType, String arg_userId) {
        super(method, url, responseCallback, errorCallback);

        this.userType = userType;
        userId = arg_userId;
    }

    @Override
    public Map<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userType", userType);
        params.put("userID", userId);
        return params;
    }

}
