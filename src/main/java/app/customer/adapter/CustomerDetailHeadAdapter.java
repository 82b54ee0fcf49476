/*
 * Binds the header row of the customer detail list: onCreateViewHolder inflates the header layout,
 * the holder caches four views, and onBindViewHolder fills them from one CustomerDetailHeadItem,
 * joining several fields into composed strings. No click handling is attached.
 */
package app.customer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.customer.bean.CustomerDetailHeadItem;

import multitype.ActionItemBinder;

public class CustomerDetailHeadAdapter extends ActionItemBinder<CustomerDetailHeadItem, CustomerDetailHeadAdapter.CustomerDetailHeadViewHolder> {

    @Override
    public void onBindViewHolder(@NonNull CustomerDetailHeadAdapter.CustomerDetailHeadViewHolder holder, @NonNull CustomerDetailHeadItem item) {
        // Loaded with the BIG type, unlike the SMALL icons in CustomerDetailAdapter rows.
        holder.coverView.loadImage(item.hotel_cover, HLLoadingImageView.Type.BIG);
        holder.chanceIdView.setText(item.chance_id);
        // String concatenation turns a null field into the text "null"; for example date "D" and
        // customer_name "C" give "D - C".
        holder.titleView.setText(item.date + " - " + item.customer_name);
        // hotel_name "H" and hall_name "Hall 2" render as "H | Hall 2".
        holder.subtitleView.setText(item.hotel_name + " | " + item.hall_name);
    }

    @NonNull
    @Override
    public CustomerDetailHeadViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_customer_detail_head, parent, false);
        return new CustomerDetailHeadViewHolder(view);
    }

    public static class CustomerDetailHeadViewHolder extends RecyclerView.ViewHolder {
        public HLLoadingImageView coverView;
        public TextView chanceIdView;
        public TextView titleView;
        public TextView subtitleView;

        public CustomerDetailHeadViewHolder(View view) {
            super(view);
            coverView = view.findViewById(R.id.iv_cover);
            chanceIdView = view.findViewById(R.id.tv_chance_id);
            titleView = view.findViewById(R.id.tv_title);
            subtitleView = view.findViewById(R.id.tv_subtitle);
        }
    }
}
