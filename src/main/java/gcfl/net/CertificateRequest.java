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

public class CertificateRequest extends BaseRequest {

    public Map<String, String> params;

    public CertificateRequest(Integer arg_certificateCode, Integer arg_classTimeCode, String arg_teacherId,
                              String arg_userId, String url, ResponseCallback<String> responseCallback) {
        super(1, url, responseCallback, null);
        params = new HashMap<>();
        params.put("certificateCode", arg_certificateCode + "");
        params.put("classTimeCode", arg_classTimeCode + "");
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
