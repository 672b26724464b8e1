package gcfl.net;

import network.ApiCallbacks;
import network.ApiCallbacks.ResponseCallback;
import network.ApiException;
import network.Cache;
import network.NetworkResponse;
import toolbox.BaseRequest;
import toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class LoginRequest extends BaseRequest {

    public Map<String, String> params;

    public LoginRequest(String arg_code, String arg_id, String arg_pass, String arg_humanType,
                        String arg_token, ResponseCallback<String> responseCallback) {
        super(1, "http://www.student-portal.example/portal/selectDB/login_pdo.php", responseCallback, null);
        params = new HashMap<>();
        params.put("userCode", arg_code);
        params.put("userID", arg_id);
        params.put("userPassword", arg_pass);
        params.put("humanType", arg_humanType);
        params.put("userToken", arg_token);
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public ApiCallbacks<String> parseNetworkResponse(NetworkResponse response) {
        try {
            String resp = new String(response.data, "UTF-8");

            Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);

            return new ApiCallbacks<>(resp, cacheEntry);
        } catch (UnsupportedEncodingException e) {
            ApiException e2 = new ApiException(e);
            return new ApiCallbacks<>(e2);
        } catch (Exception e) {
            ApiException e2 = new ApiException(e);
            return new ApiCallbacks<>(e2);
        }
    }

}
