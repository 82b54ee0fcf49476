/*
 * Lays out one time column per bound CarItem: each TruckReservationItem in item.list becomes a
 * card stacked in a FrameLayout, positioned vertically by its start time and sized by its
 * duration. The type string switches between two schemes. Type "1" uses a 20-row column whose
 * times are counted from hour 5. Any other type uses a 25-row column counted from midnight and
 * lets return_time replace end_time. Each card's text is built from the reservation fields,
 * optionally prefixed with risk and lunch icons, and the card reports taps to the listener and
 * shows a detail dialog on long press.
 */
package app.adapter2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import multitype.ActionItemBinder;
import ui.click.DebouncedClickListener;
import com.peltebex.app.R;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.execute.bean.CarItem;
import com.peltebex.halozhuge.execute.bean.TruckReservationItem;
import com.peltebex.halozhuge.statistics.bean.StatisticsLabelValueItem;
import screen.ScreenUtils;
import log.Logger;
import order.summary.PaddedImageSpan;
import app.util2.CollectionUtils;
import app.util2.DateUtils2;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

/**
 * Binds a CarItem (a list of reservations plus text and background colours) into a column whose
 * children are rebuilt on every bind, so no per-card state survives recycling.
 */
public class CarTimeAdapter extends ActionItemBinder<CarItem, CarTimeAdapter.CarTimeHolder> {

    /**
     * Receives the tapped reservation; it may stay null, in which case taps do nothing.
     */
    public library.util.Callback<TruckReservationItem> listener;

    /**
     * Only the value "1" is tested; null or any other value takes the default layout and text
     * format.
     */
    public String type;

    public CarTimeAdapter() {
    }

    /**
     * Returns this so it can be chained after the constructor.
     */
    public CarTimeAdapter setListener(library.util.Callback<TruckReservationItem> listener) {
        this.listener = listener;
        return this;
    }

