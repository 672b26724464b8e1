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

public class TypePassCheckRequest extends BaseRequest {

    public Map<String, String> params;

    public TypePassCheckRequest(String arg_type, String arg_id, String arg_pass,
                                ResponseCallback<String> responseCallback) {
        super(1, "http://www.education-office.example/portal/mobile/jsonPDO/typePassCheck.php", responseCallback, null);
        params = new HashMap<>();
        params.put("userType", arg_type);
        params.put("userID", arg_id);
        params.put("userPass", arg_pass);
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
