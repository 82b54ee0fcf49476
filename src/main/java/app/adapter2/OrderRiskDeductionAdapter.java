/*
 * Binds each OrderRiskWarningDetailItem to a row with its title and a signed score, and shows a
 * divider line above every row except the first. The score's sign and text colour depend on
 * whether the raw string contains a minus sign.
 */
package app.adapter2;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.bean.OrderRiskWarningDetailItem;

import multitype.ActionItemBinder;

public class OrderRiskDeductionAdapter extends ActionItemBinder<OrderRiskWarningDetailItem, OrderRiskDeductionAdapter.RiskDeductionHolder> {

    @NonNull
    @Override
    public RiskDeductionHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_order_risk_deduction, parent, false);
        return new RiskDeductionHolder(root);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RiskDeductionHolder holder, @NonNull OrderRiskWarningDetailItem item) {
        // Uses the position in the whole RecyclerView, so only the very first row loses its
        // divider. Both branches set visibility because holders are recycled.
        if (holder.getAbsoluteAdapterPosition() == 0) {
            holder.getLineView().setVisibility(View.GONE);
        } else {
            holder.getLineView().setVisibility(View.VISIBLE);
        }

        holder.getTitleText().setText(item.title);
        // Traced: a score of "-2" already carries its sign and is shown as is in one colour, while
        // "3" becomes "+3" in the other colour. item.score must be non-null here, since contains
        // is called on it directly. The SetTextI18n warning is suppressed because of that
        // concatenation.
        if (item.score.contains("-")) {
            holder.getScoreText().setText(item.score);
            holder.getScoreText().setTextColor(Color.parseColor("#1BBB46"));
        } else {
            holder.getScoreText().setText("+" + item.score);
            holder.getScoreText().setTextColor(Color.parseColor("#FF2D41"));
        }
    }

    public static class RiskDeductionHolder extends RecyclerView.ViewHolder {

        private TextView titleText;
        private TextView scoreText;
        private View lineView;

        public RiskDeductionHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_title);
            scoreText = itemView.findViewById(R.id.tv_score);
            lineView = itemView.findViewById(R.id.view_line);
        }

        public TextView getScoreText() {
            return scoreText;
        }

        public TextView getTitleText() {
            return titleText;
        }

        public View getLineView() {
            return lineView;
        }
    }
}