    public CarTimeAdapter(String type) {
        this.type = type;
    }

    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    @Override
    public void onBindViewHolder(@NonNull CarTimeHolder holder, @NonNull CarItem item) {
        // The column card is assumed to sit in a FrameLayout, as the cast requires; its params are
        // mutated in place.
        FrameLayout.LayoutParams cardLayoutParams = ((FrameLayout.LayoutParams) CarTimeHolder.getCardView(holder).getLayoutParams());
        // Two columns fit across the screen after subtracting dp_50; for example a 1080 px screen
        // with dp_50 at 150 px gives (1080 - 150) / 2 = 465 px.
        cardLayoutParams.width = (int) (ScreenUtils.getScreenWidth(holder.itemView.getContext()) - holder.itemView.getContext().getResources().getDimension(R.dimen.dp_50)) / 2;
        int dimen_47 = (int) holder.itemView.getContext().getResources().getDimension(R.dimen.dp_47);
        // The column is 25 rows of dp_47, and 25 × 60 = 1500 is the minute span used for the
        // offsets below; type "1" uses 20 rows and 1200 minutes.
        cardLayoutParams.height = dimen_47 * 25;
        if (TextUtils.equals("1", type)) {
            cardLayoutParams.height = dimen_47 * 20;
        }

        Logger.debug("- layoutParams.height--" + cardLayoutParams.height);
        // The minimum height keeps the column at full length even when it holds few or no cards.
        CarTimeHolder.getMainLayout(holder).setMinimumHeight(cardLayoutParams.height);

        // Holders are recycled, so previous cards must be removed first or they would pile up
        // across binds.
        CarTimeHolder.getMainLayout(holder).removeAllViews();

        // An empty or missing list leaves the cleared, full-height column with no cards.
        if (CollectionUtils.isEmpty(item.list)) {
            return;
        }
        for (int i = 0; i < item.list.size(); i++) {
            // Each card is inflated without a parent, so its FrameLayout params come from the
            // cv_bg element inside the card layout.
            View childView = LayoutInflater.from(holder.itemView.getContext()).inflate(com.peltebex.halozhuge.R.layout.item_truck_reservation, null, false);
            CardView cv_parent = childView.findViewById(com.peltebex.halozhuge.R.id.cv_bg);
            TextView contentView = childView.findViewById(R.id.tv_content);
            TruckReservationItem truck = item.list.get(i);
            FrameLayout.LayoutParams layoutParams = ((FrameLayout.LayoutParams) cv_parent.getLayoutParams());
            // Locale.US keeps '.' as the decimal separator, so Double.parseDouble can read the
            // formatted text back on any device locale.
            DecimalFormat decimalFormat = new DecimalFormat(".00", DecimalFormatSymbols.getInstance(Locale.US));//构造方法的字符格式这里如果小数不足2位,会以0补足.

            // dimen_47 is an int, so dimen_47 / 6 truncates; for example 94 px gives 15, formatted
            // as "15.00".
            Logger.debug("-decimalFormat--" + decimalFormat.format(dimen_47 / 6));//format 返回的是字符串
            // A non-positive duration is replaced with 10 on the reservation object itself, so
            // later reads of use_time_min also see 10.
            if (truck.use_time_min <= 0) {
                truck.use_time_min = 10;
            }
            // Height is about dimen_47 / 6 per ten minutes of use, plus use_time_min / 60; each
            // term is rounded to two decimals by the format-and-parse round trip before the sum is
            // truncated to int.
            layoutParams.height = (int) (Double.parseDouble(decimalFormat.format(dimen_47 / 6) ) * Double.parseDouble(decimalFormat.format(truck.use_time_min / 10)) + Double.parseDouble(decimalFormat.format(truck.use_time_min / 60)));
            Logger.debug("-cv_parent.height--" + layoutParams.height);

            // start_time must contain a space between date and clock parts; index 1 is read
            // unguarded here and below.
            String[] startTimeParts = truck.start_time.split(" ");
            Logger.debug("---" + truck.start_time);
            // dp_6 is the margin used when the clock part is midnight, because the offset block
            // below is skipped.
            int topMargin = (int) holder.itemView.getContext().getResources().getDimension(R.dimen.dp_6);

            // Offset the card by the start time's share of the displayed time range
            if (!startTimeParts[1].contains("00:00:00")) {
                // The wall-clock hour and minute come from parsing the whole start_time with the
                // seconds-precision format.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(DateUtils2.parseDate(truck.start_time,DateUtils2.dateTimeSecondsFormat));
                int hours = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);

                Logger.debug("---" + hours);
                Logger.debug("---" + minute);
                // Worked example for the default type: 10:30 gives 630 minutes, and 630 / 1500
                // gives a ratio of 0.42.
                int minuteCount = hours * 60 + minute;
                int day_minute = 1500;
                if (TextUtils.equals("1", type)) {
                    // Type "1" counts from hour 5 over 1200 minutes; for example 07:00 gives 120 /
                    // 1200 = 0.1.
                    minuteCount = (hours - 5) * 60 + minute;
                    day_minute = 1200;
                }
                Logger.debug("---" + minuteCount);
                Logger.debug("---" + day_minute);
                // Both counts go through String and float parsing only to get a fractional, not
                // integer, quotient.
                double ratio = Float.parseFloat(String.valueOf(minuteCount)) / Float.parseFloat(String.valueOf(day_minute));
                Logger.debug("-ratio--" + ratio);
                // Midnight-hour starts add to the existing dp_6 margin; every other hour replaces
                // the margin outright. On-the-hour starts use a dp_3 scale term with a dp_6
                // offset, and other minutes use dp_6 with a dp_4 offset.
                if (hours == 0) {
                    topMargin += (int) (ratio * (cardLayoutParams.height + holder.itemView.getContext().getResources().getDimension(R.dimen.dp_6)));
                } else {
                    if (minute == 0) {
                        topMargin = (int) (ratio * (cardLayoutParams.height + holder.itemView.getContext().getResources().getDimension(R.dimen.dp_3)) + holder.itemView.getContext().getResources().getDimension(R.dimen.dp_6));
                    } else {
                        topMargin = (int) (ratio * (cardLayoutParams.height + holder.itemView.getContext().getResources().getDimension(R.dimen.dp_6)) + holder.itemView.getContext().getResources().getDimension(R.dimen.dp_4));
                    }
                }
            }
            Logger.debug("---" + topMargin);
            // FrameLayout children overlap, so the top margin alone decides where each card
            // appears in the column.
            layoutParams.topMargin = topMargin;
            // Only hour and minute are shown; for example clock parts 08:30:00 and 10:00:00 become
            // "08:30 - 10:00".
            String[] startClock = startTimeParts[1].split(":");
            String[] endTimeSplity = truck.end_time.split(" ");
            // Outside type "1", a non-empty return_time is shown as the end time instead of
            // end_time; both must also contain a space-separated clock part.
            if (!"1".equals(type) && !TextUtils.isEmpty(truck.return_time)) {
                endTimeSplity = truck.return_time.split(" ");
            }

            String[] endClock = endTimeSplity[1].split(":");
            String time_content = startClock[0] + ":" + startClock[1] + " - " + endClock[0] + ":" + endClock[1];
            // Strip province and city prefixes from the place names
            String start_position_name = truck.start_position_name;
            if (start_position_name.contains("海南省")) {
                start_position_name = start_position_name.replace("海南省", "");
            }
            if (start_position_name.contains("海南")) {
                start_position_name = start_position_name.replace("海南", "");
            }
            if (start_position_name.contains("三亚市")) {
                start_position_name = start_position_name.replace("三亚市", "");
            }
            // The bare city name is left in place when it appears inside the longer name that
            // contains it, so that place name stays whole.
            if (start_position_name.contains("三亚") && !start_position_name.contains("三亚湾")) {
                start_position_name = start_position_name.replace("三亚", "");
            }
            if (start_position_name.contains("云南省")) {
                start_position_name = start_position_name.replace("云南省", "");
            }
            if (start_position_name.contains("云南")) {
                start_position_name = start_position_name.replace("云南", "");
            }
            if (start_position_name.contains("大理白族自治州")) {
                start_position_name = start_position_name.replace("大理白族自治州", "");
            }
            String end_position_name = truck.end_position_name;
            if (end_position_name.contains("海南省")) {
                end_position_name = end_position_name.replace("海南省", "");
            }
            if (end_position_name.contains("海南")) {
                end_position_name = end_position_name.replace("海南", "");
            }
            if (end_position_name.contains("三亚市")) {
                end_position_name = end_position_name.replace("三亚市", "");
            }
            if (end_position_name.contains("三亚") && !end_position_name.contains("三亚湾")) {
                end_position_name = end_position_name.replace("三亚", "");
            }
            if (end_position_name.contains("云南省")) {
                end_position_name = end_position_name.replace("云南省", "");
            }
            if (end_position_name.contains("云南")) {
                end_position_name = end_position_name.replace("云南", "");
            }
            if (end_position_name.contains("大理白族自治州")) {
                end_position_name = end_position_name.replace("大理白族自治州", "");
            }
            // Status "0" cards are grey with background alpha 50, and their text ends with a
            // pending-review line; every other status uses the item's colours with alpha 12.
            if ("0".equals(truck.status)) {
                contentView.setTextColor(Color.parseColor("#BAC0C9"));
                cv_parent.setCardBackgroundColor(Color.parseColor("#BAC0C9"));
                cv_parent.getBackground().setAlpha(50);
                if ("1".equals(type)) {

                    String content = time_content;
                    // chance_id is shown only when it is non-empty and not "0".
                    if (!TextUtils.isEmpty(truck.chance_id) && !"0".equals(truck.chance_id)) {
                        content = time_content + "\n" + truck.chance_id + "-" + truck.car_using;
                    } else {
                        content = time_content + "\n" + truck.car_using;
                    }

                    // line_code, when present, is shown in parentheses before the user name, and
                    // ride_num, when present, is appended after it.
                    if (!TextUtils.isEmpty(truck.line_code)) {
                        content = content + "(" + truck.line_code + ")" + "-" + truck.user_name;
                    } else {
                        content = content + "-" + truck.user_name;
                    }

                    if (!TextUtils.isEmpty(truck.ride_num)) {
                        content = content + "-" + truck.ride_num;
                    }
                    content = content + "\n" + start_position_name + "-" + end_position_name + "\n审核中";
                    contentView.setText(content);

                } else {
                    // The default type shows only the end place, not the start place, and omits
                    // line_code and ride_num.
                    if (!TextUtils.isEmpty(truck.chance_id) && !"0".equals(truck.chance_id)) {
                        contentView.setText(time_content + "\n" + truck.user_name + " - " + truck.line_type + " - " + truck.car_using + "\n" + truck.chance_id + "-" + end_position_name + "\n审核中");
                    } else {
                        contentView.setText(time_content + "\n" + truck.user_name + " - " + truck.line_type + " - " + truck.car_using + "\n" + end_position_name + "\n审核中");
                    }

                }
            } else {
                // Colours are taken from the CarItem, so every card in the column shares them; an
                // empty value leaves the inflated default.
                if (!TextUtils.isEmpty(item.color)) {
                    //设置文字颜色
                    contentView.setTextColor(Color.parseColor(item.color));
                }
                if (!TextUtils.isEmpty(item.bgcolor)) {
                    cv_parent.setCardBackgroundColor(Color.parseColor(item.bgcolor));
                }
                cv_parent.getBackground().setAlpha(12);
                if ("1".equals(type)) {
                    String content = time_content;
                    if (!TextUtils.isEmpty(truck.chance_id) && !"0".equals(truck.chance_id)) {
                        content = time_content + "(" + truck.car_name + ")" + "\n" + truck.chance_id + "-" + truck.car_using;
                    } else {
                        content = time_content + "(" + truck.car_name + ")" + "\n" + truck.car_using;
                    }

                    if (!TextUtils.isEmpty(truck.line_code)) {
                        content = content + "(" + truck.line_code + ")" + "-" + truck.user_name;
                    } else {
                        content = content + "-" + truck.user_name;
                    }

                    if (!TextUtils.isEmpty(truck.ride_num)) {
                        content = content + "-" + truck.ride_num;
                    }
                    content = content + "\n" + start_position_name + "-" + end_position_name;
                    contentView.setText(content);

                } else {
                    if (!TextUtils.isEmpty(truck.chance_id) && !"0".equals(truck.chance_id)) {
                        contentView.setText(time_content + "\n" + truck.user_name + " - " + truck.line_type + " - " + truck.car_using + "\n" + truck.chance_id + "-" + end_position_name);
                    } else {
                        contentView.setText(time_content + "\n" + truck.user_name + " - " + truck.line_type + " - " + truck.car_using + "\n" + end_position_name);
                    }

                }
            }
            // No risk icon is added when is_risk is empty or "0", or when line_type equals the
            // fixed string tested here.
            if (TextUtils.isEmpty(truck.is_risk) || "0".equals(truck.is_risk) || TextUtils.equals("订单用车", truck.line_type)) {

            } else {
                // A "-" is inserted at index 0 as a placeholder, and the image span over that
                // first character draws the icon in its place.
                SpannableStringBuilder sb = new SpannableStringBuilder(contentView.getText().toString());
                int padding = holder.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.dp_4);
                sb.insert(0,  "-");

                // Values "2" and "3" select their own icons; any other non-zero value keeps the
                // first one.
                Drawable image = holder.itemView.getResources().getDrawable(com.peltebex.halozhuge.R.drawable.calendar_tag_warning);
                if ("2".equals(truck.is_risk)) {
                    image = holder.itemView.getResources().getDrawable(com.peltebex.halozhuge.R.drawable.calendar_tag_warning2);
                } else if ("3".equals(truck.is_risk)) {
                    image = holder.itemView.getResources().getDrawable(com.peltebex.halozhuge.R.drawable.calendar_tag_warning3);
                }

                // The drawable needs bounds set, or the span has no size to draw.
                image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
                sb.setSpan(new PaddedImageSpan(image, 0, padding), 0, 1, 2);

                contentView.setText(sb);
            }

