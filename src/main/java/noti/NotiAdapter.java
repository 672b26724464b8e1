/*
 * Binds a list of NotiItem objects into a RecyclerView, with one item_noti row per item showing
 * its title and date. A tap on a row passes every other field of that item to clickListener.
 * Callers assign clickListener directly after construction, and while it is null, taps do nothing.
 * The list is the caller's own instance, held by reference, so changes to it appear only after the
 * caller notifies the adapter.
 */
package noti;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvalin.stucare.gcfl.R;

import java.util.ArrayList;

public class NotiAdapter extends RecyclerView.Adapter<NotiAdapter.ViewHolder> {

    /**
     * Receives every NotiItem field except title, as separate arguments. type and alarmID are
     * boxed Integers and can arrive null when the item never set them.
     */
    public interface OnItemClickListener {
        void onItemClick(String content, String date, Integer type, Integer alarmID,
                         String urlTitle, String url, String tongsinUrlTitle,
                         String linkUrl, String fileName);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView dateView;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_noti_title);
            dateView = (TextView) itemView.findViewById(R.id.tv_noti_date);
        }
    }

    public ArrayList<NotiItem> notiList;
    public OnItemClickListener clickListener;

    public NotiAdapter(ArrayList<NotiItem> notiList) {
        this.notiList = notiList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_noti, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // This is final so the listener below captures this row's item. A recycled holder gets a
        // new listener on each bind, so a tap always reports the item bound last.
        final NotiItem item = notiList.get(position);

        holder.titleView.setText(item.title);
        holder.dateView.setText(item.date);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SubActivity's list is shown without a listener: its rows stay still.
                if (clickListener != null) {
                    clickListener.onItemClick(item.content, item.date, item.type, item.alarmId,
                            item.urlTitle, item.url, item.tongsinUrlTitle,
                            item.linkUrl, item.fileName);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return notiList.size();
    }

}
