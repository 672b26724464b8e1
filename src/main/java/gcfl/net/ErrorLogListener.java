package gcfl.net;

import android.util.Log;

import com.belvalin.stucare.gcfl.activity.NotiActivity;

import network.ApiError;
import network.ApiCallbacks.ErrorCallback;

public class ErrorLogListener implements ErrorCallback {

    public ErrorLogListener(NotiActivity notiActivity) {
    }

    @Override
    public void onErrorResponse(ApiError error) {
        Log.e("error_message", String.valueOf(error));
    }

}
