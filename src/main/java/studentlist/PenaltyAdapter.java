/*
 * Shows PenaltyItem objects in a RecyclerView. onCreateViewHolder inflates item_penalty, the
 * ViewHolder finds its three TextViews once, and onBindViewHolder copies penaltyTitle, penaltyDate
 * and markJumsu into them for each position. The list is held by reference, so the caller must
 * notify the adapter after changing it. Rows react to no taps.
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
 * One row per penalty: its title, date and points.
 */
public class PenaltyAdapter extends RecyclerView.Adapter<PenaltyAdapter.ViewHolder> {
    public final ArrayList<PenaltyItem> items;
    public PenaltyAdapter(ArrayList<PenaltyItem> list) {
        items=list;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_penalty, parent, false);
        return new ViewHolder(v);
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PenaltyItem item = items.get(position);
        holder.penaltyTextView.setText(item.penaltyTitle);
        holder.penaltyDateTextView.setText(item.penaltyDate);
        // markJumsu is a String, so setText shows it as text. An int passed here would instead be
        // taken as a resource id.
        holder.penaltyPointTextView.setText(item.markJumsu);
    }
    @Override
    public int getItemCount() {
        return items.size();
    }
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView penaltyTextView;
        public TextView penaltyDateTextView;
        public TextView penaltyPointTextView;
        public ViewHolder(View v) {
            super(v);
            penaltyTextView=v.findViewById(R.id.tv_penalty);
            penaltyDateTextView=v.findViewById(R.id.tv_penaltyDate);
            penaltyPointTextView=v.findViewById(R.id.tv_penaltyPoint);
        }
    }
}
