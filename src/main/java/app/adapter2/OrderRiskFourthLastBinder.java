/*
 * Binds a last-style fourth-level risk entry: the risk name from title, the score from
 * score_title, and a vertical line on every row except adapter position 0. Unlike
 * OrderRiskFourthItemBinder, it never changes any height, so rows keep the size their layout
 * declares.
 */
package app.adapter2;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.bean.OrderRiskLevelDescItem;

import me.drakeet.multitype.ItemViewBinder;

public class OrderRiskFourthLastBinder extends ItemViewBinder<OrderRiskLevelDescItem, OrderRiskFourthLastBinder.OrderRiskFourthLastHolder> {

    @Override
    public OrderRiskFourthLastHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new OrderRiskFourthLastHolder(layoutInflater.inflate(R.layout.item_order_risk_level_desc_fourth_last_item, viewGroup, false));
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull OrderRiskFourthLastHolder holder, @NonNull OrderRiskLevelDescItem item) {
        //竖线
        if (holder.getAbsoluteAdapterPosition() == 0) {
            // The first row has nothing above it to connect to. Visibility is set in both branches
            // because holders are recycled and may still carry the state of a former item.
            holder.getLineView().setVisibility(View.GONE);
        } else {
            holder.getLineView().setVisibility(View.VISIBLE);
        }

        //风险项
        holder.getFourthView().setText(item.title);
        //风险值
        holder.getFourthValueView().setText(item.score_title);
    }

    /**
     * Caches the row's views once per inflation; binds only read the three that are exposed
     * through getters.
     */
    public static class OrderRiskFourthLastHolder extends RecyclerView.ViewHolder {
        private View  lineView;
        private TextView  fourthView;
        private TextView  fourthValueView;
        private LinearLayout riskLayout;

        public OrderRiskFourthLastHolder(View itemView) {
            super(itemView);
            lineView = itemView.findViewById(R.id.view_line);
            fourthView = itemView.findViewById(R.id.tv_fourth);
            fourthValueView = itemView.findViewById(R.id.tv_fourth_value);
            riskLayout = itemView.findViewById(R.id.ll_risk);

        }


        public TextView getFourthView() {
            return fourthView;
        }

        public TextView getFourthValueView() {
            return fourthValueView;
        }

        public View getLineView() {
            return lineView;
        }
    }
}
