/*
 * Binds one appointment time slot row in a multitype list, in one of two forms. An empty record
 * list gives a free slot, with a type-specific invitation text and a make-appointment button.
 * Otherwise the row is filled from the first record only: date and hotel, person, risk tag,
 * remark, a cancel button and an end button, each with their own rules. Taps are passed to the
 * Callback fields that the chaining setters fill, and each field is read when the tap happens. Row
 * views are recycled, so each branch sets again the visibility, colors and listeners of the views
 * the other branch changes.
 */
package app.clothes.adapter;

import android.annotation.SuppressLint;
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

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesAppointListItem;

import de.hdodenhof.circleimageview.CircleImageView;

import app.util.LocaleUtil;
import app.util.ResourceUtil;
import app.util2.CollectionUtils;
import app.util2.DateUtils2;
import app.image2.ImageLoader2;
import ui.click.DebouncedClickListener;
import library.util.Callback;
import me.drakeet.multitype.ItemViewBinder;

/**
 * Binder for ClothesAppointListItem rows; it holds only listener fields and keeps no per-row
 * state, so one instance can bind every row.
 */
public class ClothesAppointAdapter3 extends ItemViewBinder<ClothesAppointListItem, ClothesAppointAdapter3.AppointViewHolder> {

    /**
     * Called with the item when a booked row is tapped; free rows clear the row click, so it never
     * fires for them.
     */
    public Callback<ClothesAppointListItem> itemClickListener;
    /**
     * Called when the cancel button of a booked row is tapped; the button is only clickable when
     * the cancel rules in onBindViewHolder allow it.
     */
    public Callback<ClothesAppointListItem> cancelListener;
    public Callback<ClothesAppointListItem> topLineListener;

