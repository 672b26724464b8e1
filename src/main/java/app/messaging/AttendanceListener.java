/*
 * Turns the server's attendance reply into screen content for the fragment it was built with. The
 * reply must be a JSON object holding four arrays: wechul, jote, keolgwa and keolseok. Only the
 * first element of each is read, and its total goes into the matching text view. A result array
 * supplies rows, each turned into a WeekdayItem and passed to a new WeekdayAdapter on the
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

import studentlist.WeekdayAdapter;
import studentlist.WeekdayItem;

public class AttendanceListener implements Response.Listener {
    public final AttendanceFragment fragment;
    public AttendanceListener(AttendanceFragment attendanceFragment) {
        fragment=attendanceFragment;
    }
    @Override public void onResponse(Object responseStr) {
        try {
            // Re-encoding the string as ISO-8859-1 recovers the raw bytes one byte per char, and
            // decoding them as UTF-8 restores the Korean text. This only works if the body was
            // first decoded as ISO-8859-1.
            String value = new String(((String)responseStr).getBytes("ISO-8859-1"),"UTF-8");
            Log.d("status",value);
            JSONObject jsonObject = new JSONObject(value);
            JSONArray jsonArray1 = jsonObject.getJSONArray("wechul");
            // An empty array throws JSONException here. Every later step is then skipped, while
            // the text views set earlier keep their new values.
            JSONObject object1 = jsonArray1.getJSONObject(0);
            fragment.wechulTextView.setText("외출 "+object1.getString("wechulTot")+"회");
            Log.d("WechulTOT",object1.getString("wechulTot"));

            JSONArray jsonArray2 = jsonObject.getJSONArray("jote");
            JSONObject object2 = jsonArray2.getJSONObject(0);
            fragment.joteTextView.setText("조퇴 "+object2.getString("joteTot")+"회");
            Log.d("JoteTOT",object2.getString("joteTot"));

            JSONArray jsonArray3 = jsonObject.getJSONArray("keolgwa");
            JSONObject object3 = jsonArray3.getJSONObject(0);
            fragment.keolgwaTextView.setText("결과 "+object3.getString("keolgwaTot")+"회");
            Log.d("KeolgwaTOT",object3.getString("keolgwaTot"));

            JSONArray jsonArray4 = jsonObject.getJSONArray("keolseok");
            JSONObject object4 = jsonArray4.getJSONObject(0);
            fragment.keolseokTextView.setText("결석 "+object4.getString("keolseokTot")+"회");
            Log.d("KeolseokTOT",object4.getString("keolseokTot"));

            JSONArray jsonArray5 = jsonObject.getJSONArray("result");
            Log.d("WeekdayList",jsonArray5.toString());
            ArrayList<WeekdayItem> weekdaylist = new ArrayList();
            int len = jsonArray5.length();
            // An empty result array yields an empty list, so the list view is still given an
            // adapter with no rows.
            for (int i = 0; i < len; i++) {
                JSONObject object5 = jsonArray5.getJSONObject(i);
                Log.d("weekdayInfo",object5.toString());
                WeekdayItem weekday = new WeekdayItem();
                weekday.absenceKey = object5.getString("absenceKey");
                weekday.classTime = object5.getString("classTime");
                weekday.historyDate = object5.getString("historyDate");
                weekdaylist.add(weekday);
            }
            fragment.adapter = new WeekdayAdapter(weekdaylist);
            fragment.recyclerView.setAdapter(fragment.adapter);
        } catch (JSONException | UnsupportedEncodingException e) {
            Log.d("error","!!!");
            e.printStackTrace();
        }
    }
}
