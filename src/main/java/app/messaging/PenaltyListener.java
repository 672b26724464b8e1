/*
 * Parses the guidance-record reply, a JSON object whose result array holds entries with
 * penaltyTitle, penaltyDate and markJumsu. Each entry becomes a PenaltyItem, and the list goes to
 * a new PenaltyAdapter on the fragment's list.
 */
package app.messaging;

import android.util.Log;

import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import studentlist.PenaltyAdapter;
import studentlist.PenaltyItem;

public class PenaltyListener implements Response.Listener {
    public final PenaltyFragment fragment;
    public PenaltyListener(PenaltyFragment penaltyFragment) {
        fragment=penaltyFragment;
    }
    @Override public void onResponse(Object responseStr) {
        try {
            // The ISO-8859-1 round trip gives back the raw bytes, and decoding them as UTF-8
            // restores the Korean text.
            String value = new String(((String)responseStr).getBytes("ISO-8859-1"),"UTF-8");
            Log.d("status",value);
            JSONObject jsonObject = new JSONObject(value);
            JSONArray jsonArray = jsonObject.getJSONArray("result");
            Log.d("PenaltyList",jsonArray.toString());
            ArrayList<PenaltyItem> penaltylist = new ArrayList();
            int len = jsonArray.length();
            // An empty result array still sets an adapter, with no rows.
            for (int i = 0; i < len; i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                Log.d("penaltyInfo",object.toString());
                PenaltyItem penalty = new PenaltyItem();
                penalty.penaltyTitle = object.getString("penaltyTitle");
                penalty.penaltyDate = object.getString("penaltyDate");
                penalty.markJumsu = object.getString("markJumsu");
                penaltylist.add(penalty);
            }
            fragment.adapter = new PenaltyAdapter(penaltylist);
            fragment.recyclerView.setAdapter(fragment.adapter);
        } catch (JSONException | UnsupportedEncodingException e) {
            Log.d("error","!!!");
            e.printStackTrace();
        }
    }
}