    /**
     * Each setter stores its callback and returns this, so registrations can be chained in one
     * expression.
     */
    public ClothesAppointAdapter3 setCancelListener(Callback<ClothesAppointListItem> cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public ClothesAppointAdapter3 setMakeAppointListener(Callback<ClothesAppointListItem> makeAppointListener) {
        this.makeAppointListener = makeAppointListener;
        return this;
    }

    /**
     * Called with the item when the make-appointment button of a free slot is tapped.
     */
    public Callback<ClothesAppointListItem> makeAppointListener;

    public ClothesAppointAdapter3 setItemClickListener(Callback<ClothesAppointListItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }

    public ClothesAppointAdapter3 setTopLineListener(Callback<ClothesAppointListItem> topLineListener) {
        this.topLineListener = topLineListener;
        return this;
    }

    /**
     * Called when the active end button of a past, unfinished booking that has a chance_id other
     * than "0" is tapped.
     */
    public Callback<ClothesAppointListItem> arrivalListener;

    public ClothesAppointAdapter3 setArrivalListener(Callback<ClothesAppointListItem> arrivalListener) {
        this.arrivalListener = arrivalListener;
        return this;
    }

    /**
     * All views that either branch touches are set here on every bind, because a recycled holder
     * still carries the state of the row it showed before.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull AppointViewHolder holder, @NonNull ClothesAppointListItem item) {
        // The first row hides its top connector line and every later row shows it, so the list
        // starts with no line above the first slot.
        if (holder.getAbsoluteAdapterPosition() == 0) {
            holder.topLineView.setVisibility(View.GONE);
        } else {
            holder.topLineView.setVisibility(View.VISIBLE);
        }
        holder.timeText.setText(item.time);
        //判断有没有预约
        if (CollectionUtils.isEmpty(item.record)) {
            // Free slot: hide every booked-only view, including risk, guest count and remark,
            // which the booked branch may have made visible.
            holder.riskImage.setVisibility(View.GONE);
            holder.personNumText.setVisibility(View.GONE);
            holder.remarkText.setVisibility(View.GONE);
            holder.freeText.setVisibility(View.VISIBLE);
            // The invitation text depends on type; a type other than shop, host or make_up gives
            // an empty text.
            holder.freeText.setText(pickTextByType(item.type, ResourceUtil.getStringValue(R.string.You_can_make_an_appointment_for_customers_to_come_to_the_store),
                    ResourceUtil.getStringValue(R.string.You_can_make_an_appointment_for_the_master_of_ceremonies),
                    ResourceUtil.getStringValue(R.string.You_can_make_an_appointment_to_try_makeup_during_this_period)));
            holder.dateHotelText.setVisibility(View.GONE);
            holder.appointPersonLayout.setVisibility(View.GONE);
            holder.tongchouText.setVisibility(View.GONE);
            holder.bottomLayout.setVisibility(View.GONE);
            holder.bottomLayoutContainer.setVisibility(View.GONE);
            holder.submitText.setVisibility(View.VISIBLE);
            holder.submitText.setText(R.string.Make_an_appointment_now);
            holder.avatarImage.setVisibility(View.GONE);
            holder.nameRightText.setVisibility(View.GONE);
            holder.avatarRightImage.setVisibility(View.GONE);
            // The blue filled style is set again here because this button may have been drawn in
            // another state by a recycled holder.
            holder.submitText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), com.peltebex.app.R.color.white));
            holder.submitText.setBackgroundResource(R.drawable.btn_0c8eff_bg_c17);
            holder.submitText.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (makeAppointListener != null) {
                        makeAppointListener.onResult(item);
                    }
                }
            });
            holder.timeText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), com.peltebex.app.R.color.a323038));
            // The row click is cleared so a listener left by a booked row cannot fire for a free
            // slot.
            holder.itemView.setOnClickListener(null);
        } else {
            // Booked slot: hide the make-appointment button and drop its listener so a recycled
            // free-slot listener cannot call makeAppointListener.
            holder.submitText.setVisibility(View.GONE);
            holder.submitText.setOnClickListener(null);
            holder.bottomLayout.setVisibility(View.VISIBLE);
            holder.bottomLayoutContainer.setVisibility(View.VISIBLE);
            holder.freeText.setVisibility(View.GONE);
            holder.dateHotelText.setVisibility(View.VISIBLE);
            holder.appointPersonLayout.setVisibility(View.VISIBLE);
            holder.tongchouText.setVisibility(View.VISIBLE);
            // Only the first record is used; the else branch guarantees the list is non-empty, but
            // its order must be non-null or this read throws.
            ClothesAppointListItem.RecordBean.OrderBean orderItem = item.record.get(0).order;
            // The guest count is shown only above two: a person_num of 3 shows 3 followed by the
            // People string, and 2 or fewer hides the view.
            if (orderItem.person_num > 2) {
                holder.personNumText.setVisibility(View.VISIBLE);
                holder.personNumText.setText(orderItem.person_num + ResourceUtil.getStringValue(R.string.People));
            } else {
                holder.personNumText.setVisibility(View.GONE);
            }
            // Each of the values "1", "2" and "3" picks its own warning drawable; any other value,
            // null included, hides the icon.
            if ("1".equals(orderItem.is_risk)) {
                holder.riskImage.setVisibility(View.VISIBLE);
                holder.riskImage.setImageResource(R.drawable.calendar_tag_warning);
            } else if ("2".equals(orderItem.is_risk)) {
                holder.riskImage.setVisibility(View.VISIBLE);
                holder.riskImage.setImageResource(R.drawable.calendar_tag_warning2);
            } else if ("3".equals(orderItem.is_risk)) {
                holder.riskImage.setVisibility(View.VISIBLE);
                holder.riskImage.setImageResource(R.drawable.calendar_tag_warning3);
            } else {
                holder.riskImage.setVisibility(View.GONE);
            }
            // The date is split on the year marker for the current locale, "年" for Chinese and
            // "year" otherwise, so the text after the first marker can be shown without the year.
            String[] split = item.record.get(0).order.date.split(LocaleUtil.isChineseLocale() ? "年" : "year");
            // No marker means one piece, so the whole date is shown, for example "D · H" for date
            // D and hotel H.
            if (split.length == 1) {
                holder.dateHotelText.setText(item.record.get(0).order.date + " · " + item.record.get(0).order.hotel_name);
            } else if (split.length > 1) {
                holder.dateHotelText.setText(split[1] + " · " + item.record.get(0).order.hotel_name);
            } else {
                holder.dateHotelText.setText(" · " + item.record.get(0).order.hotel_name);
            }
            // tongchouText shows the record's user_name, and avatarImage shows that user's avatar.
            holder.tongchouText.setText(item.record.get(0).user_name);
            holder.avatarImage.setVisibility(View.VISIBLE);
            ImageLoader2.withContext(holder.itemView.getContext())
                    .setUrl(item.record.get(0).user_avatar)
                    .centerCrop()
                    .noTransform()
                    .into(holder.avatarImage);
            //地址
            if (!TextUtils.isEmpty(item.record.get(0).location)) {
                // A fixed suffix is appended to the location; an empty or null location hides the
                // view.
                holder.locationText.setText(item.record.get(0).location + "试妆");
                holder.locationText.setVisibility(View.VISIBLE);
            } else {
                holder.locationText.setVisibility(View.GONE);
            }
            //remark
            if (!TextUtils.isEmpty(item.record.get(0).info.remark)) {
                // Shown as the localized Remarks label, a full-width colon and the remark; an
                // empty remark hides it. info must be non-null here.
                holder.remarkText.setVisibility(View.VISIBLE);
                holder.remarkText.setText(ResourceUtil.getStringValue(R.string.Remarks) + "：" + item.record.get(0).info.remark);
            } else {
                holder.remarkText.setVisibility(View.GONE);
            }

            //仪式师与化妆师
            if ("host".equals(item.type) || "make_up".equals(item.type)) {
                // The right-hand name and avatar appear only for host and make_up slots that have
                // a receptionist, with the avatar loaded from info.avatar.
                if (!TextUtils.isEmpty(item.record.get(0).info.receptionist)) {
                    holder.nameRightText.setVisibility(View.VISIBLE);
                    holder.avatarRightImage.setVisibility(View.VISIBLE);
                    holder.nameRightText.setText(item.record.get(0).info.receptionist);
                    ImageLoader2.withContext(holder.itemView.getContext())
                            .setUrl(item.record.get(0).info.avatar)
                            .centerCrop()
                            .noTransform()
                            .into(holder.avatarRightImage);
                } else {
                    holder.nameRightText.setVisibility(View.GONE);
                    holder.avatarRightImage.setVisibility(View.GONE);
                }
            } else {
                // Shop and any other type always hide the right-hand name and avatar.
                holder.nameRightText.setVisibility(View.GONE);
                holder.avatarRightImage.setVisibility(View.GONE);
            }


            //到店
            holder.arrivalStoreText.setVisibility(View.GONE);

            //结束按钮
            holder.reviewEndText.setVisibility(View.VISIBLE);

            //人数
            holder.numText.setVisibility(View.GONE);

            //结束文字
            holder.reviewEndText.setText(R.string.End_at_the_store);

            // A chance_id of "0" shows only the customer name; any other value is prefixed, so
            // chance_id C and name N show "C-N".
            if ("0".equals(item.record.get(0).order.chance_id)) {
                holder.personText.setText(item.record.get(0).order.customer_name);
            } else {
                holder.personText.setText(item.record.get(0).order.chance_id + "-" + item.record.get(0).order.customer_name);
            }
            //如果是手动预约的，只有自己的已审核的手动预约能取消，其他状态都不能取消
            if ("shop".equals(item.type) || "host".equals(item.type) || "make_up".equals(item.type)) {
                // For shop, host and make_up slots, cancelling needs both is_own "1" and status
                // "1"; every other combination gets a grey, unclickable label.
                if ("1".equals(item.record.get(0).is_own) && "1".equals(item.record.get(0).status)) {
                    holder.cancelReviewText.setText(R.string.Cancel_reservation);
                    holder.cancelReviewText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a0C8EFF));
                    holder.cancelReviewText.setBackgroundResource(R.drawable.btn_0c8eff_w1px_c17);
                    //点击
                    holder.cancelReviewText.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick(View v) {
                            if (cancelListener != null) {
                                cancelListener.onResult(item);
                            }
                        }
                    });
                } else {

                    //状态判断
                    if ("0".equals(item.record.get(0).status)) {
                        // Status "0" shows the under-approval label; any other status, null
                        // included, shows Reserved.
                        holder.cancelReviewText.setText(R.string.Under_approval);
                    } else {
                        holder.cancelReviewText.setText(R.string.Reserved);
                    }
                    holder.cancelReviewText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), com.peltebex.app.R.color.white));
                    holder.cancelReviewText.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c17);
                    // The listener is cleared so a recycled holder cannot keep a cancel action
                    // from an earlier row that was cancellable.
                    holder.cancelReviewText.setOnClickListener(null);
                }
            } else {
                //如果是自己预约的，就可以取消，否则就不能取消了
                if ("1".equals(item.record.get(0).is_own)) {
                    // For any other type only ownership matters: is_own "1" makes the button
                    // cancellable whatever the status is.
                    holder.cancelReviewText.setText(R.string.Cancel_reservation);
                    holder.cancelReviewText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a0C8EFF));
                    holder.cancelReviewText.setBackgroundResource(R.drawable.btn_0c8eff_w1px_c17);
                    //点击
                    holder.cancelReviewText.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick(View v) {
                            if (cancelListener != null) {
                                cancelListener.onResult(item);
                            }
                        }
                    });
                } else {
                    // Not owned: grey Reserved label with no click action.
                    holder.cancelReviewText.setText(R.string.Reserved);
                    holder.cancelReviewText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), com.peltebex.app.R.color.white));
                    holder.cancelReviewText.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c17);
                    holder.cancelReviewText.setOnClickListener(null);
                }
            }


            //结束按钮
            if (!DateUtils2.isFutureDate(item.date) && "0".equals(item.record.get(0).is_finish) && !"0".equals(item.record.get(0).order.chance_id)) {
                // Active end button: not a future date, is_finish "0" and a real chance_id; red
                // outline, and a tap goes to arrivalListener.
                holder.reviewEndText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.f75c6a));
                holder.reviewEndText.setBackgroundResource(R.drawable.btn_f75c6a_w1px_c17);
                holder.reviewEndText.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        if (arrivalListener != null) {
                            arrivalListener.onResult(item);
                        }
                    }
                });

            } else if ("1".equals(item.record.get(0).is_finish)) {
                //已结束
                holder.reviewEndText.setOnClickListener(null);
                // Finished bookings get a grey, unclickable button whose text is chosen by type;
                // an unknown type gives empty text.
                holder.reviewEndText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), com.peltebex.app.R.color.white));
                holder.reviewEndText.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c17);

                holder.reviewEndText.setText(pickTextByType(item.type, ResourceUtil.getStringValue(R.string.The_customer_arrival_has_ended),
                        ResourceUtil.getStringValue(R.string.The_arrival_of_the_MC_is_over), ResourceUtil.getStringValue(R.string.The_makeup_test_is_over)));
            }
            // Runs last, so it wins over both cases above: a chance_id of "0" or a future date
            // always hides the end button.
            if ("0".equals(item.record.get(0).order.chance_id) || DateUtils2.isFutureDate(item.date)) {
                holder.reviewEndText.setVisibility(View.GONE);
                holder.arrivalStoreText.setVisibility(View.GONE);
            }
            // Booked slots color the time blue, while free slots use the dark color, so the two
            // states can be told apart.
            holder.timeText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a0C8EFF));
            // Only booked rows are tappable as a whole; the listener reads itemClickListener at
            // tap time, so one registered after binding still receives taps.
            holder.itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onResult(item);
                    }
                }
            });

        }
    }

    /**
     * Returns the text matching type: host, make_up or shop, and an empty string for any other
     * value. type must not be null, because a switch on a null String throws NullPointerException.
     */
    public static String pickTextByType(String type, String shopText, String hostText, String makeUpText) {
        switch (type) {
            case "host":
                return hostText;
            case "make_up":
                return makeUpText;
            case "shop":
                return shopText;
            default:
                return "";
        }
    }

    /**
     * Inflates with attachToRoot false, so RecyclerView adds the view itself.
     */
    @NonNull
    @Override
    public AppointViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_clothes_appoint_list, parent, false);
        return new AppointViewHolder(view);
    }

    /**
     * Caches every child view once per inflated row, so binding never has to call findViewById.
     */
    public static class AppointViewHolder extends RecyclerView.ViewHolder {

        /**
         * 时间
         */
        public TextView timeText;

        /**
         * 免费预约
         */
        public TextView freeText;

        /**
         * 日期酒店
         */
        public TextView dateHotelText;

        /**
         * 头像和称呼
         */
        public LinearLayout appointPersonLayout;

        /**
         * 称呼
         */
        public TextView personText;

        /**
         * 人数
         */
        public TextView numText;

        /**
         * 现在预约
         */
        public TextView submitText;

        /**
         * 统筹
         */
        public TextView tongchouText;

        /**
         * 结束
         */
        public TextView reviewEndText;

        /**
         * 头像
         */
        public CircleImageView avatarImage;

        /**
         * 取消预约
         */
        public TextView cancelReviewText;

        /**
         * 底部栏
         */
        public LinearLayout bottomLayout;

        /**
         * 位置
         */
        public TextView locationText;

        /**
         * 备注
         */
        public TextView remarkText;

        /**
         * 顶部线
         */
        public View topLineView;

        /**
         * 到达门店
         */
        public TextView arrivalStoreText;


        /**
         * 右侧称呼
         */
        public TextView nameRightText;

        /**
         * 右侧头像
         */
        public CircleImageView avatarRightImage;

        /**
         * 宾客人数
         */
        public TextView personNumText;

        /**
         * 风险图标
         */
        public ImageView riskImage;

        /**
         * Shown and hidden together with bottomLayout: hidden on free slots and shown on booked
         * ones.
         */
        public LinearLayout bottomLayoutContainer;

        /**
         * Each id must exist in item_clothes_appoint_list; a missing one leaves its field null and
         * the first bind that uses it throws.
         */
        public AppointViewHolder(View view) {
            super(view);
            timeText = view.findViewById(R.id.tv_time);
            freeText = view.findViewById(R.id.tv_free);
            dateHotelText = view.findViewById(R.id.tv_date_hotel);
            appointPersonLayout = view.findViewById(R.id.ll_appoint_person);
            personText = view.findViewById(R.id.tv_person);
            numText = view.findViewById(R.id.tv_num);
            submitText = view.findViewById(R.id.tv_submit);
            tongchouText = view.findViewById(R.id.tv_tongchou);
            reviewEndText = view.findViewById(R.id.tv_review_end);
            avatarImage = view.findViewById(R.id.iv_avatar);
            cancelReviewText = view.findViewById(R.id.tv_cancel_review);
            bottomLayout = view.findViewById(R.id.ll_bottom);
            locationText = view.findViewById(R.id.tv_location);
            remarkText = view.findViewById(R.id.tv_remark);
            topLineView = view.findViewById(R.id.view_top_line);
            arrivalStoreText = view.findViewById(R.id.tv_arrival_store);
            nameRightText = view.findViewById(R.id.tv_name_right);
            avatarRightImage = view.findViewById(R.id.iv_avatar_right);
            personNumText = view.findViewById(R.id.tv_person_num);
            riskImage = view.findViewById(R.id.iv_risk);
            bottomLayoutContainer = view.findViewById(R.id.ll_bottom_layout);
        }
    }
}
