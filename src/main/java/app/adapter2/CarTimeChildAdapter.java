/*
 * Draws one CarItem as a fixed-height day column and places one card for each TruckReservationItem
 * inside it by top margin. The column is 25 hour rows tall. Each card's height comes from its
 * duration in minutes, and its top offset comes from its start time as a fraction of those 25
 * hours. Card text joins the start–end time, optional mode-dependent fields and the shortened
 * start and end place names. Status "0" reservations are greyed and marked as pending review.
 * Clicking a card passes its reservation to the listener set through setListener.
 */
package app.adapter2;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.CollectionUtils;
import app.util2.DateUtils2;
import multitype.ActionItemBinder;
import screen.ScreenUtils;
import log.Logger;
import ui.click.DebouncedClickListener;
import library.util.Callback;

import com.peltebex.app.R;
import com.peltebex.halozhuge.execute.bean.CarItem;
import com.peltebex.halozhuge.execute.bean.TruckReservationItem;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;

public class CarTimeChildAdapter extends ActionItemBinder<CarItem, CarTimeChildAdapter.CarTimeChildViewHolder> {
    /**
     * Read when a card is clicked, so it may be set after binding. While it is null, clicks are
     * ignored.
     */
    private Callback<TruckReservationItem> listener;

    public CarTimeChildAdapter setListener(Callback<TruckReservationItem> listener) {
        this.listener = listener;
        return this;
    }

    private String mode;//mode等于1时显示用车用途和用车人


