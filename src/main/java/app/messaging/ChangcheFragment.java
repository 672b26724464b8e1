/*
 * Builds a student's activity-list screen. onCreateView inflates the layout and reads the student
 * id, name and server URL from the arguments. It then sets up an empty list and queues a
 * ChangcheRequest. ChangcheListListener fills the public recyclerView and adapter fields when the
 * reply arrives, so those fields must be set before queuing.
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

public class ChangcheFragment extends androidx.fragment.app.Fragment {
    public String studentId;
    public String studentName;
    public TextView nameTextView;
    public RecyclerView recyclerView;
    public RecyclerView.Adapter adapter;
    public com.android.volley.RequestQueue requestQueue;
    public String page;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment1, container, false);
        nameTextView=v.findViewById(R.id.tv_stdName);
        Bundle arg=getArguments();
        // With no arguments, all three fields stay null and the title shows the word null.
        if(arg!=null) {
            studentId = arg.getString("stdID");
            studentName=arg.getString("stdName");
            page=arg.getString("page");
        }
        nameTextView.setText("창체활동"+" ("+studentName+")");
        recyclerView=v.findViewById(R.id.changcheView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The queue is created once per fragment instance and reused if the view is rebuilt.
        if(requestQueue==null)
            requestQueue=com.android.volley.toolbox.Volley.newRequestQueue(getActivity().getBaseContext());
        Response.Listener listener=new ChangcheListListener(this);
        Response.ErrorListener errorListener=new ChangcheErrorListener(this);
        // Method 1 is Volley's POST; ChangcheRequest.getParams posts the student id.
        ChangcheRequest request = new ChangcheRequest(this,1, page, listener, errorListener);
        // With caching off, each view creation gets the current list.
        request.setShouldCache(false);
        requestQueue.add(request);
        return v;
    }
}
