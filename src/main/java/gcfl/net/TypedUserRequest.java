package gcfl.net;

import com.belvalin.stucare.gcfl.activity.NotiActivity;

import network.ApiCallbacks.ErrorCallback;
import network.ApiCallbacks.ResponseCallback;
import toolbox.BaseRequest;

import java.util.HashMap;
import java.util.Map;

public class TypedUserRequest extends BaseRequest {

    public final String userType;
    public final String userId;

    public TypedUserRequest(NotiActivity activity, int method, String url, ResponseCallback<String> responseCallback, ErrorCallback errorCallback, String userType, String arg_userId) {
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