    @NonNull
    @Override
    public CarTimeChildViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(com.peltebex.halozhuge.R.layout.item_car_time_child, parent, false);
        return new CarTimeChildViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull CarTimeChildViewHolder holder, @NonNull CarItem item) {
        // This height later serves as the column height in every card's top-offset calculation, so
        // it must be set before the loop.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.getCardView().getLayoutParams();
        layoutParams.width = (int) (ScreenUtils.getScreenWidth(holder.itemView.getContext()) - holder.itemView.getContext().getResources().getDimension(R.dimen.dp_50)) / 2;//屏幕宽度减去左右两边各25dp的间隙 再除以2
        // Example: if 47dp resolves to 141 px, the column is 25 * 141 = 3525 px tall.
        layoutParams.height = (int) (25 * holder.itemView.getContext().getResources().getDimension(R.dimen.dp_47));//25个小时的高度
        // Cards are positioned only by top margin inside this frame. The minimum height keeps the
        // frame as tall as the full column, including when no cards are added.
        holder.getMainLayout().setMinimumHeight(layoutParams.height);
        // Cards are inflated fresh on each bind, so the cards from a reused holder's previous item
        // must be removed first.
        holder.getMainLayout().removeAllViews();
        // An empty list leaves a blank column at full height.
        if (CollectionUtils.isEmpty(item.list)) {
            return;
        }
        for (int i = 0; i < item.list.size(); i++) {
            View itemsView = LayoutInflater.from(holder.itemView.getContext()).inflate(com.peltebex.halozhuge.R.layout.item_truck_reservation, null, false);
            CardView cv = itemsView.findViewById(com.peltebex.halozhuge.R.id.cv_bg);
            TextView tv = itemsView.findViewById(R.id.tv_content);
            TruckReservationItem reservationItem = item.list.get(i);
            // Every card starts 6dp below the column top. Start times other than 00:00:00 adjust
            // or replace this value below.
            int marginTop = (int) holder.itemView.getContext().getResources().getDimension(R.dimen.dp_6);//上内边距
            FrameLayout.LayoutParams cardLayoutParams = (FrameLayout.LayoutParams) cv.getLayoutParams();
            // Locale.US fixes the decimal separator to a dot, which Double.parseDouble below
            // expects. A device locale that uses a comma would produce text the parse rejects.
            NumberFormat decimalFormat = new DecimalFormat(".00", DecimalFormatSymbols.getInstance(Locale.US));
            // Non-positive durations are written back into the item as 10 minutes. The card then
            // spans one ten-minute slot, and the change stays on the item.
            if (reservationItem.use_time_min <= 0) {
                reservationItem.use_time_min = 10;
            }
            // Height is one sixth of an hour row for each ten minutes, plus the duration in hours
            // formatted to two decimals, in pixels. Example: 60 minutes gives (47dp / 6) * 6 +
            // 1.00, which is one hour row plus one pixel.
            cardLayoutParams.height = (int) ((holder.itemView.getContext().getResources().getDimension(R.dimen.dp_47) / 6) * (reservationItem.use_time_min / 10) +
                    Double.parseDouble(decimalFormat.format(reservationItem.use_time_min / 60)));
            // start_time is expected as a date and a time separated by one space. Index 1 is the
            // time part, used for the offset check and for the label.
            String[] startTime = reservationItem.start_time.split(" ");
            Logger.log("---" + reservationItem.start_time);
            // A start time of exactly 00:00:00 keeps the 6dp margin. Any other time is placed
            // proportionally down the 25-hour column.
            if (!startTime[1].contains("00:00:00")) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(DateUtils2.parseDate(reservationItem.start_time, DateUtils2.dateTimeSecondsFormat));
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int min = calendar.get(Calendar.MINUTE);
                Logger.log("---" + hour);
                Logger.log("---" + min);
                int allmin = hour * 60 + min;
                Logger.log("---" + allmin);
                Logger.log("---" + (25 * 60));
                // Fraction of the 25-hour column that has passed at the start time. For example,
                // 09:30 gives 570 / 1500 = 0.38.
                double dayH = Float.parseFloat(String.valueOf(allmin)) / Float.parseFloat(String.valueOf(25 * 60));
                // The span used is the column height plus 6dp, and there are three cases. In hour
                // 0 the proportional offset is added to the 6dp base. Exactly on the hour, it is
                // added to the base less 1dp. Otherwise the base is dropped and 2.5dp is added
                // instead.
                if (hour == 0) {
                    marginTop = marginTop + (int) (((layoutParams.height + holder.itemView.getContext().getResources().getDimension(R.dimen.dp_6)) * dayH));
                } else {
                    if (min == 0) {
                        marginTop = marginTop + (int) (((layoutParams.height + holder.itemView.getContext().getResources().getDimension(R.dimen.dp_6)) * dayH) - holder.itemView.getContext().getResources().getDimension(R.dimen.dp_1));
                    } else {
                        marginTop = (int) (((layoutParams.height + holder.itemView.getContext().getResources().getDimension(R.dimen.dp_6)) * dayH) + holder.itemView.getContext().getResources().getDimension(R.dimen.dp_2_5));
                    }
                }
                Logger.log("---" + dayH);
                Logger.log("---" + layoutParams.height);
            }
            Logger.log("---" + marginTop);
            cardLayoutParams.topMargin = marginTop;

            // The label keeps hours and minutes only: start 09:30:00 and end 10:30:00 give "09:30
            // - 10:30". end_time must also hold a space-separated time part.
            String[] startTimeFormat = startTime[1].split(":");
            String[] endTimeFormat = reservationItem.end_time.split(" ")[1].split(":");
            String timeStr = startTimeFormat[0] + ":" + startTimeFormat[1] + " - " + endTimeFormat[0] + ":" + endTimeFormat[1];

            // Province, city and prefecture names are stripped from the place name. Each longer
            // form is removed before its shorter form; the reverse order would leave the trailing
            // suffix behind.
            String start_position_name = reservationItem.start_position_name;
            if (start_position_name.contains("海南省")) {
                start_position_name = start_position_name.replace("海南省", "");
            }
            if (start_position_name.contains("海南")) {
                start_position_name = start_position_name.replace("海南", "");
            }
            if (start_position_name.contains("三亚市")) {
                start_position_name = start_position_name.replace("三亚市", "");
            }
            if (start_position_name.contains("三亚")) {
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

            // Same stripping as the start place, in the same order.
            String end_position_name = reservationItem.end_position_name;
            if (end_position_name.contains("海南省")) {
                end_position_name = end_position_name.replace("海南省", "");
            }
            if (end_position_name.contains("海南")) {
                end_position_name = end_position_name.replace("海南", "");
            }
            if (end_position_name.contains("三亚市")) {
                end_position_name = end_position_name.replace("三亚市", "");
            }
            if (end_position_name.contains("三亚")) {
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

            // Status "0" cards use a fixed grey for text and background at alpha 50 and end with a
            // pending-review line. Other statuses take the CarItem's own text and background
            // colours at alpha 12.
            if ("0".equals(reservationItem.status)) {
                tv.setTextColor(Color.parseColor("#BAC0C9"));
                cv.setCardBackgroundColor(Color.parseColor("#BAC0C9"));
                cv.getBackground().setAlpha(50);
                // In mode "1" the second line is car_using and user_name, prefixed by chance_id
                // only when it is non-empty and not "0". In other modes the group name, when
                // present, follows the time in brackets.
                if ("1".equals(mode)) {
                    if (!TextUtils.isEmpty(reservationItem.chance_id) && !"0".equals(reservationItem.chance_id)) {
                        tv.setText(timeStr + "\n" + reservationItem.chance_id + "-" + reservationItem.car_using + "-" + reservationItem.user_name + "\n"
                                + start_position_name + "-" + end_position_name + "\n审核中");
                    } else {
                        tv.setText(timeStr + "\n" + reservationItem.car_using + "-" + reservationItem.user_name + "\n"
                                + start_position_name + "-" + end_position_name + "\n审核中");
                    }
                } else {
                    if (!TextUtils.isEmpty(reservationItem.group_name)) {
                        tv.setText(timeStr + "(" + reservationItem.group_name + ")\n" + start_position_name + "-" + end_position_name + "\n审核中");
                    } else {
                        tv.setText(timeStr + "\n" + start_position_name + "-" + end_position_name + "\n审核中");
                    }
                }
            } else {
                // Empty colour fields leave the inflated layout's default colours in place.
                if (!TextUtils.isEmpty(item.color)) {
                    tv.setTextColor(Color.parseColor("" + item.color));
                }
                if (!TextUtils.isEmpty(item.bgcolor)) {
                    cv.setCardBackgroundColor(Color.parseColor("" + item.bgcolor));
                }
                cv.getBackground().setAlpha(12);
                // Unlike the pending branch, the first line here also names the car in brackets.
                if ("1".equals(mode)) {
                    if (!TextUtils.isEmpty(reservationItem.chance_id) && !"0".equals(reservationItem.chance_id)) {
                        tv.setText(timeStr + "(" + reservationItem.car_name + ")\n" + reservationItem.chance_id + "-" + reservationItem.car_using + "-" + reservationItem.user_name + "\n"
                                + start_position_name + "-" + end_position_name);
                    } else {
                        tv.setText(timeStr + "(" + reservationItem.car_name + ")\n" + reservationItem.car_using + "-" + reservationItem.user_name + "\n"
                                + start_position_name + "-" + end_position_name);
                    }
                } else {
                    if (!TextUtils.isEmpty(reservationItem.group_name)) {
                        tv.setText(timeStr + "(" + reservationItem.group_name + ")\n" + start_position_name + "-" + end_position_name);
                    } else {
                        tv.setText(timeStr + "\n" + start_position_name + "-" + end_position_name);
                    }
                }
            }
            // Each card's listener captures its own reservation, so a tap reports that card's
            // item.
            cv.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (listener != null) {
                        listener.onResult(reservationItem);
                    }
                }
            });
            holder.getMainLayout().addView(itemsView);
        }
    }

    public CarTimeChildAdapter() {

    }

    /**
     * A null or empty mode behaves like any mode other than "1".
     */
    public CarTimeChildAdapter(String mode) {
        this.mode = mode;
    }

    /**
     * cardView here is the column's own card, whose size the binder sets. The per-reservation
     * cards are separate views added to mainLayout.
     */
    public static class CarTimeChildViewHolder extends RecyclerView.ViewHolder {

        private CardView cardView;
        private TextView contentView;
        private FrameLayout mainLayout;

        CardView getCardView() {
            return cardView;
        }

        FrameLayout getMainLayout() {
            return mainLayout;
        }

        public CarTimeChildViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(com.peltebex.halozhuge.R.id.cv_bg);
            contentView = itemView.findViewById(R.id.tv_content);
            mainLayout = itemView.findViewById(com.peltebex.halozhuge.R.id.fl_main);
        }
    }
}
