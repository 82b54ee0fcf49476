/*
 * Binds DkpItem rows into a MultiType RecyclerView list. onCreateViewHolder inflates the row
 * layout, and the holder caches its three text views. onBindViewHolder fills the title, a date
 * line optionally preceded by the content, and a point value colored by its sign. It also forwards
 * row taps to the listener set through setListener.
 */
package tool.dkp;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.tool.bean.DkpItem;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Dkp列表适配器
 */
public class DkpListAdapter extends ItemViewBinder<DkpItem, DkpListAdapter.DkpViewHolder> {

    /**
     * Optional. While null, row taps do nothing. setListener returns the adapter so it can be
     * chained.
     */
    public OnDkpItemClickListener listener;

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull DkpViewHolder holder, @NonNull DkpItem item) {
        DkpViewHolder.getTitleView(holder).setText(item.title);
        // A non-empty content gives two lines, "content\ntime". A null or empty content shows the
        // time alone.
        if (!TextUtils.isEmpty(item.content))
            DkpViewHolder.getDateView(holder).setText(item.content + "\n" + item.time);
        else
            DkpViewHolder.getDateView(holder).setText(item.time);

        // The sign is judged by any "-" in the text. "-5" is shown as-is in red, and "5" becomes
        // "+5" in dark gray. item.point must not be null.
        if (item.point.contains("-")) {
            DkpViewHolder.getPointView(holder).setTextColor(Color.parseColor("#F75C6A"));
            DkpViewHolder.getPointView(holder).setText(item.point);
        } else {
            DkpViewHolder.getPointView(holder).setTextColor(Color.parseColor("#373C42"));
            DkpViewHolder.getPointView(holder).setText("+" + item.point);
        }

        // The listener is read at click time, so one set after binding still gets the tap.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onItemClick(item);
        });
    }

    @Override
    @NonNull
    public DkpViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = inflater.inflate(R.layout.item_dkp_list, parent, false);
        return new DkpViewHolder(view);
    }

    public DkpListAdapter setListener(OnDkpItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public static class DkpViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView dateView;
        public TextView pointView;

        /**
         * Views are looked up once per holder and reused each time the holder is rebound.
         */
        public DkpViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            dateView = itemView.findViewById(R.id.tv_date);
            pointView = itemView.findViewById(R.id.tv_point);
        }

        public static TextView getDateView(DkpViewHolder view) {
            return view.dateView;
        }

        public static TextView getPointView(DkpViewHolder view) {
            return view.pointView;
        }

        public static TextView getTitleView(DkpViewHolder view) {
            return view.titleView;
        }
    }

    public interface OnDkpItemClickListener {

        /**
         * Receives the DkpItem bound to the tapped row.
         */
        void onItemClick(DkpItem item);
    }
}
