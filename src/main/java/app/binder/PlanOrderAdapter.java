/*
 * Binds a PlanMonthOrderItem to a schedule card showing the planner's avatar and name, hotel and
 * hall, service, customer id, date, cover, weather, progress and order-status tag. Tapping the
 * card opens the schedule detail screen. The spacing lines depend on the row's position in the
 * adapter. The view holder resolves all child views once and owns the report row:
 * bindReportActions decides from the plan date whether reports are shown and wires the execute,
 * delivery and return-visit actions to the bound item. Every view state is set in both branches
 * because holders are recycled.
 */
package app.binder;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.app.R;
import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.detail.PlanScheduleDetailActivity;
import com.peltebex.halozhuge.homepage.bean.PlanMonthOrderItem;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import ui.click.DebouncedClickListener;
import app.util2.DateUtils2;
import app.image2.ImageLoader2;
import number.NumberParser;
import app.toast.ToastUtil;
import app.util.ResourceUtil;

public class PlanOrderAdapter extends ItemViewBinder<PlanMonthOrderItem, PlanOrderAdapter.OrderViewHolder> {
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull OrderViewHolder holder, @NonNull PlanMonthOrderItem item) {
        // The top spacer is shown only when the item does not show a month and the row is at
        // adapter position 0. In every other case it is hidden.
        if (item.is_show_month) {
            holder.getSpaceLine1().setVisibility(View.GONE);
        } else {
            if (getPosition(holder) == 0) {
                holder.getSpaceLine1().setVisibility(View.VISIBLE);
            } else {
                holder.getSpaceLine1().setVisibility(View.GONE);
            }
        }

        // The spacer height is changed in place on the existing layout params. The row at position
        // getItemCount() - 2, the second-to-last row, gets dp_5 and every other row gets dp_20.
        // With 10 rows, only position 8 gets the short spacer.
        if (getPosition(holder) == getAdapter().getItemCount() - 2) {
            holder.getSpaceLine2().getLayoutParams().height = (int) holder.itemView.getResources().getDimension(R.dimen.dp_5);
        } else {
            holder.getSpaceLine2().getLayoutParams().height = (int) holder.itemView.getResources().getDimension(R.dimen.dp_20);
        }

        // A user name containing the marker text gets a fixed default avatar from resources
        // instead of a URL load. Any other name, including an empty one, loads item.avatar with
        // my_avatar_default as the placeholder.
        if (!TextUtils.isEmpty(item.user) && item.user.contains("统筹待定")) {
            ImageLoader2.withContext(holder.itemView.getContext()).setResourceId(com.peltebex.halozhuge.R.drawable.plan_default_avatar).centerCrop().noTransform().into(holder.getAvatar());
        } else {
            ImageLoader2.withContext(holder.itemView.getContext()).setPlaceholderResId(com.peltebex.halozhuge.R.drawable.my_avatar_default).setUrl(item.avatar).centerCrop().noTransform().into(holder.getAvatar());
        }
        holder.getPlanName().setText(item.user);

        holder.getHotelTitle().setText(item.hotel_name);
        holder.getHotelPlaceTitle().setText(item.hall_name);
        holder.getCaseText().setText(item.service_name);
        // Builds the label as the localized Customer_id string, a full-width colon, and the raw
        // chance_id.
        holder.getCustomerId().setText(ResourceUtil.getStringValue(com.peltebex.halozhuge.R.string.Customer_id) + "：" + item.chance_id);
        holder.getDate().setText(item.date);
        holder.getCover().loadImage(item.hotel_cover, HLLoadingImageView.Type.SMALL);
        // The weather icon and text are shown or hidden together, based only on whether the
        // weather object is present.
        if (item.weather != null) {
            holder.getWeatherIcon().setVisibility(View.VISIBLE);
            holder.getWeather().setVisibility(View.VISIBLE);
            holder.getWeatherIcon().loadImage(item.weather.icon, HLLoadingImageView.Type.SMALL);
            holder.getWeather().setText(item.weather.title);
        } else {
            holder.getWeatherIcon().setVisibility(View.GONE);
            holder.getWeather().setVisibility(View.GONE);
        }
        // Installed on every bind so that a recycled row opens the detail screen for the id of the
        // item it now shows.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                PlanScheduleDetailActivity.start(holder.itemView.getContext(), item.id);
            }
        });

        holder.getMore().setVisibility(View.VISIBLE);

        // A parsed percent equal to exactly 1 swaps the progress row for the finished view.
        // Otherwise the fraction is scaled by 100 and truncated by the int cast for both the label
        // and the bar. For example, 0.756 gives 75.6, which is shown as "75%" with the bar at 75.
        // The bar's maximum was set to 100 in the holder, so the integer percent maps to it
        // directly.
        float percent = NumberParser.parseFloat(item.percent);
        if (percent == 1) {
            holder.getProgressLayout().setVisibility(View.GONE);
            holder.getPlanOver().setVisibility(View.VISIBLE);
        } else {
            holder.getProgressLayout().setVisibility(View.VISIBLE);
            holder.getPlanOver().setVisibility(View.GONE);
            holder.getPlanProgress().setText(ResourceUtil.getStringValue(com.peltebex.halozhuge.R.string.Progress) + (int) (percent * 100) + "%");
            holder.getProgressBar().setProgress((int) (percent * 100));
        }

        // Only "-1" and "-2" show a tag, the cancel and delay drawables respectively. Status "1"
        // and any other value, including null, hide it.
        if ("1".equals(item.order_status)) {
            holder.getTagIcon().setVisibility(View.GONE);
        } else if ("-1".equals(item.order_status)) {
            holder.getTagIcon().setVisibility(View.VISIBLE);
            holder.getTagIcon().setImageResource(com.peltebex.halozhuge.R.drawable.tag_cancel);
        } else if ("-2".equals(item.order_status)) {
            holder.getTagIcon().setVisibility(View.VISIBLE);
            holder.getTagIcon().setImageResource(com.peltebex.halozhuge.R.drawable.tag_delay);
        } else {
            holder.getTagIcon().setVisibility(View.GONE);
        }

        // Report visibility and listeners are rebound for the current item before the praise icon
        // is set.
        holder.bindReportActions(item);
        if ("1".equals(item.has_red_book)) {
            holder.getPraiseIcon().setVisibility(View.VISIBLE);
        } else {
            holder.getPraiseIcon().setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public OrderViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View view = layoutInflater.inflate(com.peltebex.halozhuge.R.layout.item_plan_schedule, viewGroup, false);
        return new OrderViewHolder(view);
    }

    public static class OrderViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout frame;
        public View spaceLine1;
        public View spaceLine2;
        public CardView cardView;
        public CircleImageView avatar;
        public TextView planName;
        public TextView hotelTitle;
        public TextView hotelPlaceTitle;
        public TextView date;
        public TextView caseText;
        public TextView customerId;
        public HLLoadingImageView cover;
        public HLLoadingImageView weatherIcon;
        public TextView weather;
        public TextView follow;
        public TextView more;
        public LinearLayout progressLayout;
        public TextView planProgress;
        public TextView planOver;
        public ProgressBar progressBar;
        public LinearLayout moreLayout;
        public ImageView tagIcon;
        public View verticalLine2;
        public LinearLayout reportLayout;
        public LinearLayout executeReportLayout;
        public LinearLayout deliveryReportLayout;
        public LinearLayout returnReportLayout;
        public ImageView praiseIcon;

        public ImageView getPraiseIcon() {
            return praiseIcon;
        }

        public OrderViewHolder(@NonNull View itemView) {
            super(itemView);
            spaceLine1 = itemView.findViewById(com.peltebex.halozhuge.R.id.space_line1);
            spaceLine2 = itemView.findViewById(com.peltebex.halozhuge.R.id.space_line2);
            verticalLine2 = itemView.findViewById(com.peltebex.halozhuge.R.id.vertical_line2);
            cardView = itemView.findViewById(com.peltebex.halozhuge.R.id.card_view);
            avatar = itemView.findViewById(com.peltebex.halozhuge.R.id.iv_plan_avatar);
            planName = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_plan_name);
            progressLayout = itemView.findViewById(com.peltebex.halozhuge.R.id.ll_progress);
            planProgress = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_plan_progress);
            planOver = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_plan_over);
            progressBar = itemView.findViewById(com.peltebex.halozhuge.R.id.progress_plan);
            // The maximum of 100 lets onBindViewHolder pass a whole-number percentage straight to
            // setProgress.
            progressBar.setMax(100);
            hotelTitle = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_hotel_title);
            hotelPlaceTitle = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_hotel_place_title);
            date = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_date);
            caseText = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_case);
            customerId = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_customer_id);
            cover = itemView.findViewById(com.peltebex.halozhuge.R.id.iv_cover);
            weatherIcon = itemView.findViewById(com.peltebex.halozhuge.R.id.iv_weather_icon);
            weather = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_weather);
            follow = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_follow);
            more = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_more);
            moreLayout = itemView.findViewById(com.peltebex.halozhuge.R.id.ll_more);
            tagIcon = itemView.findViewById(com.peltebex.halozhuge.R.id.iv_tag);
            reportLayout = itemView.findViewById(com.peltebex.halozhuge.R.id.ll_report);
            executeReportLayout = itemView.findViewById(com.peltebex.halozhuge.R.id.ll_execute_report);
            deliveryReportLayout = itemView.findViewById(com.peltebex.halozhuge.R.id.ll_delivery_report);
            returnReportLayout = itemView.findViewById(com.peltebex.halozhuge.R.id.ll_return_report);
            praiseIcon = itemView.findViewById(com.peltebex.halozhuge.R.id.iv_haoping);
        }

        public CircleImageView getAvatar() {
            return avatar;
        }

        public HLLoadingImageView getCover() {
            return cover;
        }

        public ImageView getTagIcon() {
            return tagIcon;
        }

        public HLLoadingImageView getWeatherIcon() {
            return weatherIcon;
        }

        public LinearLayout getProgressLayout() {
            return progressLayout;
        }

        public ProgressBar getProgressBar() {
            return progressBar;
        }

        public View getSpaceLine1() {
            return spaceLine1;
        }

        public View getSpaceLine2() {
            return spaceLine2;
        }

        public TextView getCaseText() {
            return caseText;
        }

        public TextView getCustomerId() {
            return customerId;
        }

        public TextView getDate() {
            return date;
        }

        public TextView getHotelPlaceTitle() {
            return hotelPlaceTitle;
        }

        public TextView getHotelTitle() {
            return hotelTitle;
        }


        public TextView getMore() {
            return more;
        }


        public TextView getPlanName() {
            return planName;
        }

        public TextView getPlanOver() {
            return planOver;
        }

        public TextView getPlanProgress() {
            return planProgress;
        }

        public TextView getWeather() {
            return weather;
        }

        /**
         * Shows or hides the whole report row by plan date first. It then shows the return-visit
         * entry and its divider line only when return_visit is "1". The three click listeners
         * capture this item, so they are replaced on every bind.
         */
        private void bindReportActions(PlanMonthOrderItem item) {
            updateReportVisibility(item.sort_date);

            if ("1".equals(item.return_visit)) {
                verticalLine2.setVisibility(View.VISIBLE);
                returnReportLayout.setVisibility(View.VISIBLE);
            } else {
                verticalLine2.setVisibility(View.GONE);
                returnReportLayout.setVisibility(View.GONE);
            }

            // An empty execution image shows a "no execution report" toast. A non-empty one opens
            // the photo viewer on a one-element list starting at index 0.
            executeReportLayout.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (TextUtils.isEmpty(item.perform.image)) {
                        ToastUtil.show(ResourceUtil.getStringValue(com.peltebex.halozhuge.R.string.No_execution_report));
                    } else {
                        List<String> imageUrl = new ArrayList<>();
                        imageUrl.add(item.perform.image);
                        HLPhotoViewActivity.startLong(v.getContext(), imageUrl, 0, true, true);
                    }
                }
            });

            // Same flow as the execution report, but it reads perform.delivery_image and uses the
            // delivery toast text.
            deliveryReportLayout.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (TextUtils.isEmpty(item.perform.delivery_image)) {
                        ToastUtil.show(ResourceUtil.getStringValue(com.peltebex.halozhuge.R.string.No_delivery_report));
                    } else {
                        List<String> imageUrl = new ArrayList<>();
                        imageUrl.add(item.perform.delivery_image);
                        HLPhotoViewActivity.startLong(v.getContext(), imageUrl, 0, true, true);
                    }
                }
            });

            // Opens the detail screen for this item with 6 passed as the position argument.
            returnReportLayout.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    PlanScheduleDetailActivity.startWithPosition(v.getContext(), item.id, 6);
                }
            });
        }

        // Reports are only offered once the planned date has been reached.
        public final void updateReportVisibility(String sortDate) {
            // Compares the current time with the plan date in epoch milliseconds. The row is
            // hidden only while now is strictly earlier and is shown from the parsed instant
            // onward, including when the two are exactly equal.
            Date currentDate = Calendar.getInstance().getTime();
            Date planDate = DateUtils2.parseDate(sortDate, DateUtils2.dateFormat);

            if (currentDate.getTime() < planDate.getTime()) {
                reportLayout.setVisibility(View.GONE);
            } else {
                reportLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
