/*
 * Shows WeekdayItem entries in a RecyclerView. onCreateViewHolder inflates item_weekday, the
 * ViewHolder finds its three TextViews once, and onBindViewHolder writes historyDate, classTime
 * and absenceKey into them for each position. The list is the caller's instance held by reference,
 * so changes show after the caller notifies the adapter. No click handling is attached.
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
 * One row per attendance entry: its date, class time and kind.
 */
public class WeekdayAdapter extends RecyclerView.Adapter<WeekdayAdapter.ViewHolder> {
    public final ArrayList<WeekdayItem> items;
    public WeekdayAdapter(ArrayList<WeekdayItem> list) {
        items=list;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weekday, parent, false);
        return new ViewHolder(v);
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        WeekdayItem item = items.get(position);
        holder.historyDateTextView.setText(item.historyDate);
        holder.classTimeTextView.setText(item.classTime);
        // absenceKey is displayed exactly as stored, and no label mapping happens here.
        holder.absenceKeyTextView.setText(item.absenceKey);
    }
    @Override
    public int getItemCount() {
        return items.size();
    }
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView historyDateTextView;
        public TextView classTimeTextView;
        public TextView absenceKeyTextView;
        public ViewHolder(View v) {
            super(v);
            historyDateTextView=v.findViewById(R.id.tv_historyDate);
            classTimeTextView=v.findViewById(R.id.tv_classTime);
            absenceKeyTextView=v.findViewById(R.id.tv_absenceKey);
        }
    }
}
