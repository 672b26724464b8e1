/*
 * Parses the notice-list reply after repairing its text encoding and reads the "result" array into
 * NotiItem objects one field at a time. It then builds a NotiAdapter and both stores it in
 * activity.adapter and sets it on activity.notiList. Because it writes those activity fields and
 * views directly, it relies on Volley delivering responses on the main thread.
 */
package net;

import android.util.Log;

import com.android.volley.Response;
import com.belvalin.stucare.gcfl.activity.SubActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import noti.NotiAdapter;
import noti.NotiItem;

/**
 * SubActivity's twin of gcfl.net.NotiListResponseListener: fills the notice list from one
 * response. It is given only the activity, so its rows get no click listener.
 */
public class NotiResponseListener implements Response.Listener<String> {
    /**
     * The listener changes this activity's adapter and list view itself instead of returning data.
     */
    public final SubActivity activity;
    public NotiResponseListener(SubActivity subActivity) {
        activity = subActivity;
    }
    @Override public void onResponse(String response) {
        try {
            // The request decodes the body as ISO-8859-1; encoding it back gives the bytes, which
            // are then decoded as UTF-8.
            String converted = new String(response.getBytes("ISO-8859-1"), "UTF-8");
            Log.d("status", converted);
            JSONObject obj = new JSONObject(converted);
            // The reply must be a JSON object with a "result" array; anything else throws and is
            // only logged.
            JSONArray jsonArray = obj.getJSONArray("result");
            Log.d("NotiList", jsonArray.toString());
            ArrayList<NotiItem> notiList = new ArrayList<>();
            int len = jsonArray.length();
            // Every key is read with a getter that throws when it is missing or of the wrong type,
            // so one bad item drops the whole list; alarmID and tongsinmun must be ints, and
            // urlTitle and url_title are separate keys.
            for (int i = 0; i < len; i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                NotiItem notiItem = new NotiItem();
                notiItem.alarmId = item.getInt("alarmID");
                notiItem.title = item.getString("notiTitle");
                notiItem.date = item.getString("dateTime");
                notiItem.content = item.getString("notiContent");
                notiItem.type = item.getInt("tongsinmun");
                notiItem.urlTitle = item.getString("urlTitle");
                notiItem.url = item.getString("url");
                notiItem.tongsinUrlTitle = item.getString("url_title");
                notiItem.linkUrl = item.getString("link_url");
                notiItem.fileName = item.getString("fileName");
                notiList.add(notiItem);
            }
            // The adapter is replaced, not updated, so each response shows exactly the list it
            // carried.
            activity.adapter = new NotiAdapter(notiList);
            activity.notiList.setAdapter(activity.adapter);
        } catch (JSONException | UnsupportedEncodingException e) {
            // On a parse error the previous adapter, if there is one, stays in place.
            Log.d("error", "에러났음");
            e.printStackTrace();
        }
    }
}
