/*
 * Lists NamedItem students in a RecyclerView and opens SubPersonActivity when a row is tapped.
 * Each bind writes code and name into the row and attaches a fresh listener that captures the
 * bound item, so the extras always match the row on screen. The list is held by reference, and the
 * caller notifies the adapter of changes.
 */
package studentlist;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvalin.stucare.gcfl.R;
import com.belvalin.stucare.gcfl.activity.SubPersonActivity;

import gcfl.net.NamedItem;

import java.util.ArrayList;

/**
 * One row per student (code = student id, name = student name). A tap opens the student's page.
 */
public class StudentAdapter extends RecyclerView.Adapter<StudentAdapter.ViewHolder> {
    public final ArrayList<NamedItem> items;
    public StudentAdapter(ArrayList<NamedItem> list) {
        items=list;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_student, parent, false);
        return new ViewHolder(v);
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final NamedItem item = items.get(position);
        holder.studentIdTextView.setText(item.code);
        holder.studentNameTextView.setText(item.name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context comes from the tapped view, so the row's hosting activity starts the
                // new screen.
                Intent intent = new Intent(v.getContext(), SubPersonActivity.class);
                // The receiving screen reads these by key, so renaming studentID or studentName
                // here breaks the handoff unless the reader changes too.
                intent.putExtra("studentID", item.code);
                intent.putExtra("studentName", item.name);
                v.getContext().startActivity(intent);
            }
        });
    }
    @Override
    public int getItemCount() {
        return items.size();
    }
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView studentIdTextView;
        public TextView studentNameTextView;
        public ViewHolder(View v) {
            super(v);
            studentIdTextView=v.findViewById(R.id.tv_studentID);
            studentNameTextView=v.findViewById(R.id.tv_studentName);
        }
    }
}
