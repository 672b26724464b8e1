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

public class PenaltyRequest extends BaseRequest {

    public Map<String, String> params;

    public PenaltyRequest(String arg_penaltyCode, String arg_teacherId,
                          String arg_userId, String url, ResponseCallback<String> responseCallback) {
        super(1, url, responseCallback, null);
        params = new HashMap<>();
        params.put("penaltyCode", arg_penaltyCode);
        params.put("teacherId", arg_teacherId);
        params.put("userId", arg_userId);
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
