/*
 * Receives the notice-list response and re-decodes it. It parses the "result" JSON array into
 * NotiItem objects and installs a new NotiAdapter on the activity's RecyclerView. The URL parts
 * and credentials this listener holds are not used in its own method. They are read by the
 * NotiItemClickListener it attaches to the adapter, so they must be set at construction. A JSON or
 * encoding error is logged and leaves the RecyclerView's current adapter untouched.
 */
package gcfl.net;

import android.util.Log;

import com.belvalin.stucare.gcfl.activity.NotiActivity;

import com.android.volley.Response;
import noti.NotiAdapter;
import noti.NotiItem;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotiListResponseListener implements Response.Listener {

        public final NotiActivity activity;
        public final String baseUrl;
        public final String basePath;
        public final String userId;
        public final String userPass;
        public final String userType;

        public NotiListResponseListener(NotiActivity activity, String arg_baseUrl, String arg_basePath,
                                        String arg_userId, String arg_userPass, String arg_userType) {
            this.activity = activity;
            this.baseUrl = arg_baseUrl;
            this.basePath = arg_basePath;
            this.userId = arg_userId;
            this.userPass = arg_userPass;
            this.userType = arg_userType;
        }

        @Override
        public void onResponse(Object o) {
            // The raw Listener type hands over an Object, and the cast requires the request to
            // have produced a String, otherwise a ClassCastException escapes.
            String response = (String) o;
            try {
                // Encoding with ISO-8859-1 maps each char below 256 back to exactly one byte.
                // Decoding those bytes as UTF-8 then rebuilds multi-byte characters from text that
                // had been decoded one byte per character.
                String converted = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                Log.d("status", converted);

                JSONObject obj = new JSONObject(converted);

                JSONArray jsonArray = obj.getJSONArray("result");
                Log.d("NotiList", jsonArray.toString());
                int count = 0;

                ArrayList<NotiItem> notiList = new ArrayList<>();

                NotiItem notiItem;
                JSONObject item;

                // Every element must carry all ten keys with the right types. A missing or
                // mistyped key throws JSONException, and then the whole list is dropped rather
                // than shown in part.
                while (count < jsonArray.length()) {
                    item = jsonArray.getJSONObject(count);

                    notiItem = new NotiItem();

                    notiItem.alarmId = item.getInt("alarmID");
                    notiItem.title = item.getString("notiTitle");
                    notiItem.date = item.getString("dateTime");
                    notiItem.content = item.getString("notiContent");
                    // The "tongsinmun" value becomes the type that NotiItemClickListener switches
                    // on.
                    notiItem.type = item.getInt("tongsinmun");
                    notiItem.urlTitle = item.getString("urlTitle");
                    notiItem.url = item.getString("url");
                    notiItem.tongsinUrlTitle = item.getString("url_title");
                    notiItem.linkUrl = item.getString("link_url");
                    notiItem.fileName = item.getString("fileName");

                    notiList.add(notiItem);

                    count++;
                }

                // The click listener is attached before setAdapter, so the rows are clickable from
                // the moment they appear. Volley delivers responses on the main thread, which is
                // what allows these view changes.
                activity.notiAdapter = new NotiAdapter(notiList);
                activity.notiAdapter.clickListener = new NotiItemClickListener(this);
                activity.recyclerView.setAdapter(activity.notiAdapter);

            } catch (JSONException | UnsupportedEncodingException e) {
                Log.d("error", "에러났음");
                e.printStackTrace();
            }
        }
    }
