/*
 * Shows ChangcheItem objects in a RecyclerView. onCreateViewHolder inflates item_changche, the
 * ViewHolder looks up its two TextViews once, and onBindViewHolder copies actName and actText into
 * them for each position. The list is the caller's instance, kept by reference, so edits to it
 * show after the caller notifies the adapter. Rows have no click handling.
 */
package studentlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvalin.stucare.gcfl.R;

import java.util.ArrayList;

/**
 * One row per activity: its name and its text.
 */
public class ChangcheAdapter extends RecyclerView.Adapter<ChangcheAdapter.ViewHolder> {
    public final ArrayList<ChangcheItem> items;
    public ChangcheAdapter(ArrayList<ChangcheItem> list) {
        items=list;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_changche, parent, false);
        return new ViewHolder(v);
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ChangcheItem item = items.get(position);
        holder.actNameTextView.setText(item.actName);
        holder.actTextTextView.setText(item.actText);
    }
    @Override
    public int getItemCount() {
        return items.size();
    }
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView actNameTextView;
        public TextView actTextTextView;
        /**
         * The views are found once per holder. Each later bind reuses these references as rows are
         * recycled.
         */
        public ViewHolder(View v) {
            super(v);
            actNameTextView=v.findViewById(R.id.tv_actName);
            actTextTextView=v.findViewById(R.id.tv_actText);
        }
    }
}
