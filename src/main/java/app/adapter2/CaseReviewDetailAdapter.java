/*
 * Binds a CaseReviewDetailData record into the top summary card of a multitype list.
 * onCreateViewHolder inflates the card, and the holder looks up its four text views once.
 * onBindViewHolder then fills those views from the record and its nested order on each bind.
 */
package app.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.bean.CaseReviewDetailData;

import me.drakeet.multitype.ItemViewBinder;
import library.util.Callback;

public class CaseReviewDetailAdapter extends ItemViewBinder<CaseReviewDetailData, CaseReviewDetailAdapter.CaseReviewTopHolder> {

    public Callback<CaseReviewDetailData> listener;


    @NonNull
    @Override
    public CaseReviewTopHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new CaseReviewTopHolder(layoutInflater.inflate(R.layout.item_case_review_top_info, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CaseReviewTopHolder holder, @NonNull CaseReviewDetailData data) {
        // The title joins chance_id and the order's customer name with a hyphen, so 12 and Wang
        // give 12-Wang. data.order is read without a check here and below, so it must be non-null.
        holder.title.setText(data.chance_id + "-" + data.order.customer_name);
        holder.type.setText(data.role_name);
        // Date and hotel name follow fixed label prefixes; through string concatenation, a null
        // field shows as the text null.
        holder.dateWedding.setText("婚期：" + data.order.date);
        holder.hotelWedding.setText("酒店：" + data.order.hotel_name);
    }

    /**
     * Stores the callback and returns this so that setup calls can chain.
     */
    public CaseReviewDetailAdapter setListener(Callback<CaseReviewDetailData> listener) {
        this.listener = listener;
        return this;
    }


    public static class CaseReviewTopHolder extends RecyclerView.ViewHolder {

        public TextView title, dateWedding, hotelWedding, type;

        public CaseReviewTopHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            dateWedding = itemView.findViewById(R.id.tv_date_wedding);
            hotelWedding = itemView.findViewById(R.id.tv_hotel_wedding);
            type = itemView.findViewById(R.id.tv_type);
        }
    }
}
