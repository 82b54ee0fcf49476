/*
 * Binds one grade reward progress row: a NodeProgressView with one node per reward rule, a notice
 * line for this month's orders, and a title that can open an explanation dialog. The month's order
 * count is compared with max_num to choose between a progress notice and a reached-target notice,
 * and with each rule threshold to pick the current node. Numbers arrive as strings and are parsed
 * on every bind, so max_num and each rule num must be integer strings and month_order_number must
 * be a number. rule needs at least two entries, because its second entry supplies the unit.
 */
package app.statistics.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.statistics.bean.GradeItem;
import com.peltebex.halozhuge.view.NodeProgressView;

import java.util.ArrayList;
import java.util.List;

import app.util.LocaleUtil;
import app.util.ResourceUtil;
import me.drakeet.multitype.ItemViewBinder;
import ui.click.DebouncedClickListener;

/**
 * 等级奖励进度
 */
public class GradeRewardAdapter extends ItemViewBinder<GradeItem.RewardBean, GradeRewardAdapter.GradeRewardHolder> {

    @NonNull
    @Override
    public GradeRewardHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_statics_wedding_dresser_top, parent, false);
        return new GradeRewardHolder(root);
    }

    @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
    @Override
    public void onBindViewHolder(@NonNull GradeRewardHolder holder, @NonNull GradeItem.RewardBean item) {

        GradeRewardHolder.getProgressLayout(holder).setVisibility(View.VISIBLE);
        GradeRewardHolder.getProgressBar(holder).setmNodeMaxNum(Integer.parseInt(item.max_num));
        // Example: with max_num "30" and month_order_number "12.5", the bar is set to 12.5 and
        // shows the completed-orders notice; at "30" or more, the bar is capped at 30 and shows
        // the reached-target text.
        if (Float.parseFloat(item.month_order_number) < Integer.parseInt(item.max_num)) {
            GradeRewardHolder.getProgressBar(holder).setmNodeCurrentNum(Float.parseFloat(item.month_order_number));
            // Chinese text shows label, count and unit in that order; other locales show the
            // count, then the label, with no unit.
            if (LocaleUtil.isChineseLocale()) {
                GradeRewardHolder.getNoticeText(holder).setText(ResourceUtil.getStringValue(R.string.Orders_completed) + item.month_order_number + item.rule.get(1).unit);
            } else {
                GradeRewardHolder.getNoticeText(holder).setText(item.month_order_number + " " + ResourceUtil.getStringValue(R.string.Orders_completed));
            }
        } else {
            GradeRewardHolder.getProgressBar(holder).setmNodeCurrentNum(Integer.parseInt(item.max_num));
            GradeRewardHolder.getNoticeText(holder).setText(R.string.To_standard);
        }


        // list holds the thresholds used as node labels, and reward holds "+" plus amount plus
        // currency text, both in rule order.
        List<String> list = new ArrayList<>();
        List<String> reward = new ArrayList<>();
        for (GradeItem.RuleItem bean : item.rule) {
            list.add(bean.num);
            reward.add("+" + bean.amount + ResourceUtil.getStringValue(R.string.Yuan));
        }
        GradeRewardHolder.getProgressBar(holder).setmNumber(list.size());
        GradeRewardHolder.getProgressBar(holder).setmNodeStrs(list);

        GradeRewardHolder.getProgressBar(holder).setnodeStrsReward(reward);

        // The unit comes from the second rule, the same one the notice uses.
        GradeRewardHolder.getProgressBar(holder).setmUnit(item.rule.get(1).unit);

        // Keeps the last index whose threshold the count has reached. Example: with thresholds 10,
        // 20 and 30 and 25 orders, the node is 1. If no threshold is reached, it stays 0.
        int tempNode = 0;
        for (int i = 0; i < list.size(); i++) {
            if (Float.parseFloat(item.month_order_number) >= Integer.parseInt(list.get(i))) {
                tempNode = i;
            }
        }
        GradeRewardHolder.getProgressBar(holder).setmCurentNode(tempNode);


        // The explain icon and the click action are set only when tips has a title; the else
        // branch clears both so a recycled row keeps neither.
        if (item.tips != null && !TextUtils.isEmpty(item.tips.title)) {
            Drawable drawable = ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.index_ico_explain);
            holder.itemView.getContext().getResources().getDimension(com.peltebex.app.R.dimen.dp_10);
            // The bounds are the drawable's minimum size less dp_1 on each axis;
            // setCompoundDrawables draws nothing unless bounds are set.
            drawable.setBounds(0, 0, (int) (drawable.getMinimumWidth() - holder.itemView.getResources().getDimension(com.peltebex.app.R.dimen.dp_1)), (int) (drawable.getMinimumHeight() - holder.itemView.getResources().getDimension(com.peltebex.app.R.dimen.dp_1)));
            GradeRewardHolder.getTitleText(holder).setCompoundDrawables(null, null, drawable, null);
            GradeRewardHolder.getTitleText(holder).setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // The context is cast to Activity, so the row must be inflated with an
                    // Activity context.
                    DetailDialogFactory.createWeightingDescDialog((Activity) holder.itemView.getContext(), item.tips).show();
                }
            });
        } else {
            GradeRewardHolder.getTitleText(holder).setCompoundDrawables(null, null, null, null);
            GradeRewardHolder.getTitleText(holder).setOnClickListener(null);
        }

    }

    /**
     * Holds the notice text, the clickable title, the node progress bar and its container.
     */
    public static class GradeRewardHolder extends RecyclerView.ViewHolder {

        public TextView noticeText;
        public TextView titleText;
        public NodeProgressView progressBar;
        public LinearLayout progressLayout;

        public GradeRewardHolder(View view) {
            super(view);
            noticeText = view.findViewById(R.id.tv_progress_notice);
            titleText = view.findViewById(R.id.tv_progress_title);
            progressBar = view.findViewById(R.id.node_progressBar);
            progressLayout = view.findViewById(R.id.layout_progress);
        }

        public static LinearLayout getProgressLayout(GradeRewardHolder holder) {
            return holder.progressLayout;
        }

        public static NodeProgressView getProgressBar(GradeRewardHolder holder) {
            return holder.progressBar;
        }

        public static TextView getNoticeText(GradeRewardHolder holder) {
            return holder.noticeText;
        }

        public static TextView getTitleText(GradeRewardHolder holder) {
            return holder.titleText;
        }
    }

}
