/*
 * Binds one entry of an order's risk-warning timeline. The entry's date is split into a month
 * label and a day label, the score is shown with a sign and a colour, and an optional name, avatar
 * and remark are shown. The connecting line is hidden only when the entry is marked as last. A
 * non-empty remark goes into a card and is shown through ExpandableText, and each tap on the
 * remark switches it between its expanded and collapsed forms. RiskWarningTimeHolder looks up the
 * views once, and the static getters hand them to the bind.
 */
package app.adapter2;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.bean.OrderRiskWarningDetailItem;

import multitype.ActionItemBinder;
import screen.ScreenUtils;
import ui.click.DebouncedClickListener;
import ui.text.ExpandableText;

import de.hdodenhof.circleimageview.CircleImageView;

public class RiskWarningTimeAdapter extends ActionItemBinder<OrderRiskWarningDetailItem, RiskWarningTimeAdapter.RiskWarningTimeHolder> {

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RiskWarningTimeHolder holder, @NonNull OrderRiskWarningDetailItem item) {
        // Only the string "1" marks the last entry. Any other value, including null, shows the
        // connecting line.
        if ("1".equals(item.is_last)) {
            // INVISIBLE hides the line but still reserves its space, which GONE would not do.
            RiskWarningTimeHolder.getLine(holder).setVisibility(View.INVISIBLE);
        } else {
            RiskWarningTimeHolder.getLine(holder).setVisibility(View.VISIBLE);
        }
        // The date is split on "-". When there are at least three parts, part 1 is shown with "月"
        // and part 2 is shown as the day, with any leading zeros kept. With fewer parts, the month
        // and day views are left unchanged.
        String[] date = item.date.split("-");
        if (date.length > 2) {
            RiskWarningTimeHolder.getMonth(holder).setText(date[1] + "月");
            RiskWarningTimeHolder.getLeftTitle(holder).setText(date[2]);
        }
        RiskWarningTimeHolder.getTitle(holder).setText(item.title);
        // A null or empty user_name hides the name view.
        if (TextUtils.isEmpty(item.user_name)) {
            RiskWarningTimeHolder.getName(holder).setVisibility(View.GONE);
        } else {
            RiskWarningTimeHolder.getName(holder).setVisibility(View.VISIBLE);
            RiskWarningTimeHolder.getName(holder).setText(item.user_name);
        }
        if (TextUtils.isEmpty(item.user_avatar)) {
            RiskWarningTimeHolder.getImage(holder).setVisibility(View.GONE);
        } else {
            RiskWarningTimeHolder.getImage(holder).setVisibility(View.VISIBLE);
            // Glide.with(view) ties the request to that view's lifecycle. my_avatar_default is
            // used as both the placeholder and the error image.
            com.bumptech.glide.Glide
                    .with(holder.itemView)
                    .load(item.user_avatar)
                    .error(R.drawable.my_avatar_default)
                    .placeholder(R.drawable.my_avatar_default)
                    .into(RiskWarningTimeHolder.getImage(holder));
        }
        // A score that contains "-" is shown as it is in colour #1BBB46. Any other score gets a
        // "+" prefix in #FF2D41; for example, "5" becomes "+5" and "0" becomes "+0".
        if (item.score.contains("-")) {
            RiskWarningTimeHolder.getScore(holder).setText(item.score);
            RiskWarningTimeHolder.getScore(holder).setTextColor(Color.parseColor("#1BBB46"));
        } else {
            RiskWarningTimeHolder.getScore(holder).setText("+" + item.score);
            RiskWarningTimeHolder.getScore(holder).setTextColor(Color.parseColor("#FF2D41"));
        }

        if (TextUtils.isEmpty(item.remark)) {
            RiskWarningTimeHolder.getDescCard(holder).setVisibility(View.GONE);
        } else {
            RiskWarningTimeHolder.getDescCard(holder).setVisibility(View.VISIBLE);
            String text = "备注：" + item.remark;
            // The wrap width passed is three quarters of the screen width, so a 1080 px screen
            // gives 810. The last argument is 3.
            ExpandableText expandableText = new ExpandableText(RiskWarningTimeHolder.getDesc(holder), text, ScreenUtils.getScreenWidth(holder.itemView.getContext()) * 3 / 4, 3);
            // The remark starts in its expanded form, which matches the initial state "0".
            expandableText.showExpanded();
            // Toggles the remark display on each click
            String[] state = {"0"};
            RiskWarningTimeHolder.getDesc(holder).setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if ("0".equals(state[0])) {
                        expandableText.showCollapsed();
                        state[0] = "1";
                    } else {
                        expandableText.showExpanded();
                        state[0] = "0";
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RiskWarningTimeHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflates the timeline row without attaching it, and RecyclerView adds it itself.
        View view = inflater.inflate(R.layout.item_order_risk_warning_time_progress, parent, false);
        return new RiskWarningTimeHolder(view);
    }


    /**
     * Looks up all timeline row views once, when the holder is created.
     */
    public static class RiskWarningTimeHolder extends RecyclerView.ViewHolder {
        public View topView;
        public TextView leftTitleView;
        public TextView lineView;
        public ImageView lineIndexView;
        public TextView titleView;
        public TextView scoreView;
        public CircleImageView imageView;
        public TextView nameView;
        public TextView descView;
        public CardView descCard;
        public TextView monthView;

        public RiskWarningTimeHolder(View itemView) {
            super(itemView);
            topView = itemView.findViewById(R.id.view_top);
            leftTitleView = itemView.findViewById(R.id.tv_left_title);
            lineView = itemView.findViewById(R.id.tv_line);
            lineIndexView = itemView.findViewById(R.id.iv_line_index);
            titleView = itemView.findViewById(R.id.tv_title);
            scoreView = itemView.findViewById(R.id.tv_score);
            imageView = itemView.findViewById(R.id.iv_image);
            nameView = itemView.findViewById(R.id.tv_name);
            descView = itemView.findViewById(R.id.tv_desc);
            descCard = itemView.findViewById(R.id.cv_desc);
            monthView = itemView.findViewById(R.id.tv_month);
        }

        public static CardView getDescCard(RiskWarningTimeHolder holder) {
            return holder.descCard;
        }

        public static CircleImageView getImage(RiskWarningTimeHolder holder) {
            return holder.imageView;
        }

        public static TextView getDesc(RiskWarningTimeHolder holder) {
            return holder.descView;
        }

        public static TextView getLeftTitle(RiskWarningTimeHolder holder) {
            return holder.leftTitleView;
        }

        public static TextView getLine(RiskWarningTimeHolder holder) {
            return holder.lineView;
        }

        public static TextView getMonth(RiskWarningTimeHolder holder) {
            return holder.monthView;
        }

        public static TextView getName(RiskWarningTimeHolder holder) {
            return holder.nameView;
        }

        public static TextView getScore(RiskWarningTimeHolder holder) {
            return holder.scoreView;
        }


        public static TextView getTitle(RiskWarningTimeHolder holder) {
            return holder.titleView;
        }

    }
}
