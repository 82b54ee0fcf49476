/*
 * Binds CaseReviewListItem rows of a multitype list and reports taps on a row to a Callback
 * supplied by the caller. The holder resolves its views once at inflation. Each bind fills the
 * texts from the item and its order, then replaces the row's click listener. A recycled row
 * therefore always reports the item that was bound to it last.
 */
package app.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.bean.CaseReviewListItem;

import me.drakeet.multitype.ItemViewBinder;
import library.util.Callback;
import ui.click.DebouncedClickListener;

public class CaseReviewListAdapter extends ItemViewBinder<CaseReviewListItem, CaseReviewListAdapter.CaseReviewListHolder> {

    public Callback<CaseReviewListItem> listener;


    @NonNull
    @Override
    public CaseReviewListHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new CaseReviewListHolder(layoutInflater.inflate(R.layout.item_case_review_list, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CaseReviewListHolder holder, @NonNull CaseReviewListItem item) {
        // The title is chance_id and customer name joined by a hyphen, so 7 and Zhao give 7-Zhao.
        // item.order must not be null.
        holder.title.setText(item.chance_id + "-" + item.order.customer_name);
        holder.type.setText(item.role_name);
        holder.date.setText("婚期：" + item.order.date);
        holder.hotel.setText("酒店：" + item.order.hotel_name);
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // With no listener set, taps are ignored rather than failing.
                if (listener != null) {
                    listener.onResult(item);
                }
            }
        });
    }

    /**
     * Returns this so the binder can be configured in the same expression that registers it.
     */
    public CaseReviewListAdapter setListener(Callback<CaseReviewListItem> listener) {
        this.listener = listener;
        return this;
    }

    public static class CaseReviewListHolder extends RecyclerView.ViewHolder {

        public TextView title, date, hotel, type;
        public LinearLayout mainLayout;

        public CaseReviewListHolder(@NonNull View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.ll_main);
            title = itemView.findViewById(R.id.tv_title);
            date = itemView.findViewById(R.id.tv_date_wedding);
            hotel = itemView.findViewById(R.id.tv_hotel_wedding);
            type = itemView.findViewById(R.id.tv_type);
        }
    }
}
