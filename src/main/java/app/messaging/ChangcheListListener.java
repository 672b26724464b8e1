/*
 * Parses the activity reply, a JSON object whose result array holds actName and actText pairs.
 * Each pair becomes a ChangcheItem, and the built list goes into a new ChangcheAdapter set on the
 * fragment's list.
 */
package app.messaging;

import android.util.Log;

import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import studentlist.ChangcheAdapter;
import studentlist.ChangcheItem;

public class ChangcheListListener implements Response.Listener {
    public final ChangcheFragment fragment;
    public ChangcheListListener(ChangcheFragment changcheFragment) {
        fragment=changcheFragment;
    }
    @Override public void onResponse(Object responseStr) {
        try {
            // The ISO-8859-1 round trip recovers the raw bytes, and decoding them as UTF-8
            // restores the Korean text.
            String value = new String(((String)responseStr).getBytes("ISO-8859-1"),"UTF-8");
            Log.d("status",value);
            JSONObject jsonObject = new JSONObject(value);
            JSONArray jsonArray = jsonObject.getJSONArray("result");
            Log.d("ChangcheList",jsonArray.toString());
            ArrayList<ChangcheItem> changchelist = new ArrayList();
            int len = jsonArray.length();
            // An empty result array still installs an adapter, with no rows.
            for (int i = 0; i < len; i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                Log.d("StudentInfo",object.toString());
                ChangcheItem changche = new ChangcheItem();
                changche.actName = object.getString("actName");
                changche.actText = object.getString("actText");
                changchelist.add(changche);
            }
            fragment.adapter = new ChangcheAdapter(changchelist);
            fragment.recyclerView.setAdapter(fragment.adapter);
        } catch (JSONException | UnsupportedEncodingException e) {
            Log.d("error","!!!");
            e.printStackTrace();
        }
    }
}
