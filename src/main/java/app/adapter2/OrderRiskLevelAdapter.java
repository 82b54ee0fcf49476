/*
 * Binds OrderRiskLevelDescItem rows that show a title and a score text, with a divider above every
 * row except the first. When the holder is created, it records the layout heights and paddings its
 * views were inflated with. Each bind first restores those values through resetLayout. Rows titled
 * "客户未评分" then stretch both layouts to MATCH_PARENT and give each text a bottom padding of five
 * times its own measured height.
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
import log.Logger;

public class OrderRiskLevelAdapter extends ItemViewBinder<OrderRiskLevelDescItem,
        OrderRiskLevelAdapter.OrderRiskLevelHolder> {
    public String pageTitle;

    // Measures the view's height without a height constraint.
    private int measureHeight(View view) {
        // Both specs use UNSPECIFIED mode, so the view is measured at the size it asks for. The
        // measured height includes the view's current padding.
        int width = View.MeasureSpec.makeMeasureSpec(LinearLayout.LayoutParams.MATCH_PARENT, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(width, height);
        return view.getMeasuredHeight();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull OrderRiskLevelHolder holder, @NonNull OrderRiskLevelDescItem item) {
        // The first row has nothing above it, so its divider is hidden. Every other position,
        // including RecyclerView.NO_POSITION, shows the divider.
        if (holder.getAbsoluteAdapterPosition() == 0) {
            holder.getDividerLine().setVisibility(View.GONE);
        } else {
            holder.getDividerLine().setVisibility(View.VISIBLE);
        }

        holder.getThirdLabel().setText(item.title);
        holder.getThirdValue().setText(item.score_title);

        // Restoring first undoes a previous special-case bind on a recycled holder. It must also
        // run before the measuring below; otherwise the measured height would include the enlarged
        // padding from earlier, and the padding would grow on every rebind.
        holder.resetLayout();

        // The special layout applies only on an exact match of the title. Any other title keeps
        // the inflated sizes restored above.
        if ("客户未评分".equals(item.title)) {
            holder.getItemLayout().getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
            holder.getRiskLayout().getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;

            Logger.log("---" + measureHeight(holder.getThirdLabel()) * 2);
            Logger.log("---" + measureHeight(holder.getThirdValue()) * 2);

            // Worked example: a label measuring 30 px with its original padding gets a bottom
            // padding of 150 px. setPadding also sets left, top and right padding to zero.
            int bottomPadding = measureHeight(holder.getThirdLabel()) * 5;
            holder.getThirdLabel().setPadding(0, 0, 0, bottomPadding);

            // The value text follows the same rule, based on its own measured height.
            holder.getThirdValue().setPadding(0, 0, 0, measureHeight(holder.getThirdValue()) * 5);

        }

    }

    @NonNull
    @Override
    public OrderRiskLevelHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_order_risk_level_desc_third_item, parent, false);
        return new OrderRiskLevelHolder(root);
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    /**
     * getThirdLabel is tv_third, getThirdValue is tv_third_value, getRiskLayout is ll_risk and
     * getItemLayout is ll_item.
     */
    public static class OrderRiskLevelHolder extends RecyclerView.ViewHolder {
        public TextView thirdLabel;
        public TextView thirdValue;
        public LinearLayout riskLayout;
        public LinearLayout itemLayout;
        public View verticalLine;
        public View dividerLine;
        /**
         * These are captured from the inflated layout params before any bind, so they hold the XML
         * values that resetLayout writes back. Those values may be constants such as WRAP_CONTENT.
         */
        private final int itemHeight;
        private final int riskHeight;
        /**
         * Both arrays are ordered left, top, right, bottom to match the argument order of
         * setPadding.
         */
        private final int[] labelPadding;
        private final int[] valuePadding;

        public OrderRiskLevelHolder(View itemView) {
            super(itemView);
            dividerLine = itemView.findViewById(R.id.view_line);
            thirdLabel = itemView.findViewById(R.id.tv_third);
            thirdValue = itemView.findViewById(R.id.tv_third_value);
            riskLayout = itemView.findViewById(R.id.ll_risk);
            verticalLine = itemView.findViewById(R.id.view_line_vertical);
            itemLayout = itemView.findViewById(R.id.ll_item);
            itemHeight = itemLayout.getLayoutParams().height;
            riskHeight = riskLayout.getLayoutParams().height;
            labelPadding = new int[]{thirdLabel.getPaddingLeft(), thirdLabel.getPaddingTop(),
                    thirdLabel.getPaddingRight(), thirdLabel.getPaddingBottom()};
            valuePadding = new int[]{thirdValue.getPaddingLeft(), thirdValue.getPaddingTop(),
                    thirdValue.getPaddingRight(), thirdValue.getPaddingBottom()};

        }

        /**
         * Returns the item layout, risk layout and both texts to their inflated sizes and padding.
         * onBindViewHolder calls this before any special-case change.
         */
        private void resetLayout() {
            itemLayout.getLayoutParams().height = itemHeight;
            riskLayout.getLayoutParams().height = riskHeight;
            thirdLabel.setPadding(labelPadding[0], labelPadding[1], labelPadding[2], labelPadding[3]);
            thirdValue.setPadding(valuePadding[0], valuePadding[1], valuePadding[2], valuePadding[3]);
        }

        public LinearLayout getItemLayout() {
            return itemLayout;
        }

        public LinearLayout getRiskLayout() {
            return riskLayout;
        }

        public TextView getThirdLabel() {
            return thirdLabel;
        }

        public TextView getThirdValue() {
            return thirdValue;
        }

        public View getDividerLine() {
            return dividerLine;
        }
    }
}
