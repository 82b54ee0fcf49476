/*
 * Binds one statistics header card for a person from a GradeItem. The card shows a title, name and
 * avatar, grade fields, a radar chart with up to six label/value pairs plus their sum and minimum,
 * tags, and two milestone progress bars built from reward rules. The types "photographer",
 * "cameraman" and "editing_cameraman" show grades as a nested list of AttrBean cells, and every
 * other type fills fixed text views instead. Click callbacks are plain fields set through chained
 * setters and read only when a tap happens, so a null callback makes the tap do nothing. The
 * holder looks up every view once and groups the six label and value views into two parallel lists
 * that the score loop indexes.
 */
package app.statistics.adapter;

import me.drakeet.multitype.MultiTypeAdapter;

import me.drakeet.multitype.ItemViewBinder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.execute.check.bean.AttrBean;
import com.peltebex.halozhuge.statistics.CamAbilityRecordListActivity;
import com.peltebex.halozhuge.statistics.bean.GradeItem;
import com.peltebex.halozhuge.statistics.bean.StatisticsLabelValueItem;
import com.peltebex.halozhuge.view.HLGridLayoutManager;
import com.peltebex.halozhuge.view.NodeProgressView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import app.chart.RadarChartBinder;
import app.image2.ImageLoader2;
import number.NumberParser;
import app.util.LocaleUtil;
import app.util.ResourceUtil;
import app.util2.CollectionUtils;
import library.util.Callback;
import me.drakeet.multitype.Items;
import ui.click.DebouncedClickListener;

public class GradeItemViewBinder extends ItemViewBinder<GradeItem, GradeItemViewBinder.GradeViewHolder> {
    /**
     * Called by the back button with the whole bound item.
     */
    public Callback<GradeItem> cardClickListener;
    /**
     * Called with the whole item from any nested grade cell, or from either equipment grade view
     * in the fixed layout.
     */
    public Callback<GradeItem> gradeClickListener;
    public Callback<GradeItem> moreClickListener;

