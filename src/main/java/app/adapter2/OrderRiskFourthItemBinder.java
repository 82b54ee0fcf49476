/*
 * Binds a fourth-level risk entry: a risk name from title and its score text from score_title. A
 * vertical connector line is hidden on the first row of its adapter. The row's inner layout can be
 * stretched to the item's last_height; otherwise it is restored to the height the layout declared,
 * which the holder records once at construction. Layout and view ids come from the halozhuge R,
 * while the dp_22 dimension comes from the app R.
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

import com.peltebex.app.R;
import com.peltebex.halozhuge.execute.bean.OrderRiskLevelDescItem;

import me.drakeet.multitype.ItemViewBinder;
import log.Logger;

public class OrderRiskFourthItemBinder extends ItemViewBinder<OrderRiskLevelDescItem, OrderRiskFourthItemBinder.OrderRiskFourthHolder> {

    private String levelTag;

    @NonNull
    @Override
    public OrderRiskFourthHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new OrderRiskFourthHolder(layoutInflater.inflate(com.peltebex.halozhuge.R.layout.item_order_risk_level_desc_fourth_item, viewGroup, false));
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull OrderRiskFourthHolder holder, @NonNull OrderRiskLevelDescItem item) {
        //竖线
        if (holder.getAbsoluteAdapterPosition() == 0) {
            // Adapter position 0 has no line above it, and every later row shows one. Visibility
            // is set in both branches because holders are reused.
            holder.getLineView().setVisibility(View.GONE);
        } else {
            holder.getLineView().setVisibility(View.VISIBLE);
        }

        //风险项
        holder.getFourthView().setText(item.title);
        //风险值
        holder.getFourthValueView().setText(item.score_title);

        // last_height is compared in pixels against dp_22, and only a larger value overrides the
        // layout height. For example, with dp_22 at 66 px, a last_height of 90 sets 90, while 60
        // keeps the layout height.
        if (item.last_height > holder.itemView.getContext().getResources().getDimension(R.dimen.dp_22)) {
            // These two lines only log the compared values and do not affect the layout.
            Logger.log("- fourth-last_height-" + item.last_height);
            Logger.log("- fourth-item_height-" + holder.itemView.getContext().getResources().getDimension(R.dimen.dp_22));
            //设置风险项最后一项的高度
            holder.getRiskLayout().getLayoutParams().height = item.last_height;
        } else {
            // Resets to the declared height, so a recycled holder that was stretched for an
            // earlier item shrinks back.
            holder.getRiskLayout().getLayoutParams().height = holder.layoutRiskHeight;
        }
    }

    public static class OrderRiskFourthHolder extends RecyclerView.ViewHolder {
        private View  lineView;
        private TextView  fourthView;
        private TextView  fourthValueView;
        private LinearLayout riskLayout;
        /**
         * The height of ll_risk as declared in the layout, captured before any bind changes it. It
         * may be the MATCH_PARENT or WRAP_CONTENT constant rather than a pixel size.
         */
        private int layoutRiskHeight;


        public OrderRiskFourthHolder(View itemView) {
            super(itemView);
            lineView = itemView.findViewById(com.peltebex.halozhuge.R.id.view_line);
            fourthView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_fourth);
            fourthValueView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_fourth_value);
            riskLayout = itemView.findViewById(com.peltebex.halozhuge.R.id.ll_risk);
            layoutRiskHeight = riskLayout.getLayoutParams().height;
        }

        public LinearLayout getRiskLayout() {
            return riskLayout;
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


    public void setLevelTag(String tag) {
        this.levelTag = tag;
    }


}
