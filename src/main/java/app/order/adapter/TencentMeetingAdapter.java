/*
 * Shows TencentMeetingItem time slots in one of two modes, chosen by whether item.meeting is null.
 * A free slot shows an availability line and a booking button that calls onAppointListener. A
 * booked slot shows the order's date and hotel, the coordinator's name and avatar, the customer,
 * risk and head-count markers, the reservation state, an optional meeting-summary link, and a
 * meeting code and password that can be copied. The three optional callbacks are filled by
 * chainable setters and read at click time. Because holders are recycled, each mode hides most of
 * the other mode's views and replaces or clears the click handlers it uses.
 */
package app.order.adapter;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.bean.ShareData;
import com.peltebex.halozhuge.baserooter.webview.ShareBridgeWebViewActivity;
import com.peltebex.halozhuge.baserooter.webview.ShareWebViewActivity;
import com.peltebex.halozhuge.progress.bean.TencentMeetingItem;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesAppointListItem;

import me.drakeet.multitype.ItemViewBinder;
import app.util3.BridgeSwitch;
import ui.click.DebouncedClickListener;
import de.hdodenhof.circleimageview.CircleImageView;
import app.image2.ImageLoader2;
import app.util.LocaleUtil;
import app.util.ResourceUtil;
import library.util.Callback;
import app.toast.ToastUtil;

public class TencentMeetingAdapter extends ItemViewBinder<TencentMeetingItem, TencentMeetingAdapter.MeetingViewHolder> {

    /**
     * This callback receives the whole item when a free slot's booking button is tapped. If it is
     * null, the button does nothing.
     */
    public Callback<TencentMeetingItem> onAppointListener;
    public Callback<TencentMeetingItem> onCancelListener;
    /**
     * This callback fires for taps anywhere on a booked row. Free rows clear the row listener, so
     * it never fires for them.
     */
    public Callback<TencentMeetingItem> onViewListener;

    public TencentMeetingAdapter setOnCancelListener(Callback<TencentMeetingItem> listener) {
        this.onCancelListener = listener;
        return this;
    }

    public TencentMeetingAdapter setOnAppointListener(Callback<TencentMeetingItem> listener) {
        this.onAppointListener = listener;
        return this;
    }

    public TencentMeetingAdapter setOnViewListener(Callback<TencentMeetingItem> listener) {
        this.onViewListener = listener;
        return this;
    }