    @NonNull
    @Override
    public GradeViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View root = layoutInflater.inflate(R.layout.item_statistics_photography_top, viewGroup, false);
        return new GradeViewHolder(root);
    }

    @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
    @Override
    public void onBindViewHolder(@NonNull GradeViewHolder holder, @NonNull GradeItem item) {
        // These three types use the nested cell list and hide the fixed grade layout. All other
        // types do the reverse.
        if ("photographer".equals(item.type) || "cameraman".equals(item.type)||"editing_cameraman".equals(item.type)) {
            GradeViewHolder.getLevelTypeView(holder).setVisibility(View.VISIBLE);
            GradeViewHolder.getLevelTypeLayout(holder).setVisibility(View.GONE);
            // A fresh adapter and list on every bind, so a recycled holder never keeps cells from
            // a previous item.
            MultiTypeAdapter mAdapter = new MultiTypeAdapter();
            Items items = new Items();
            // Cell order is fixed: s_level, then e_level or its fallback, then t_level, the
            // equipment grade, work age and honor. Empty optional fields are skipped.
            if (!TextUtils.isEmpty(item.s_level)) {
                items.add(new AttrBean(item.s_level_title, item.s_level));
            }
            // Exactly one of these two cells is always added. With no e_level, a cell with a fixed
            // Chinese title shows tech_grade instead.
            if (!TextUtils.isEmpty(item.e_level)) {
                items.add(new AttrBean(item.e_level_title, item.e_level));
            }else {
                items.add(new AttrBean("服务等级", item.tech_grade));
            }
            if(!TextUtils.isEmpty(item.t_level)){
                items.add(new AttrBean(item.t_level_title, item.t_level));
            }
            // The equipment cell needs a non-empty title that is not "-" and a non-empty
            // equipment_grade. It also carries tech_grade_remark as a third value.
            if (!TextUtils.isEmpty(item.tech_grade_title) && !TextUtils.isEmpty(item.equipment_grade)&& !TextUtils.equals(item.tech_grade_title,"-")) {
                items.add(new AttrBean(item.tech_grade_title, item.equipment_grade,item.tech_grade_remark));
            }
            // The work-age and honor cells are added unconditionally. With the e_level/fallback
            // cell this gives at least three cells and at most six.
            items.add(new AttrBean("工龄系数", item.work_age));
            items.add(new AttrBean(item.honor_grade_title, item.honor_grade));
            // A tap on any cell reports the whole GradeItem, not the tapped AttrBean.
            mAdapter.register(AttrBean.class, new AttrLevelAdapter().setListener(new Callback<AttrBean>() {
                @Override
                public void onResult(AttrBean attrBean) {
                    if (gradeClickListener != null) {
                        gradeClickListener.onResult(item);
                    }
                }
            }));
            mAdapter.setItems(items);
            // Up to four cells share one grid row with one column per cell. For example, three
            // cells give a three-column grid. Five or six cells scroll horizontally instead.
            if (items.size() <= 4) {
                GradeViewHolder.getLevelTypeView(holder).setLayoutManager(new HLGridLayoutManager(holder.itemView.getContext(), items.size()));
            } else {
                GradeViewHolder.getLevelTypeView(holder).setLayoutManager(new HLLinearLayoutManager(holder.itemView.getContext(), RecyclerView.HORIZONTAL, false));
            }
            GradeViewHolder.getLevelTypeView(holder).setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        } else {
            // The fixed layout is used for every type not matched above.
            GradeViewHolder.getLevelTypeView(holder).setVisibility(View.GONE);
            GradeViewHolder.getLevelTypeLayout(holder).setVisibility(View.VISIBLE);
            //技术等级
            GradeViewHolder.getTechGradeView(holder).setText(item.tech_grade);
            //工龄系数
            GradeViewHolder.getYearView(holder).setText(item.work_age);
            // An empty title or "-" means there is no equipment grade, so its whole layout is
            // hidden.
            if (!TextUtils.isEmpty(item.tech_grade_title) && !item.tech_grade_title.equals("-")) {
                GradeViewHolder.getEquipmentGradeLayout(holder).setVisibility(View.VISIBLE);
                GradeViewHolder.getEquipmentGradeView(holder).setText(item.equipment_grade);
                GradeViewHolder.getEquipmentGradeClickView(holder).setText(item.tech_grade_title);
                // The grade value and its title both forward to the same grade callback.
                GradeViewHolder.getEquipmentGradeView(holder).setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        if (gradeClickListener != null) {
                            gradeClickListener.onResult(item);
                        }
                    }
                });
                GradeViewHolder.getEquipmentGradeClickView(holder).setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        if (gradeClickListener != null) {
                            gradeClickListener.onResult(item);
                        }
                    }
                });
            } else {
                GradeViewHolder.getEquipmentGradeLayout(holder).setVisibility(View.GONE);
            }

            // The honor row is shown only when honor_grade has text. Its title comes from
            // honor_grade_title.
            if (!TextUtils.isEmpty(item.honor_grade)) {
                GradeViewHolder.getHonorLayout(holder).setVisibility(View.VISIBLE);
                //荣誉等级
                GradeViewHolder.getHonorView(holder).setText(item.honor_grade);
                GradeViewHolder.getHonorTitleView(holder).setText(item.honor_grade_title);
            } else {
                GradeViewHolder.getHonorLayout(holder).setVisibility(View.GONE);
            }

        }
        // Set for every type, after the branch above.
        GradeViewHolder.getBackButton(holder).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (cardClickListener != null) {
                    cardClickListener.onResult(item);
                }
            }
        });
        GradeViewHolder.getTitleView(holder).setText(item.title);
        //用户名
        GradeViewHolder.getUserNameView(holder).setText(item.user_name);
        //头像
        ImageLoader2.withContext(holder.itemView.getContext()).setUrl(item.avatar).centerCrop().noTransform().into(GradeViewHolder.getAvatarNewView(holder));
        //雷达图
        if (!CollectionUtils.isEmpty(item.overall)) {
            // Receives the card's root view and the full overall list.
            RadarChartBinder.bindRadarChart((ViewGroup) holder.itemView, item.overall);
            //各维度分数列表
            double min = Double.parseDouble(item.overall.get(0).value);
            // The minimum is seeded from the first value, so a list with one entry reports that
            // entry as both SUM and MIN. Each value goes through Double.parseDouble, which throws
            // on null or non-numeric text.
            double sum = 0.00;

            // The sum is shown with exactly two decimals, but the minimum is concatenated as a raw
            // double. For values "3.5", "4" and "2.25" the text reads "SUM: 9.75" and "MIN: 2.25",
            // and a minimum of 3 reads "MIN: 3.0".
            NumberFormat nf = new DecimalFormat("#0.00");

            // Entry i of overall fills the i-th pair of the six label/value views held in the
            // holder's parallel lists.
            for (int i = 0; i < item.overall.size(); i++) {
                // Captured by both click handlers, so each pair opens the list for its own entry.
                StatisticsLabelValueItem labelValueItem = item.overall.get(i);
                ((TextView) GradeViewHolder.getLabelViews(holder).get(i)).setText(labelValueItem.title);
                ((TextView) GradeViewHolder.getLabelViews(holder).get(i)).setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        // Chinese locale reads "<name>的<label>列表"; other locales read
                        // "<name>'s <label> list".
                        String title = item.user_name + "的" + labelValueItem.title + "列表";
                        if (!LocaleUtil.isChineseLocale()) {
                            title = item.user_name + "'s " + labelValueItem.title + " list";
                        }
                        // Opens the record list for this person and this dimension, passing the
                        // entry's subtitle and type along with the item's type and uuid.
                        CamAbilityRecordListActivity.start(holder.itemView.getContext(), title, labelValueItem.subtitle, item.type, item.uuid, labelValueItem.type);
                    }
                });
                ((TextView) GradeViewHolder.getValueViews(holder).get(i)).setText(labelValueItem.value);
                ((TextView) GradeViewHolder.getValueViews(holder).get(i)).setOnClickListener(new DebouncedClickListener() {
                    // The value view opens the same list as its label.
                    @Override
                    public void onDebouncedClick(View v) {
                        String title = item.user_name + "的" + labelValueItem.title + "列表";
                        if (!LocaleUtil.isChineseLocale()) {
                            title = item.user_name + "'s " + labelValueItem.title + " list";
                        }
                        CamAbilityRecordListActivity.start(holder.itemView.getContext(), title, labelValueItem.subtitle, item.type, item.uuid, labelValueItem.type);
                    }
                });
                // Parsed after the views are set, so a bad value throws only after the earlier
                // pairs have been filled.
                double value = Double.parseDouble(labelValueItem.value);
                sum += value;
                if (min > value) {
                    min = value;
                }
            }
            // nf formats only the sum.
            GradeViewHolder.getSumView(holder).setText("SUM: " + nf.format(sum));
            GradeViewHolder.getMinView(holder).setText("MIN: " + min);
            //tag
            if (!CollectionUtils.isEmpty(item.tags)) {
                // Tags are shown only when the overall list is non-empty and tags are present. A
                // fresh horizontal adapter is built on each bind.
                GradeViewHolder.getTagsView(holder).setVisibility(View.VISIBLE);
                MultiTypeAdapter mAdapter = new MultiTypeAdapter();
                Items items = new Items();
                mAdapter.register(String.class, new StringTagBinder());
                mAdapter.setItems(items);
                GradeViewHolder.getTagsView(holder).setLayoutManager(new HLLinearLayoutManager(holder.itemView.getContext(), RecyclerView.HORIZONTAL, false));
                GradeViewHolder.getTagsView(holder).setAdapter(mAdapter);
                items.addAll(item.tags);
                mAdapter.notifyDataSetChanged();
            } else {
                GradeViewHolder.getTagsView(holder).setVisibility(View.GONE);
            }
        } else {
            // Without overall data, every pair's text and click listener is cleared so a recycled
            // holder shows and opens nothing from a previous item.
            GradeViewHolder.getTagsView(holder).setVisibility(View.GONE);
            GradeViewHolder.getSumView(holder).setText("");
            GradeViewHolder.getMinView(holder).setText("");
            // Bounded by the label list size. The value list is built in the same constructor with
            // the same six entries, so the same index is valid for both.
            for (int i = 0; i < GradeViewHolder.getLabelViews(holder).size(); i++) {
                ((TextView) GradeViewHolder.getLabelViews(holder).get(i)).setText("");
                ((TextView) GradeViewHolder.getLabelViews(holder).get(i)).setOnClickListener(null);
                ((TextView) GradeViewHolder.getValueViews(holder).get(i)).setText("");
                ((TextView) GradeViewHolder.getValueViews(holder).get(i)).setOnClickListener(null);
            }
        }

        //保底奖励
        if (item.reward != null && !CollectionUtils.isEmpty(item.reward.rule)) {
            // The reward block runs only when reward and at least one rule exist. Otherwise the
            // whole progress layout is hidden.
            GradeViewHolder.getProgressLayout(holder).setVisibility(View.VISIBLE);
            // The bar's maximum comes from max_num parsed by parseLimit. The completed count uses
            // parseCount.
            GradeViewHolder.getProgressBar(holder).setmNodeMaxNum(NumberParser.parseLimit(item.reward.max_num));
            // Below the maximum, the bar shows the completed count. At or above it, the bar is
            // filled to the maximum and the notice switches to the To_standard string.
            if (NumberParser.parseCount(item.reward.month_order_number) < NumberParser.parseLimit(item.reward.max_num)) {
                GradeViewHolder.getProgressBar(holder).setmNodeCurrentNum(NumberParser.parseCount(item.reward.month_order_number));
                if (LocaleUtil.isChineseLocale()) {
                    // The unit comes from rule index min(1, size - 1), meaning the second rule
                    // when there are two or more and the first otherwise. With one rule the index
                    // is 0, and with three it is 1.
                    GradeViewHolder.getProgressNoticeView(holder).setText(ResourceUtil.getStringValue(R.string.Orders_completed) + item.reward.month_order_number + item.reward.rule.get(Math.min(1, item.reward.rule.size() - 1)).unit);
                } else {
                    // Outside Chinese locales the count comes first and no unit is added.
                    GradeViewHolder.getProgressNoticeView(holder).setText(item.reward.month_order_number + " " + ResourceUtil.getStringValue(R.string.Orders_completed));
                }
            } else {
                GradeViewHolder.getProgressBar(holder).setmNodeCurrentNum(NumberParser.parseLimit(item.reward.max_num));
                GradeViewHolder.getProgressNoticeView(holder).setText(R.string.To_standard);
            }
            // Built in parallel, one entry per rule: the node label is the rule's num, and the
            // reward label is "+" followed by the amount and the Yuan string. An amount of "50"
            // gives "+50" and then that string.
            List<String> nodeStrs = new ArrayList<>();
            List<String> nodeStrsReward = new ArrayList<>();
            for (GradeItem.RuleItem ruleItem : item.reward.rule) {
                nodeStrs.add(ruleItem.num);
                nodeStrsReward.add("+" + ruleItem.amount + ResourceUtil.getStringValue(R.string.Yuan));
            }
            // The node count equals the number of rules, matching both label lists.
            GradeViewHolder.getProgressBar(holder).setmNumber(nodeStrs.size());
            GradeViewHolder.getProgressBar(holder).setmNodeStrs(nodeStrs);
            GradeViewHolder.getProgressBar(holder).setnodeStrsReward(nodeStrsReward);
            GradeViewHolder.getProgressBar(holder).setmUnit(item.reward.rule.get(Math.min(1, item.reward.rule.size() - 1)).unit);
            // Keeps the last index whose threshold the count meets, and stays 0 when none is met.
            // With thresholds 10, 20, 30 and a count of 25 it is 1. With a count of 5 it remains
            // 0.
            int currentIndex = 0;
            for (int i = 0; i < nodeStrs.size(); i++) {
                if (NumberParser.parseCount(item.reward.month_order_number) >= NumberParser.parseLimit(nodeStrs.get(i))) {
                    currentIndex = i;
                }
            }
            GradeViewHolder.getProgressBar(holder).setmCurentNode(currentIndex);
            GradeViewHolder.getProgressTitleView(holder).setText(item.reward.title);
            // With tips that have a title, an explain icon one dp smaller in each dimension is
            // placed after the title text, and tapping the title opens the tips dialog.
            if (item.reward.tips != null && !TextUtils.isEmpty(item.reward.tips.title)) {
                Drawable drawable = ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.index_ico_explain);
                drawable.setBounds(0, 0, (int) (drawable.getMinimumWidth() - holder.itemView.getResources().getDimension(com.peltebex.app.R.dimen.dp_1)),
                        (int) (drawable.getMinimumHeight() - holder.itemView.getResources().getDimension(com.peltebex.app.R.dimen.dp_1)));
                GradeViewHolder.getProgressTitleView(holder).setCompoundDrawables(null, null, drawable, null);
                GradeViewHolder.getProgressTitleView(holder).setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        // The item view's context is cast to Activity, so the card must be shown
                        // inside an Activity.
                        DetailDialogFactory.createWeightingDescDialog((Activity) holder.itemView.getContext(), item.reward.tips).show();
                    }
                });
            } else {
                // Clears the icon and listener so a recycled holder does not keep them from a
                // previous item.
                GradeViewHolder.getProgressTitleView(holder).setCompoundDrawables(null, null, null, null);
                GradeViewHolder.getProgressTitleView(holder).setOnClickListener(null);
            }
        } else {
            GradeViewHolder.getProgressLayout(holder).setVisibility(View.GONE);
        }

        // Repeats the reward block's steps on color_reward and the color progress views, including
        // the node labels, the current index and the tips icon and dialog.
        if (item.color_reward != null && !CollectionUtils.isEmpty(item.color_reward.rule)) {
            GradeViewHolder.getColorProgressLayout(holder).setVisibility(View.VISIBLE);
            GradeViewHolder.getColorProgressBar(holder).setmNodeMaxNum(NumberParser.parseLimit(item.color_reward.max_num));
            if (NumberParser.parseCount(item.color_reward.month_order_number) < NumberParser.parseLimit(item.color_reward.max_num)) {
                GradeViewHolder.getColorProgressBar(holder).setmNodeCurrentNum(NumberParser.parseCount(item.color_reward.month_order_number));
                if (LocaleUtil.isChineseLocale()) {
                    GradeViewHolder.getColorProgressNoticeView(holder).setText(ResourceUtil.getStringValue(R.string.Orders_completed) + item.color_reward.month_order_number + item.color_reward.rule.get(1).unit);
                } else {
                    GradeViewHolder.getColorProgressNoticeView(holder).setText(item.color_reward.month_order_number + " " + ResourceUtil.getStringValue(R.string.Orders_completed));
                }
            } else {
                GradeViewHolder.getColorProgressBar(holder).setmNodeCurrentNum(NumberParser.parseLimit(item.color_reward.max_num));
                GradeViewHolder.getColorProgressNoticeView(holder).setText(R.string.To_standard);
            }
            List<String> nodeStrs = new ArrayList<>();
            List<String> nodeStrsReward = new ArrayList<>();
            for (GradeItem.RuleItem ruleItem : item.color_reward.rule) {
                nodeStrs.add(ruleItem.num);
                nodeStrsReward.add("+" + ruleItem.amount + ResourceUtil.getStringValue(R.string.Yuan));
            }
            GradeViewHolder.getColorProgressBar(holder).setmNumber(nodeStrs.size());
            GradeViewHolder.getColorProgressBar(holder).setmNodeStrs(nodeStrs);
            GradeViewHolder.getColorProgressBar(holder).setnodeStrsReward(nodeStrsReward);
            GradeViewHolder.getColorProgressBar(holder).setmUnit(item.color_reward.rule.get(1).unit);
            // Same rule as above: the last threshold met by the color order count, or 0 if none is
            // met.
            int currentIndex = 0;
            for (int i = 0; i < nodeStrs.size(); i++) {
                if (NumberParser.parseCount(item.color_reward.month_order_number) >= NumberParser.parseLimit(nodeStrs.get(i))) {
                    currentIndex = i;
                }
            }
            GradeViewHolder.getColorProgressBar(holder).setmCurentNode(currentIndex);
            GradeViewHolder.getColorProgressTitleView(holder).setText(item.color_reward.title);
            if (item.color_reward.tips != null && !TextUtils.isEmpty(item.color_reward.tips.title)) {
                Drawable drawable = ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.index_ico_explain);
                drawable.setBounds(0, 0, (int) (drawable.getMinimumWidth() - holder.itemView.getResources().getDimension(com.peltebex.app.R.dimen.dp_1)),
                        (int) (drawable.getMinimumHeight() - holder.itemView.getResources().getDimension(com.peltebex.app.R.dimen.dp_1)));
                GradeViewHolder.getColorProgressTitleView(holder).setCompoundDrawables(null, null, drawable, null);
                GradeViewHolder.getColorProgressTitleView(holder).setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        DetailDialogFactory.createWeightingDescDialog((Activity) holder.itemView.getContext(), item.color_reward.tips).show();
                    }
                });
            } else {
                // Cleared for the same recycling reason as the reward title.
                GradeViewHolder.getColorProgressTitleView(holder).setCompoundDrawables(null, null, null, null);
                GradeViewHolder.getColorProgressTitleView(holder).setOnClickListener(null);
            }
        } else {
            GradeViewHolder.getColorProgressLayout(holder).setVisibility(View.GONE);
        }
        GradeViewHolder.getMoreIconView(holder).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
            }
        });

    }

    /**
     * Each setter returns this so the binder and all its callbacks can be configured in one
     * chained expression.
     */
    public GradeItemViewBinder setGradeClickListener(Callback<GradeItem> gradeClickListener) {
        this.gradeClickListener = gradeClickListener;
        return this;
    }

    public GradeItemViewBinder setCardClickListener(Callback<GradeItem> cardClickListener) {
        this.cardClickListener = cardClickListener;
        return this;
    }

    public GradeItemViewBinder setMoreClickListener(Callback<GradeItem> moreClickListener) {
        this.moreClickListener = moreClickListener;
        return this;
    }

    /**
     * Looks up every card view once when the holder is created. The static getters below let
     * onBindViewHolder reach the fields through the holder argument.
     */
    public static class GradeViewHolder extends RecyclerView.ViewHolder {

        public ImageView backButton;
        //荣誉等级
        public TextView honorView;
        public TextView honorTitleView;
        //技术等级
        public TextView techGradeView;
        //设备等级
        public TextView equipmentGradeView;
        //设备等级名字
        public TextView equipmentGradeClickView;
        /**
         * Holds both equipment grade views and is hidden as a unit when there is no equipment
         * grade.
         */
        public LinearLayout equipmentGradeLayout;
        //工龄权重
        public TextView yearView;
        public TextView yearTitleView;

        public TextView titleView;
        public CircleImageView avatarView;
        public TextView userNameView;
        public TextView label1View;
        public TextView value1View;
        public TextView label2View;
        public TextView value2View;
        public TextView label3View;
        public TextView value3View;
        public TextView label4View;
        public TextView value4View;
        public TextView label5View;
        public TextView value5View;
        public TextView label6View;
        public TextView value6View;
        public TextView sumView;
        public TextView minView;
        //标签
        public RecyclerView tagsView;

        public LinearLayout honorLayout;
        public LinearLayout yearLayout;

        //保底奖励
        public TextView progressTitleView;
        public TextView progressNoticeView;
        /**
         * Milestone bar for the guaranteed reward. Its node count, labels, unit and current node
         * are all set during bind.
         */
        public NodeProgressView progressBar;
        public LinearLayout progressLayout;

        //主色调奖励
        public LinearLayout colorProgressLayout;
        //主色调奖励--数据
        public TextView colorProgressTitleView;
        public TextView colorProgressNoticeView;
        public NodeProgressView colorProgressBar;
        public CircleImageView avatarNewView;
        public ImageView moreIconView;

        /**
         * Parallel lists: index i pairs the i-th label with the i-th value, matching entry i of
         * the overall scores.
         */
        public List<TextView> labelViews = new ArrayList<>();
        public List<TextView> valueViews = new ArrayList<>();

        /**
         * Container for the fixed grade views, shown for types outside the three nested-list
         * types.
         */
        public LinearLayout levelTypeLayout;
        /**
         * Nested grid or horizontal list of AttrBean grade cells, used only for the three
         * nested-list types.
         */
        public RecyclerView levelTypeView;


        /**
         * Each view is found by id in the inflated card layout. A missing id would leave that
         * field null until it is used in bind.
         */
        public GradeViewHolder(@NonNull View root) {
            super(root);
            backButton = root.findViewById(R.id.iv_top_back);
            titleView = root.findViewById(R.id.tv_title);

            techGradeView = root.findViewById(R.id.tv_tech_grade);
            equipmentGradeView = root.findViewById(R.id.tv_equipment_grade);
            equipmentGradeClickView = root.findViewById(R.id.tv_equipment_grade_click);

            avatarView = root.findViewById(R.id.iv_avatar);
            userNameView = root.findViewById(R.id.tv_user_name);

            label1View = root.findViewById(R.id.tv_label_1);
            value1View = root.findViewById(R.id.tv_value_1);

            label2View = root.findViewById(R.id.tv_label_2);
            value2View = root.findViewById(R.id.tv_value_2);

            label3View = root.findViewById(R.id.tv_lable_3);
            value3View = root.findViewById(R.id.tv_value_3);

            label4View = root.findViewById(R.id.tv_label_4);
            value4View = root.findViewById(R.id.tv_value_4);

            label5View = root.findViewById(R.id.tv_label_5);
            value5View = root.findViewById(R.id.tv_value_5);

            label6View = root.findViewById(R.id.tv_label_6);
            value6View = root.findViewById(R.id.tv_value_6);

            sumView = root.findViewById(R.id.tv_sum);
            minView = root.findViewById(R.id.tv_min);
            tagsView = root.findViewById(R.id.rv_tags);
            honorLayout = root.findViewById(R.id.ll_honor);
            honorView = root.findViewById(R.id.tv_honor);
            honorTitleView = root.findViewById(R.id.tv_honor_title);

            yearLayout = root.findViewById(R.id.ll_year);
            yearView = root.findViewById(R.id.tv_year);
            yearTitleView = root.findViewById(R.id.tv_year_title);

            avatarNewView = root.findViewById(R.id.iv_avatar_new);
            progressTitleView = root.findViewById(R.id.tv_progress_title);
            progressNoticeView = root.findViewById(R.id.tv_progress_notice);
            progressBar = root.findViewById(R.id.node_progressBar);
            progressLayout = root.findViewById(R.id.layout_progress);
            equipmentGradeLayout = root.findViewById(R.id.ll_equipment_grade);

            colorProgressLayout = root.findViewById(R.id.layout_progress_color);
            colorProgressTitleView = root.findViewById(R.id.tv_progress_title_color);
            colorProgressNoticeView = root.findViewById(R.id.tv_progress_notice_color);
            colorProgressBar = root.findViewById(R.id.node_progressBar_color);
            moreIconView = root.findViewById(R.id.iv_more);

            levelTypeLayout = root.findViewById(R.id.ll_level_type_v1);
            levelTypeView = root.findViewById(R.id.rv_level_type);
            // Adding in order 1 to 6 makes list position match the score position that
            // onBindViewHolder fills.
            labelViews.add(label1View);
            labelViews.add(label2View);
            labelViews.add(label3View);
            labelViews.add(label4View);
            labelViews.add(label5View);
            labelViews.add(label6View);

            valueViews.add(value1View);
            valueViews.add(value2View);
            valueViews.add(value3View);
            valueViews.add(value4View);
            valueViews.add(value5View);
            valueViews.add(value6View);
        }

        public static TextView getTitleView(GradeViewHolder holder) {
            return holder.titleView;
        }

        public static LinearLayout getColorProgressLayout(GradeViewHolder holder) {
            return holder.colorProgressLayout;
        }

        public static NodeProgressView getProgressBar(GradeViewHolder holder) {
            return holder.progressBar;
        }

        public static TextView getProgressTitleView(GradeViewHolder holder) {
            return holder.progressTitleView;
        }

        public static TextView getProgressNoticeView(GradeViewHolder holder) {
            return holder.progressNoticeView;
        }

        public static CircleImageView getAvatarNewView(GradeViewHolder holder) {
            return holder.avatarNewView;
        }

        public static TextView getHonorTitleView(GradeViewHolder holder) {
            return holder.honorTitleView;
        }

        public static LinearLayout getEquipmentGradeLayout(GradeViewHolder holder) {
            return holder.equipmentGradeLayout;
        }

        public static TextView getYearView(GradeViewHolder holder) {
            return holder.yearView;
        }

        public static TextView getEquipmentGradeClickView(GradeViewHolder holder) {
            return holder.equipmentGradeClickView;
        }

        public static LinearLayout getLevelTypeLayout(GradeViewHolder holder) {
            return holder.levelTypeLayout;
        }

        public static RecyclerView getLevelTypeView(GradeViewHolder holder) {
            return holder.levelTypeView;
        }

        public static LinearLayout getHonorLayout(GradeViewHolder holder) {
            return holder.honorLayout;
        }

        public static LinearLayout getProgressLayout(GradeViewHolder holder) {
            return holder.progressLayout;
        }

        public static TextView getEquipmentGradeView(GradeViewHolder holder) {
            return holder.equipmentGradeView;
        }

        public static TextView getHonorView(GradeViewHolder holder) {
            return holder.honorView;
        }


        public static TextView getTechGradeView(GradeViewHolder holder) {
            return holder.techGradeView;
        }

        public static TextView getUserNameView(GradeViewHolder holder) {
            return holder.userNameView;
        }

        public static TextView getSumView(GradeViewHolder holder) {
            return holder.sumView;
        }

        public static NodeProgressView getColorProgressBar(GradeViewHolder holder) {
            return holder.colorProgressBar;
        }

        public static TextView getColorProgressTitleView(GradeViewHolder holder) {
            return holder.colorProgressTitleView;
        }

        public static TextView getColorProgressNoticeView(GradeViewHolder holder) {
            return holder.colorProgressNoticeView;
        }

        public static ImageView getMoreIconView(GradeViewHolder holder) {
            return holder.moreIconView;
        }

        public static ImageView getBackButton(GradeViewHolder holder) {
            return holder.backButton;
        }

        public static TextView getMinView(GradeViewHolder holder) {
            return holder.minView;
        }

        /**
         * Returns a raw List, so callers cast each element to TextView.
         */
        public static List getValueViews(GradeViewHolder holder) {
            return holder.valueViews;
        }

        public static List getLabelViews(GradeViewHolder holder) {
            return holder.labelViews;
        }

        public static RecyclerView getTagsView(GradeViewHolder holder) {
            return holder.tagsView;
        }
    }
}
