/*
 * Draws one entry of a customer's lead record timeline: a title, a time, a proposal number and a
 * multi-line description, with a line and a marker at the side. onBindViewHolder styles the row at
 * position 0 differently from the other rows, then fills the texts from a
 * CustomerChanceRecordItem. The holder finds its views once in its constructor and exposes them
 * through static getters.
 */
package app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.bean.CustomerChanceRecordItem;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 客户留资记录
 */
public class CustomerRecordAdapter extends ItemViewBinder<CustomerChanceRecordItem, CustomerRecordAdapter.CustomerRecordViewHolder> {

    @Override
    public void onBindViewHolder(@NonNull CustomerRecordViewHolder holder, @NonNull CustomerChanceRecordItem item) {
        // The line view's layout params are cast to FrameLayout.LayoutParams, so the line must sit
        // directly inside a FrameLayout or the cast throws ClassCastException. Its topMargin is
        // then changed on that same params object.
        ViewGroup.LayoutParams layoutParams = CustomerRecordViewHolder.getLineView(holder).getLayoutParams();
        FrameLayout.LayoutParams lineLayoutParams = (FrameLayout.LayoutParams) layoutParams;

        // The row at position 0 gets the a373C42 text color, a dp_6 top margin on the line and the
        // case_ico_record_s marker. Every other row gets a939CA8, a zero margin and
        // case_ico_record. Both branches set all four text colors, the margin and the marker,
        // because a recycled holder keeps whatever an earlier bind left.
        if (getPosition(holder) == 0) {
            int colorResCompat = ContextCompat.getColor(holder.itemView.getContext(), R.color.a373C42);
            CustomerRecordViewHolder.getLeftTitleView(holder).setTextColor(colorResCompat);
            CustomerRecordViewHolder.getTimeView(holder).setTextColor(colorResCompat);
            CustomerRecordViewHolder.getProposalNoView(holder).setTextColor(colorResCompat);
            CustomerRecordViewHolder.getDescView(holder).setTextColor(colorResCompat);

            // dp_6 comes from the com.peltebex.app resource class rather than this module's R.
            // getDimension returns pixels, and the int cast drops any fraction.
            lineLayoutParams.topMargin = (int) holder.itemView.getResources().getDimension(com.peltebex.app.R.dimen.dp_6);
            CustomerRecordViewHolder.getLineIndexView(holder).setImageResource(R.drawable.case_ico_record_s);
        } else {
            int colorResCompat = ContextCompat.getColor(holder.itemView.getContext(), R.color.a939CA8);
            CustomerRecordViewHolder.getLeftTitleView(holder).setTextColor(colorResCompat);
            CustomerRecordViewHolder.getTimeView(holder).setTextColor(colorResCompat);
            CustomerRecordViewHolder.getProposalNoView(holder).setTextColor(colorResCompat);
            CustomerRecordViewHolder.getDescView(holder).setTextColor(colorResCompat);

            lineLayoutParams.topMargin = 0;
            CustomerRecordViewHolder.getLineIndexView(holder).setImageResource(R.drawable.case_ico_record);
        }

        CustomerRecordViewHolder.getTimeView(holder).setText(item.created_at);
        CustomerRecordViewHolder.getLeftTitleView(holder).setText(item.title);
        // The label is followed by proposal_id. A null id shows as the text "null", because Java
        // string concatenation turns null into "null".
        CustomerRecordViewHolder.getProposalNoView(holder).setText("提案编号：" + item.proposal_id);

        // Joins the entries of item.list with newlines, and TextUtils.isEmpty skips null and empty
        // entries so no blank lines appear. For example, ["a", "", "b"] gives "a\nb", and a list
        // with no non-empty entries leaves the description blank. item.list itself must not be
        // null.
        String descContent = "";
        for (String item2 : item.list) {
            if (TextUtils.isEmpty(item2)) {
                continue;
            }
            if (TextUtils.isEmpty(descContent)) {
                descContent = item2;
            } else {
                descContent += ("\n" + item2);
            }
        }
        CustomerRecordViewHolder.getDescView(holder).setText(descContent);
    }

    @Override
    public @NonNull CustomerRecordViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_customer_record, parent, false);
        return new CustomerRecordViewHolder(itemView);
    }

    /**
     * lineView is typed as TextView, but this binder uses only its layout params.
     */
    public static class CustomerRecordViewHolder extends RecyclerView.ViewHolder {
        public TextView leftTitleView;
        public TextView timeView;
        public TextView proposalNoView;
        public TextView descView;
        public TextView lineView;
        public ImageView lineIndexView;

        public CustomerRecordViewHolder(@NonNull View itemView) {
            super(itemView);
            leftTitleView = itemView.findViewById(R.id.tv_left_title);
            timeView = itemView.findViewById(R.id.tv_time);
            proposalNoView = itemView.findViewById(R.id.tv_proposal_no);
            descView = itemView.findViewById(R.id.tv_desc);
            lineView = itemView.findViewById(R.id.tv_line);
            lineIndexView = itemView.findViewById(R.id.iv_line_index);
        }

        public static ImageView getLineIndexView(CustomerRecordViewHolder holder) {
            return holder.lineIndexView;
        }

        public static TextView getDescView(CustomerRecordViewHolder holder) {
            return holder.descView;
        }

        public static TextView getLeftTitleView(CustomerRecordViewHolder holder) {
            return holder.leftTitleView;
        }

        public static TextView getLineView(CustomerRecordViewHolder holder) {
            return holder.lineView;
        }

        public static TextView getProposalNoView(CustomerRecordViewHolder holder) {
            return holder.proposalNoView;
        }

        public static TextView getTimeView(CustomerRecordViewHolder holder) {
            return holder.timeView;
        }
    }
}
