/*
 * Binds one entry of a timeline of risk records: date labels, title, user name and avatar, a
 * signed score, an optional expandable remark and an optional list of child deduction entries.
 * Three flags decide the look. is_deducted greys and strikes the entry and locks swiping,
 * is_enable allows selection or swiping, and the binder-wide multiSelect chooses between a select
 * icon and a swipe menu. Selecting an entry or tapping the swipe action writes is_select on the
 * item and passes the item to the inherited actionListener.
 */
package app.adapter2;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import multitype.ActionItemBinder;
import ui.click.DebouncedClickListener;
import screen.ScreenUtils;
import me.drakeet.multitype.MultiTypeAdapter;
import ui.text.ExpandableText;
import app.util2.CollectionUtils;
import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.bean.OrderRiskWarningDetailItem;
import com.peltebex.hlmultitype.views.HLSwipeMenuLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import me.drakeet.multitype.Items;

public class OrderRiskWarningItemBinder extends ActionItemBinder<OrderRiskWarningDetailItem, OrderRiskWarningItemBinder.TimeProgressViewHolder> {

    /**
     * The value "1" turns on selection mode for enabled entries that are not deducted. Any other
     * value, null included, shows the swipe menu instead. The value is copied into each such
     * item's is_mul when it is bound.
     */
    public String multiSelect;

