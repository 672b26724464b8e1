package app.messaging;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvalin.stucare.gcfl.R;

import d1.q_2;

/**
 * Shows one student's activity list, fetched by student key.
 */
public class ChangcheFragment extends androidx.fragment.app.m_2 {
    public String studentId;
    public String studentName;
    public TextView nameTextView;
    public RecyclerView recyclerView;
    public RecyclerView.Adapter adapter;
    public d1.p_2 requestQueue;
    public String page;
    @Override
    public View H(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment1, container, false);
        nameTextView=v.findViewById(R.id.tv_stdName);
        // If there are no arguments, the student id, name and page stay null. The header then
        // shows "null" and the request is built with a null page.
        Bundle arg=o;
        if(arg!=null) {
            studentId = arg.getString("stdID");
            studentName=arg.getString("stdName");
            page=arg.getString("page");
        }
        nameTextView.setText("창체활동"+" ("+studentName+")");
        recyclerView=v.findViewById(R.id.changcheView);
        recyclerView.setHasFixedSize(true);
        k();
        LinearLayoutManager layoutManager = new LinearLayoutManager(1, false);
        recyclerView.setLayoutManager(layoutManager);
        // The queue is created only once per fragment instance and reused when this method runs
        // again.
        if(requestQueue==null)
            requestQueue=e1.m_2.a(g().getBaseContext());
        q_2.b_2 listener=new ChangcheListListener(this);
        q_2.a_2 errorListener=new ChangcheErrorListener(this);
        // The page string from the arguments is passed as the request's page parameter. The
        // listeners write back into this fragment's adapter and list.
        ChangcheRequest request = new ChangcheRequest(this,1, page, listener, errorListener);
        request.r = false;
        requestQueue.a(request);
        return v;
    }
}