    @SuppressLint({"UseCompatLoadingForDrawables", "SetTextI18n"})
    @Override
    public void onBindViewHolder(@NonNull MeetingViewHolder holder, @NonNull TencentMeetingItem item) {
        // This is the reverse of the goods list: the first row hides its top divider and every
        // later row shows it.
        if (holder.getAbsoluteAdapterPosition() == 0) {
            holder.topLine.setVisibility(View.GONE);
        } else {
            holder.topLine.setVisibility(View.VISIBLE);
        }

        holder.timeText.setText(item.time);

        // A null meeting marks the slot as open for booking, so only the free-slot views are
        // shown.
        if (item.meeting == null) {
            holder.riskImage.setVisibility(View.GONE);
            holder.personNumText.setVisibility(View.GONE);
            holder.freeText.setVisibility(View.VISIBLE);
            holder.freeText.setText(ResourceUtil.getStringValue(R.string.Available_for_booking_at_this_time));
            holder.dateHotelText.setVisibility(View.GONE);
            holder.appointPersonLayout.setVisibility(View.GONE);
            holder.tongchouText.setVisibility(View.GONE);
            holder.bottomLayout.setVisibility(View.GONE);
            holder.bottomContainer.setVisibility(View.GONE);
            holder.submitText.setVisibility(View.VISIBLE);
            holder.submitText.setText(R.string.Make_an_appointment_now);
            holder.avatarImage.setVisibility(View.GONE);
            holder.nameRightText.setVisibility(View.GONE);
            holder.avatarRightImage.setVisibility(View.GONE);
            // The booking button gets a fixed text color and filled background here. The time text
            // takes a different color resource from the one booked rows use.
            holder.submitText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), com.peltebex.app.R.color.white));
            holder.submitText.setBackgroundResource(R.drawable.btn_0c8eff_bg_c17);
            holder.submitText.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    if (onAppointListener != null) {
                        onAppointListener.onResult(item);
                    }
                }
            });
            holder.timeText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), com.peltebex.app.R.color.a323038));
            // Clearing the row listener stops a recycled holder from still sending onViewListener
            // for a slot that is now free.
            holder.itemView.setOnClickListener(null);
        } else {
            // In the booked branch, the booking button is hidden and its listener dropped, and
            // then the order, coordinator and bottom action areas are shown.
            holder.submitText.setVisibility(View.GONE);
            holder.submitText.setOnClickListener(null);
            holder.bottomLayout.setVisibility(View.VISIBLE);
            holder.bottomContainer.setVisibility(View.VISIBLE);
            holder.freeText.setVisibility(View.GONE);
            holder.dateHotelText.setVisibility(View.VISIBLE);
            holder.appointPersonLayout.setVisibility(View.VISIBLE);
            holder.tongchouText.setVisibility(View.VISIBLE);
            // The date, hotel, coordinator, avatar, customer, head-count and risk views are filled
            // only when meeting.order is non-null; with a null order this whole block is skipped.
            if (item.meeting.order != null) {
                // The head count appears only above two. For example, 3 shows as "3" followed by
                // the People string, while 1 or 2 hides the view.
                if (item.meeting.order.person_num > 2) {
                    holder.personNumText.setVisibility(View.VISIBLE);
                    holder.personNumText.setText(item.meeting.order.person_num + ResourceUtil.getStringValue(R.string.People));
                } else {
                    holder.personNumText.setVisibility(View.GONE);
                }
                // is_risk is compared as a string. "1", "2" and "3" each pick a different warning
                // icon; null or any other value hides the icon.
                if ("1".equals(item.meeting.order.is_risk)) {
                    holder.riskImage.setVisibility(View.VISIBLE);
                    holder.riskImage.setImageResource(R.drawable.calendar_tag_warning);
                } else if ("2".equals(item.meeting.order.is_risk)) {
                    holder.riskImage.setVisibility(View.VISIBLE);
                    holder.riskImage.setImageResource(R.drawable.calendar_tag_warning2);
                } else if ("3".equals(item.meeting.order.is_risk)) {
                    holder.riskImage.setVisibility(View.VISIBLE);
                    holder.riskImage.setImageResource(R.drawable.calendar_tag_warning3);
                } else {
                    holder.riskImage.setVisibility(View.GONE);
                }
                // The date is first split on the locale's year word. If the date contains a
                // hyphen, the hyphen split replaces that result.
                String[] timeArr = item.meeting.order.date.split(LocaleUtil.isChineseLocale() ? "年" : "year");
                if (item.meeting.order.date.contains("-")) {
                    timeArr = item.meeting.order.date.split("-");
                }
                // One part means no separator matched, so the raw date is shown. Three or more
                // parts show as part1月part2日; for example "Y-M-D" becomes "M月D日". Exactly two
                // parts show only the text after the year marker. Every form ends with " · " and
                // the hotel name.
                if (timeArr.length < 2) {
                    holder.dateHotelText.setText(item.meeting.order.date + " · " + item.meeting.order.hotel_name);
                } else if (timeArr.length > 2) {
                    holder.dateHotelText.setText(timeArr[1] + "月" + timeArr[2] + "日 · " + item.meeting.order.hotel_name);
                } else {
                    holder.dateHotelText.setText(timeArr[1] + " · " + item.meeting.order.hotel_name);
                }
                // The coordinator's name and avatar come from meeting.user. The avatar loads
                // center-cropped into the circular image, and the avatar view is made visible
                // again because the free branch hides it.
                holder.tongchouText.setText(item.meeting.user.name);
                holder.avatarImage.setVisibility(View.VISIBLE);
                ImageLoader2.withContext(holder.itemView.getContext())
                        .setUrl(item.meeting.user.avatar)
                        .centerCrop()
                        .noTransform()
                        .into(holder.avatarImage);
                // numText is always hidden in booked rows.
                holder.numText.setVisibility(View.GONE);
                String customerName;
                // A chance_id of "0" shows the customer name alone. Any other id is prefixed; for
                // example, id 42 gives "42-" followed by the name.
                if ("0".equals(item.meeting.order.chance_id)) {
                    customerName = item.meeting.order.customer_name;
                } else {
                    customerName = item.meeting.order.chance_id + "-" + item.meeting.order.customer_name;
                }
                holder.personText.setText(customerName);
            }

            // With no start_time, the button reads Cancel_reservation in the outlined style and
            // reports the item to onCancelListener. Once start_time is set, it reads Reserved in
            // another style and its listener is removed, so it can no longer cancel.
            if (TextUtils.isEmpty(item.meeting.start_time)) {
                holder.cancelReviewText.setVisibility(View.VISIBLE);
                holder.cancelReviewText.setText(R.string.Cancel_reservation);
                holder.cancelReviewText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a0C8EFF));
                holder.cancelReviewText.setBackgroundResource(R.drawable.btn_0c8eff_w1px_c17);
                holder.cancelReviewText.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View view) {
                        if (onCancelListener != null) {
                            onCancelListener.onResult(item);
                        }
                    }
                });
            } else {
                holder.cancelReviewText.setText(R.string.Reserved);
                holder.cancelReviewText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), com.peltebex.app.R.color.white));
                holder.cancelReviewText.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c17);
                holder.cancelReviewText.setOnClickListener(null);
            }

            // The summary button appears only when share data has a non-empty h5_url. Otherwise it
            // is hidden, so a recycled row can't show a stale link.
            if (item.share != null && !TextUtils.isEmpty(item.share.h5_url)) {
                holder.reviewEndText.setVisibility(View.VISIBLE);
                holder.reviewEndText.setText("查看会议");
                holder.reviewEndText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), com.peltebex.app.R.color.white));
                holder.reviewEndText.setBackgroundResource(R.drawable.btn_0c8eff_bg_c17);
                holder.reviewEndText.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View view) {
                        // order may be null here, so the page title falls back to an empty
                        // customer name before the fixed summary suffix. The share object is
                        // passed along so the page can offer sharing.
                        String customer = item.meeting.order != null ? item.meeting.order.customer_name : "";
                        if (BridgeSwitch.isBridgeEnabled()) {
                            ShareBridgeWebViewActivity.launchWithShare(holder.itemView.getContext(), item.share.h5_url, customer + "的婚礼统筹纪要", item.share);
                        } else {
                            ShareWebViewActivity.startWithShare(holder.itemView.getContext(), item.share.h5_url, customer + "的婚礼统筹纪要", item.share);
                        }
                    }
                });
            } else {
                holder.reviewEndText.setVisibility(View.GONE);
            }
            // Booked rows color the time with the same resource as the cancel button's text.
            holder.timeText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a0C8EFF));
            // The listener is set on every booked bind. This replaces any cleared listener from a
            // free bind, so the row again reports taps to onViewListener.
            holder.itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    if (onViewListener != null) {
                        onViewListener.onResult(item);
                    }
                }
            });

            // The code and password get fixed labels. The same labels are reused in the copied
            // text below.
            holder.noText.setText("会议：" + item.meeting.meeting_code);
            holder.passwordText.setText("密码：" + item.meeting.meeting_password);
            // Tapping the code area copies the title, code and password as three lines of plain
            // text with a null label, then shows a confirmation toast. The tapped view's context
            // is used to reach the clipboard service.
            holder.noContainer.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    ClipboardManager clipboardManager = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setPrimaryClip(ClipData.newPlainText(null, item.meeting.title + "\n会议：" + item.meeting.meeting_code + "\n密码：" + item.meeting.meeting_password));
                    ToastUtil.showToastWithoutContext("复制成功");
                }
            });
        }

    }


    @NonNull
    @Override
    public MeetingViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false so that RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.item_tencent_meeting, parent, false);
        return new MeetingViewHolder(view);
    }

    /**
     * The holder caches every view lookup once per inflation, so binds never search the view
     * hierarchy. The free and booked branches toggle different subsets of these views.
     */
    public static class MeetingViewHolder extends RecyclerView.ViewHolder {

        public TextView timeText;
        public TextView freeText;
        public TextView dateHotelText;
        public LinearLayout appointPersonLayout;
        public TextView personText;
        public TextView numText;
        public TextView submitText;
        public TextView tongchouText;
        public TextView reviewEndText;
        public CircleImageView avatarImage;
        public TextView cancelReviewText;
        public LinearLayout bottomLayout;
        public View topLine;
        public TextView nameRightText;
        public CircleImageView avatarRightImage;
        public TextView personNumText;
        public ImageView riskImage;
        public LinearLayout bottomContainer;
        public TextView noText;
        public TextView passwordText;
        public ImageView copyImage;
        public FrameLayout noContainer;

        public MeetingViewHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            freeText = (TextView) itemView.findViewById(R.id.tv_free);
            dateHotelText = (TextView) itemView.findViewById(R.id.tv_date_hotel);
            appointPersonLayout = (LinearLayout) itemView.findViewById(R.id.ll_appoint_person);
            personText = (TextView) itemView.findViewById(R.id.tv_person);
            numText = (TextView) itemView.findViewById(R.id.tv_num);
            submitText = (TextView) itemView.findViewById(R.id.tv_submit);
            tongchouText = (TextView) itemView.findViewById(R.id.tv_tongchou);
            reviewEndText = (TextView) itemView.findViewById(R.id.tv_review_end);
            avatarImage = (CircleImageView) itemView.findViewById(R.id.iv_avatar);
            cancelReviewText = (TextView) itemView.findViewById(R.id.tv_cancel_review);
            bottomLayout = (LinearLayout) itemView.findViewById(R.id.ll_bottom);
            topLine = itemView.findViewById(R.id.view_top_line);
            nameRightText = (TextView) itemView.findViewById(R.id.tv_name_right);
            avatarRightImage = (CircleImageView) itemView.findViewById(R.id.iv_avatar_right);
            personNumText = (TextView) itemView.findViewById(R.id.tv_person_num);
            riskImage = (ImageView) itemView.findViewById(R.id.iv_risk);
            bottomContainer = (LinearLayout) itemView.findViewById(R.id.ll_bottom_layout);
            noText = (TextView) itemView.findViewById(R.id.tv_no);
            passwordText = (TextView) itemView.findViewById(R.id.tv_password);
            copyImage = (ImageView) itemView.findViewById(R.id.iv_no_copy);
            noContainer = (FrameLayout) itemView.findViewById(R.id.fl_no);
        }
    }
}