            if (contentView.getText().toString().contains("送午餐")) {
                // The lunch check runs on the text already carrying any risk icon. Building from
                // getText() keeps that span, so the lunch icon ends up in front of the risk icon.
                SpannableStringBuilder sb = new SpannableStringBuilder(contentView.getText());
                int padding = holder.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.dp_4);
                sb.insert(0, "-");

                Drawable image = holder.itemView.getResources().getDrawable(com.peltebex.halozhuge.R.drawable.calendar_tag_lunch);

                image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
                sb.setSpan(new PaddedImageSpan(image, 0, padding), 0, 1, 2);

                contentView.setText(sb);
            }

            // Each listener captures this iteration's reservation, so a tap reports the card's own
            // TruckReservationItem.
            cv_parent.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (listener != null) {
                        listener.onResult(truck);
                    }
                }
            });


            cv_parent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // The dialog text is the card's plain text, where each icon placeholder shows
                    // as a leading "-", plus the risk remark when one exists.
                    StatisticsLabelValueItem.TipsBean bean = new StatisticsLabelValueItem.TipsBean();
                    bean.title = "预约信息";
                    bean.content = contentView.getText().toString();
                    if (!TextUtils.isEmpty(truck.risk_remark)) {
                        bean.content = bean.content + "\n风险备注:" + truck.risk_remark;
                    }
                    // The context is cast to Activity, so the adapter must be used inside an
                    // Activity-hosted list.
                    DetailDialogFactory.createWeightingDescDialog(((Activity) holder.itemView.getContext()), bean).show();
                    // Returning true consumes the long-press, so no click follows it.
                    return true;
                }
            });
            // Each card is added after its params were set above, so it appears at its computed
            // offset.
            CarTimeHolder.getMainLayout(holder).addView(childView);
        }
    }

    @NonNull
    @Override
    public CarTimeHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(com.peltebex.halozhuge.R.layout.item_car_time_child, parent, false);
        return new CarTimeHolder(root);
    }

    /**
     * Holds the column card, a text view and the FrameLayout that receives the reservation cards;
     * onBindViewHolder touches only the card and the FrameLayout.
     */
    public static class CarTimeHolder extends RecyclerView.ViewHolder {

        public CardView cardView;
        public TextView contentView;
        public FrameLayout mainLayout;

        public CarTimeHolder(@NonNull View itemView) {
            super(itemView);
            cardView = itemView.findViewById(com.peltebex.halozhuge.R.id.cv_bg);
            contentView = itemView.findViewById(R.id.tv_content);
            mainLayout = itemView.findViewById(com.peltebex.halozhuge.R.id.fl_main);
        }



        /**
         * Static accessors return the fields as set in the constructor, and may return null if an
         * id is absent from the layout.
         */
        public static CardView getCardView(CarTimeHolder holder) {
            return holder.cardView;
        }

        public static FrameLayout getMainLayout(CarTimeHolder holder) {
            return holder.mainLayout;
        }
    }

}