    @SuppressLint({"SetTextI18n", "NotifyDataSetChanged", "UseCompatLoadingForDrawables"})
    @Override
    public void onBindViewHolder(@NonNull TimeProgressViewHolder holder, @NonNull OrderRiskWarningDetailItem item) {

        // The last entry hides its connecting line with INVISIBLE rather than GONE, so the line
        // keeps its space.
        if ("1".equals(item.is_last)) {
            holder.getLineText().setVisibility(View.INVISIBLE);
        } else {
            holder.getLineText().setVisibility(View.VISIBLE);
        }
        // Splits on '-'. A value shaped like yyyy-MM-dd gives three parts: the second fills month,
        // with a fixed suffix added, and the third fills leftTitle. With fewer than three parts,
        // both views keep whatever text they had.
        String[] dateStrs = item.date.split("-");
        if (dateStrs.length > 2) {
            holder.getMonth().setText(dateStrs[1] + "月");
            holder.getLeftTitle().setText(dateStrs[2]);
        }

        holder.getTitle().setText(item.title);

        if (TextUtils.isEmpty(item.user_name)) {
            holder.getName().setVisibility(View.GONE);
        } else {
            holder.getName().setVisibility(View.VISIBLE);
            holder.getName().setText(item.user_name);
        }

        if (TextUtils.isEmpty(item.user_avatar)) {
            holder.getAvatar().setVisibility(View.GONE);
        } else {
            holder.getAvatar().setVisibility(View.VISIBLE);
            com.bumptech.glide.Glide.with(holder.itemView)
                    .load(item.user_avatar)
                    .error(R.drawable.my_avatar_default)
                    .placeholder(R.drawable.my_avatar_default)
                    .into(holder.getAvatar());
        }

        // Any '-' in the score counts as negative, so "-5" is shown as is while "5" becomes "+5".
        // Each sign gets its own color, which is applied again below for entries that are not
        // deducted.
        if (item.score.contains("-")) {
            holder.getScore().setText(item.score);
            holder.getScore().setTextColor(Color.parseColor("#1BBB46"));
        } else {
            holder.getScore().setText("+" + item.score);
            holder.getScore().setTextColor(Color.parseColor("#FF2D41"));
        }

        if (TextUtils.isEmpty(item.remark)) {
            holder.getDescCard().setVisibility(View.GONE);
        } else {
            String descStr = "备注：" + item.remark;
            holder.getDescCard().setVisibility(View.VISIBLE);
            String color;
            // The color string chosen in each branch is passed on to ExpandableText rather than
            // set on the text view.
            if ("1".equals(item.is_deducted)) {
                holder.getDescCard().setCardBackgroundColor(Color.parseColor("#F4F5F7"));
                holder.getDesc().setTextColor(Color.parseColor("#697280"));
                color = "#697280";
            } else {
                holder.getDescCard().setCardBackgroundColor(Color.parseColor("#FDF5ED"));
                holder.getDesc().setTextColor(Color.parseColor("#4E220A"));
                color = "#FC8F2C";
            }
            // The width passed is three quarters of the screen width; for example, 1080 px gives
            // 1080 * 3 / 4 = 810. The remark starts expanded.
            ExpandableText expandableText = new ExpandableText(
                    holder.getDesc(), descStr, ScreenUtils.getScreenWidth(holder.itemView.getContext()) * 3 / 4, 3, color);
            expandableText.showExpanded();
            // A one-element array is used because the anonymous listener can only capture
            // effectively final locals. "0" means expanded, so the first tap collapses the text
            // and stores "1", and the next tap expands it again.
            String[] flag = new String[1];
            flag[0] = "0";
            holder.getDesc().setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if ("0".equals(flag[0])) {
                        expandableText.showCollapsed();
                        flag[0] = "1";
                    } else {
                        expandableText.showExpanded();
                        flag[0] = "0";
                    }
                }
            });
        }

        // Deducted entries are struck through and greyed, and they cannot be swiped. The selection
        // icon is hidden and the date labels are shown in this branch.
        if ("1".equals(item.is_deducted)) {
            holder.getTitle().setTextColor(Color.parseColor("#ACB2B9"));
            holder.getTitle().setPaintFlags(holder.getTitle().getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.getScore().setTextColor(Color.parseColor("#ACB2B9"));
            holder.getSwipeMenu().setSwipeEnable(false);
            holder.getSelectIcon().setVisibility(View.GONE);
            holder.getLeftTitle().setVisibility(View.VISIBLE);
            holder.getMonth().setVisibility(View.VISIBLE);
        } else {
            // This clears only the strike-through flag on the title.
            holder.getTitle().setPaintFlags(holder.getTitle().getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            holder.getTitle().setTextColor(Color.parseColor("#373C42"));
            if (item.score.contains("-")) {
                holder.getScore().setTextColor(Color.parseColor("#1BBB46"));
            } else {
                holder.getScore().setTextColor(Color.parseColor("#FF2D41"));
            }

            // When is_enable is "1", the entry can be selected or swiped. Any other value locks
            // swiping and hides the select icon.
            if ("1".equals(item.is_enable)) {
                // Writes the binder-wide mode into the item, so the item carries it to whatever
                // reads is_mul.
                item.is_mul = multiSelect;
                if ("1".equals(multiSelect)) {
                    holder.getSelectIcon().setVisibility(View.VISIBLE);
                    // In selection mode the select icon takes the place of the date labels.
                    // INVISIBLE keeps their width, so the rest of the row does not move.
                    holder.getLeftTitle().setVisibility(View.INVISIBLE);
                    holder.getMonth().setVisibility(View.INVISIBLE);
                    holder.getSelectIcon().setSelected(item.is_select);
                    holder.getSelectIcon().setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick(View v) {
                            // Toggles the icon's selected state and copies it into item.is_select
                            // before notifying actionListener. actionListener is inherited and
                            // checked for null.
                            holder.getSelectIcon().setSelected(!holder.getSelectIcon().isSelected());
                            item.is_select = holder.getSelectIcon().isSelected();
                            if (actionListener != null) {
                                actionListener.onAction(item);
                            }
                        }
                    });
                    // Swiping stays off while selection mode is on.
                    holder.getSwipeMenu().setSwipeEnable(false);
                } else {
                    holder.getSelectIcon().setVisibility(View.GONE);
                    holder.getLeftTitle().setVisibility(View.VISIBLE);
                    holder.getMonth().setVisibility(View.VISIBLE);
                    holder.getSwipeMenu().setSwipeEnable(true);
                    // The follow action in the swipe menu marks the item selected, reports it and
                    // then closes the menu. is_select stays true after this tap.
                    holder.getFollow().setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick(View v) {
                            item.is_select = true;
                            if (actionListener != null) {
                                actionListener.onAction(item);
                            }
                            holder.getSwipeMenu().close();
                        }
                    });
                }
            } else {
                holder.getSwipeMenu().setSwipeEnable(false);
                holder.getSelectIcon().setVisibility(View.GONE);
                holder.getLeftTitle().setVisibility(View.VISIBLE);
                holder.getMonth().setVisibility(View.VISIBLE);
            }
        }

        // With no children, the arrow, the title click and the deduction card are cleared and
        // binding stops here. A reused holder may still carry them from an item that had children.
        if (CollectionUtils.isEmpty(item.child)) {
            holder.getTitle().setCompoundDrawables(null, null, null, null);
            holder.getTitleLayout().setOnClickListener(null);
            holder.getDeductionCard().setVisibility(View.GONE);
            return;
        }

        // whether the deduction list is currently shown
        boolean[] flag = new boolean[1];
        flag[0] = false;
        // Each bind starts collapsed, whatever the holder showed for an earlier item.
        holder.getDeductionCard().setVisibility(View.GONE);
        Drawable drawable = holder.itemView.getContext().getResources().getDrawable(R.drawable.ico_more_right);
        // setCompoundDrawables uses the drawable's bounds as given, so they are set to its minimum
        // size. Without bounds the arrow would not be drawn.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.getTitle().setCompoundDrawables(null, null, drawable, null);
        // Tapping the title row flips the flag, shows or hides the deduction card, and swaps
        // between the two arrow drawables.
        holder.getTitleLayout().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                Drawable drawable;
                boolean expanded = !flag[0];
                flag[0] = expanded;
                if (expanded) {
                    holder.getDeductionCard().setVisibility(View.VISIBLE);
                    drawable = holder.itemView.getContext().getResources().getDrawable(R.drawable.ico_more_right_s);
                } else {
                    holder.getDeductionCard().setVisibility(View.GONE);
                    drawable = holder.itemView.getContext().getResources().getDrawable(R.drawable.ico_more_right);
                }
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.getTitle().setCompoundDrawables(null, null, drawable, null);
            }
        });
        // A new adapter and Items list are built on each bind. The list takes the elements of
        // item.child, and its rows are drawn by OrderRiskDeductionAdapter.
        MultiTypeAdapter multiTypeAdapter = new MultiTypeAdapter();
        Items items = new Items();
        multiTypeAdapter.register(OrderRiskWarningDetailItem.class, new OrderRiskDeductionAdapter());
        items.addAll(item.child);
        multiTypeAdapter.setItems(items);
        holder.getDeductionList().setLayoutManager(new HLLinearLayoutManager(holder.itemView.getContext()));
        holder.getDeductionList().setAdapter(multiTypeAdapter);
        multiTypeAdapter.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TimeProgressViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.item_order_risk_warning_time_progress_v2, viewGroup, false);
        return new TimeProgressViewHolder(view);
    }

    /**
     * Only affects rows bound after the call; rows already on screen keep their mode until they
     * are bound again.
     */
    public void setMultiSelect(String multiSelect) {
        this.multiSelect = multiSelect;
    }

    /**
     * Looks up each child view once in the constructor; the getters return these fields directly.
     */
    public static class TimeProgressViewHolder extends RecyclerView.ViewHolder {

        public TextView title;

        public TextView leftTitle;

        public TextView lineText;

        public ImageView lineIndex;

        public TextView name;

        public TextView desc;

        public CardView descCard;

        public TextView score;

        public View topView;

        public CircleImageView avatar;

        public TextView month;

        public ImageView selectIcon;

        public HLSwipeMenuLayout swipeMenu;

        public TextView follow;

        public CardView deductionCard;

        public RecyclerView deductionList;

        public LinearLayout titleLayout;

        public TimeProgressViewHolder(View v) {
            super(v);
            topView = v.findViewById(R.id.view_top);
            leftTitle = (TextView) v.findViewById(R.id.tv_left_title);
            lineText = (TextView) v.findViewById(R.id.tv_line);
            lineIndex = (ImageView) v.findViewById(R.id.iv_line_index);
            title = (TextView) v.findViewById(R.id.tv_title);
            score = (TextView) v.findViewById(R.id.tv_score);
            avatar = (CircleImageView) v.findViewById(R.id.iv_image);
            name = (TextView) v.findViewById(R.id.tv_name);
            desc = (TextView) v.findViewById(R.id.tv_desc);
            descCard = (CardView) v.findViewById(R.id.cv_desc);
            month = (TextView) v.findViewById(R.id.tv_month);
            selectIcon = (ImageView) v.findViewById(R.id.iv_select);
            swipeMenu = (HLSwipeMenuLayout) v.findViewById(R.id.swipeMenuLayout);
            follow = (TextView) v.findViewById(R.id.tv_follow);
            deductionCard = (CardView) v.findViewById(R.id.cv_deduction);
            deductionList = (RecyclerView) v.findViewById(R.id.rv_deduction);
            titleLayout = (LinearLayout) v.findViewById(R.id.ll_title);
        }

        public TextView getTitle() {
            return title;
        }

        public TextView getLeftTitle() {
            return leftTitle;
        }

        public TextView getLineText() {
            return lineText;
        }

        public TextView getName() {
            return name;
        }

        public TextView getDesc() {
            return desc;
        }

        public CardView getDescCard() {
            return descCard;
        }

        public TextView getScore() {
            return score;
        }

        public CircleImageView getAvatar() {
            return avatar;
        }

        public TextView getMonth() {
            return month;
        }

        public ImageView getSelectIcon() {
            return selectIcon;
        }

        public HLSwipeMenuLayout getSwipeMenu() {
            return swipeMenu;
        }

        public TextView getFollow() {
            return follow;
        }

        public CardView getDeductionCard() {
            return deductionCard;
        }

        public RecyclerView getDeductionList() {
            return deductionList;
        }

        public LinearLayout getTitleLayout() {
            return titleLayout;
        }
    }
}
