/*
 * Builds one student's attendance screen and starts the request that fills it. onCreateView
 * inflates the layout and stores the title, the four count text views and the list in public
 * fields. It then reads the student id, name and server URL from the fragment arguments and queues
 * an AttendanceRequest. AttendanceListener later writes into those same fields, so they must all
 * be assigned before the request is added to the queue.
 */
package app.messaging;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvalin.stucare.gcfl.R;

import com.android.volley.Response;

public class AttendanceFragment extends androidx.fragment.app.Fragment {
    public String studentId;
    public String studentName;
    public TextView nameTextView;
    public TextView wechulTextView;
    public TextView joteTextView;
    public TextView keolgwaTextView;
    public TextView keolseokTextView;
    public RecyclerView recyclerView;
    public RecyclerView.Adapter adapter;
    public com.android.volley.RequestQueue requestQueue;
    public String page;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment2, container, false);
        nameTextView=v.findViewById(R.id.tv_stdName2);
        wechulTextView=v.findViewById(R.id.tv_wechul);
        joteTextView=v.findViewById(R.id.tv_jote);
        keolgwaTextView=v.findViewById(R.id.tv_keolgwa);
        keolseokTextView=v.findViewById(R.id.tv_keolseok);
        Bundle arg=getArguments();
        // Without arguments, studentId, studentName and page stay null, and the title then shows
        // the word null.
        if(arg!=null) {
            studentId = arg.getString("stdID");
            studentName=arg.getString("stdName");
            page=arg.getString("page");
        }
        nameTextView.setText("출결상황"+" ("+studentName+")");
        recyclerView=v.findViewById(R.id.weekdayView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The queue is created only once per fragment instance, so a view rebuilt later reuses it.
        if(requestQueue==null)
            requestQueue=com.android.volley.toolbox.Volley.newRequestQueue(getActivity().getBaseContext());
        Response.Listener listener=new AttendanceListener(this);
        Response.ErrorListener errorListener=new AttendanceErrorListener(this);
        // Method 1 is Volley's POST, so the body comes from AttendanceRequest.getParams.
        AttendanceRequest request = new AttendanceRequest(this,1, page, listener, errorListener);
        // With caching off, every view creation fetches fresh counts from the server.
        request.setShouldCache(false);
        requestQueue.add(request);
        return v;
    }
}
