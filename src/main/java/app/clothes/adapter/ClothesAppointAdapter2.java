/*
 * Binds one appointment time slot (ClothesAppointListItem) to a reusable timeline row for a
 * MultiType list, in one of two layouts. If the slot has no record, the row shows a free-slot
 * prompt and a booking button. If it has records, the row shows details taken only from the first
 * record: its order, its info block, traffic and risk tags. These details then branch on item.type
 * ("dress" or "make_up") and on string flags that are "0" or "1". Every user action calls one of
 * the public Callback fields with the bound item, and each handler reads its field when clicked,
 * so an unset callback turns that action into a no-op. Holders are recycled, so each layout
 * re-sets the visibility and listeners of the views the other layout changes.
 */
package app.clothes.adapter;

import me.drakeet.multitype.ItemViewBinder;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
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
import com.peltebex.halozhuge.execute.EditAddScheduleApplyActivity;
import com.peltebex.halozhuge.execute.ScheduleApplyDetailActivity;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesAppointListItem;

import de.hdodenhof.circleimageview.CircleImageView;

import app.util.LocaleUtil;
import app.util.ResourceUtil;
import app.util2.CollectionUtils;
import app.util3.DateUtils2;
import app.image2.ImageLoader2;
import ui.click.DebouncedClickListener;
import library.util.Callback;

/**
 * Callers configure it through the fluent setters below, then register it with a MultiType adapter
 * for ClothesAppointListItem.
 */
public class ClothesAppointAdapter2 extends ItemViewBinder<ClothesAppointListItem, ClothesAppointAdapter2.AppointViewHolder> {
    /**
     * Bound to the cancel button only when the first record's is_own is "1".
     */
    public Callback<ClothesAppointListItem> cancelReservationListener;
    /**
     * Fired by the submit button, which only free slots (no records) show.
     */
    public Callback<ClothesAppointListItem> makeAppointmentListener;
    /**
     * Not read anywhere in this binder; AppointItemClickListener reads it directly, which is why
     * the field is public.
     */
    public Callback<ClothesAppointListItem> detailClickListener;
    /**
     * Fired by the arrival-store button on "dress" rows whose first record is not complete.
     */
    public Callback<ClothesAppointListItem> completeListener;
    /**
     * Fired by the end-of-test button only when the slot date is not in the future, is_finish is
     * "0" and the order has a chance_id other than "0".
     */
    public Callback<ClothesAppointListItem> finishTestListener;
    public Callback<ClothesAppointListItem> tryOnListener;
    /**
     * Fired by the remark edit icon, which every booked row shows.
     */
    public Callback<ClothesAppointListItem> remarkEditListener;
    /**
     * Whole-row click for booked rows; free rows clear the row listener instead.
     */
    public Callback<ClothesAppointListItem> itemClickListener;
    /**
     * Fired by the edit-time icon, shown only when the first record's is_customer_edit is "1".
     */
    public Callback<ClothesAppointListItem> editTimeListener;


    @SuppressLint({"UseCompatLoadingForDrawables", "SetTextI18n"})
    @Override
    public void onBindViewHolder(@NonNull AppointViewHolder holder, @NonNull ClothesAppointListItem item) {
        // The first row hides its upper connector so the timeline does not start with a dangling
        // line. NO_POSITION (-1) is not 0, so the line stays visible in that case.
        if (holder.getAbsoluteAdapterPosition() == 0) {
            holder.topLineView.setVisibility(View.GONE);
        } else {
            holder.topLineView.setVisibility(View.VISIBLE);
        }

        holder.timeText.setText(item.time);
        // An empty record list means nobody has booked this slot, so the row switches to the free
        // layout and hides every booked-only view.
        if (CollectionUtils.isEmpty(item.record)) {
            holder.editTimeIcon.setVisibility(View.GONE);
            holder.riskIcon.setVisibility(View.GONE);
            holder.personNumText.setVisibility(View.GONE);
            holder.trafficLayout.setVisibility(View.GONE);
            holder.freeText.setVisibility(View.VISIBLE);
            // The type picks between the dress and the makeup prompt; any other type gets the
            // empty string from selectTypeText.
            holder.freeText.setText(selectTypeText(item.type, ResourceUtil.getStringValue(R.string.You_can_make_an_appointment_to_try_on_the_wedding_dress), ResourceUtil.getStringValue(R.string.You_can_make_an_appointment_to_try_makeup_during_this_period)));
            holder.dateHotelText.setVisibility(View.GONE);
            holder.appointPersonLayout.setVisibility(View.GONE);
            holder.tongchouText.setVisibility(View.GONE);
            holder.bottomLayout.setVisibility(View.GONE);
            holder.bottomLayoutContainer.setVisibility(View.GONE);

            holder.submitText.setVisibility(View.VISIBLE);
            holder.submitText.setText(R.string.Make_an_appointment_now);
            holder.avatarView.setVisibility(View.GONE);
            holder.nameRightText.setVisibility(View.GONE);
            holder.avatarRightView.setVisibility(View.GONE);
            holder.submitText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), com.peltebex.app.R.color.white));
            holder.submitText.setBackgroundResource(R.drawable.btn_0c8eff_bg_c17);
            // A new listener replaces whatever a previous bind attached to this recycled button.
            holder.submitText.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (makeAppointmentListener != null) {
                        makeAppointmentListener.onResult(item);
                    }
                }
            });

            // A dark time colour marks free slots; booked slots use the blue set near the end of
            // the else branch.
            holder.timeText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), com.peltebex.app.R.color.a323038));


            // The row listener is cleared so that a holder last used for a booked slot does not
            // keep firing itemClickListener.
            holder.itemView.setOnClickListener(null);
            //时间轴空闲时间
        } else {
            // Only record index 0 is ever read; any further records in the list do not affect the
            // row.
            if ("1".equals(item.record.get(0).is_customer_edit)) {
                holder.editTimeIcon.setVisibility(View.VISIBLE);
                holder.editTimeIcon.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        if (editTimeListener != null) {
                            editTimeListener.onResult(item);
                        }
                    }
                });
            } else {
                holder.editTimeIcon.setVisibility(View.GONE);
            }
            holder.submitText.setVisibility(View.GONE);
            // The booking button and its listener from a free-slot bind are removed so that a
            // booked row cannot trigger makeAppointmentListener.
            holder.submitText.setOnClickListener(null);
            holder.bottomLayout.setVisibility(View.VISIBLE);
            holder.bottomLayoutContainer.setVisibility(View.VISIBLE);
            holder.freeText.setVisibility(View.GONE);
            holder.dateHotelText.setVisibility(View.VISIBLE);
            holder.appointPersonLayout.setVisibility(View.VISIBLE);
            holder.tongchouText.setVisibility(View.VISIBLE);
            // The order of the first record must be non-null, because its fields are dereferenced
            // for every booked row.
            ClothesAppointListItem.RecordBean.OrderBean order = item.record.get(0).order;
            // The head count shows only for more than two people. For example, person_num 3
            // displays "3" followed by the People string, while 1 or 2 hides the view.
            if (order.person_num > 2) {
                holder.personNumText.setVisibility(View.VISIBLE);
                holder.personNumText.setText(order.person_num + ResourceUtil.getStringValue(R.string.People));
            } else {
                holder.personNumText.setVisibility(View.GONE);
            }


            // is_risk values "1", "2" and "3" each select a different warning tag; any other
            // value, including null, hides the icon.
            if ("1".equals(order.is_risk)) {
                holder.riskIcon.setVisibility(View.VISIBLE);
                holder.riskIcon.setImageResource(R.drawable.calendar_tag_warning);
            } else if ("2".equals(order.is_risk)) {
                holder.riskIcon.setVisibility(View.VISIBLE);
                holder.riskIcon.setImageResource(R.drawable.calendar_tag_warning2);
            } else if ("3".equals(order.is_risk)) {
                holder.riskIcon.setVisibility(View.VISIBLE);
                holder.riskIcon.setImageResource(R.drawable.calendar_tag_warning3);
            } else {
                holder.riskIcon.setVisibility(View.GONE);
            }


            // The date is split on the year marker for the current locale, and only the text after
            // the year is shown. A date "Y年M月D日" gives two parts, so "M月D日 · hotel" is displayed.
            // A date without the marker gives one part and is shown whole. A date made only of
            // markers gives zero parts, leaving just " · hotel".
            String[] split = item.record.get(0).order.date.split(LocaleUtil.isChineseLocale() ? "年" : "year");
            if (split.length == 1) {
                holder.dateHotelText.setText(item.record.get(0).order.date + " · " + item.record.get(0).order.hotel_name);
            } else if (split.length > 1) {
                holder.dateHotelText.setText(split[1] + " · " + item.record.get(0).order.hotel_name);
            } else {
                holder.dateHotelText.setText(" · " + item.record.get(0).order.hotel_name);
            }
            // The text is filled in here for every booked row, but its visibility is decided later
            // by the type-specific branch.
            holder.nameRightText.setText(item.record.get(0).user_name);

            holder.avatarView.setVisibility(View.VISIBLE);
            // The avatar of the record's user is center-cropped into the left circle view.
            ImageLoader2.withContext(holder.itemView.getContext())
                    .setUrl(item.record.get(0).user_avatar)
                    .centerCrop()
                    .noTransform()
                    .into(holder.avatarView);
            // A non-empty location is shown with the 试妆 suffix; an empty or null location hides
            // the view.
            if (!TextUtils.isEmpty(item.record.get(0).location)) {
                holder.locationText.setText(item.record.get(0).location + "试妆");
                holder.locationText.setVisibility(View.VISIBLE);
            } else {
                holder.locationText.setVisibility(View.GONE);

            }


            // The remark line always shows for booked rows; an empty remark falls back to the "--"
            // placeholder, so the row keeps a fixed layout.
            holder.remarkText.setVisibility(View.VISIBLE);
            holder.remarkEditIcon.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.record.get(0).info.remark)) {
                holder.remarkText.setText(ResourceUtil.getStringValue(R.string.Remarks) + ": " + item.record.get(0).info.remark);
            } else {
                holder.remarkText.setText(ResourceUtil.getStringValue(R.string.Remarks) + ":--");
            }
            // The listener is attached even when remarkEditListener is null, because the field is
            // checked only when the icon is tapped.
            holder.remarkEditIcon.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (remarkEditListener != null) {
                        remarkEditListener.onResult(item);
                    }
                }
            });

            // Dress rows add the receptionist, traffic info, an arrival button and a bold summary
            // of garment counts.
            if ("dress".equals(item.type)) {
                if (!TextUtils.isEmpty(item.record.get(0).info.receptionist)) {
                    holder.nameRightText.setVisibility(View.VISIBLE);
                    holder.avatarRightView.setVisibility(View.VISIBLE);
                    // The right avatar's listener is cleared in both cases, so it never keeps a
                    // handler from an earlier bind.
                    holder.avatarRightView.setOnClickListener(null);

                    holder.nameRightText.setText(item.record.get(0).info.receptionist);
                    ImageLoader2.withContext(holder.itemView.getContext())
                            .setUrl(item.record.get(0).info.avatar)
                            .centerCrop()
                            .noTransform()
                            .into(holder.avatarRightView);

                } else {
                    holder.avatarRightView.setOnClickListener(null);
                    holder.avatarRightView.setVisibility(View.GONE);
                    holder.nameRightText.setVisibility(View.GONE);
                }

                //交通信息
                String traffic_info = item.record.get(0).traffic_info;
                // An empty or null traffic_info hides the whole traffic block.
                if (!TextUtils.isEmpty(traffic_info)) {
                    holder.trafficLayout.setVisibility(View.VISIBLE);
                    holder.trafficText.setText(item.record.get(0).traffic_info);
                    // When the traffic text contains the localized "go by yourself" phrase there
                    // is no trip to manage, so the trip link is hidden.
                    if (traffic_info.contains(ResourceUtil.getStringValue(R.string.Go_by_yourself))) {
                        holder.trafficMoreText.setVisibility(View.GONE);
                    } else {
                        holder.trafficMoreText.setVisibility(View.VISIBLE);
                        // has_trip "0" offers to create a journey, with a blue add icon on the
                        // left. "1" links to its details, with a grey arrow on the right. Other
                        // values leave the link's text and icons untouched.
                        switch (item.record.get(0).has_trip) {
                            case "0":
                                holder.trafficMoreText.setText(R.string.New_Journey);
                                holder.trafficMoreText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a0C8EFF));
                                holder.trafficMoreText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_add_blue, 0, 0, 0);
                                break;
                            case "1":
                                holder.trafficMoreText.setText(R.string.Trip_details);
                                holder.trafficMoreText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a697280));
                                holder.trafficMoreText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_more, 0);
                                break;
                        }
                        // has_trip is read again at click time. "0" opens the schedule editor for
                        // the record id with a null extra argument. "1" opens the detail screen
                        // for trip_id.
                        holder.trafficMoreText.setOnClickListener(new DebouncedClickListener() {
                            @Override
                            public void onDebouncedClick(View v) {
                                switch (item.record.get(0).has_trip) {
                                    case "0":
                                        EditAddScheduleApplyActivity.launch(holder.itemView.getContext(), item.record.get(0).id, null);
                                        break;
                                    case "1":
                                        ScheduleApplyDetailActivity.start(holder.itemView.getContext(), item.record.get(0).trip_id);
                                        break;
                                }

                            }
                        });
                    }
                } else {
                    holder.trafficLayout.setVisibility(View.GONE);
                }

                //试纱结束按钮显示 然后进到店
                if ("1".equals(item.record.get(0).is_complete)) {
                    holder.arrivalStoreText.setVisibility(View.GONE);

                    holder.reviewEndText.setVisibility(View.VISIBLE);
                } else {
                    holder.arrivalStoreText.setVisibility(View.VISIBLE);
                    holder.reviewEndText.setVisibility(View.GONE);
                    holder.arrivalStoreText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (completeListener != null) {
                                completeListener.onResult(item);
                            }
                        }
                    });
                }
                // This default label can be replaced further down when is_finish is "1".
                holder.reviewEndText.setText(R.string.End_of_wedding_dress_test);
                holder.numText.setVisibility(View.GONE);
                String plattStr;
                // A chance_id of "0" means the order has no number, so only the customer name and
                // a colon are shown; otherwise the prefix is "chance_id-name:".
                if ("0".equals(item.record.get(0).order.chance_id)) {//无编号
                    plattStr = item.record.get(0).order.customer_name + ":";
                } else {
                    plattStr = item.record.get(0).order.chance_id + "-" + item.record.get(0).order.customer_name + ":";
                }
                String numStr;
                if (LocaleUtil.isChineseLocale()) {
                    numStr = item.record.get(0).info.dress_num + "套婚纱+" + item.record.get(0).info.suits_num + "套西装";
                } else
                    numStr = item.record.get(0).info.dress_num + " sets of wedding dress and " + item.record.get(0).info.suits_num + " suits";
                // Only the garment summary after the name prefix is bold. For example, prefix
                // "12-Ann:" has length 7 and numStr "2套婚纱+1套西装" has length 9, so the bold span
                // covers indices 7 to 16. SPAN_EXCLUSIVE_INCLUSIVE lets any text appended at the
                // end inherit the bold style.
                SpannableString matchSpanned = new SpannableString(plattStr + numStr);
                matchSpanned.setSpan(new StyleSpan(Typeface.BOLD), plattStr.length(), plattStr.length() + numStr.length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.personText.setText(matchSpanned);
            } else if ("make_up".equals(item.type)) {
                // Makeup rows never show traffic info or an arrival step, and always start with
                // the end-of-makeup-test button visible.
                holder.trafficLayout.setVisibility(View.GONE);
                holder.arrivalStoreText.setVisibility(View.GONE);
                holder.reviewEndText.setVisibility(View.VISIBLE);
                holder.numText.setVisibility(View.GONE);
                holder.reviewEndText.setText(R.string.End_of_makeup_test);
                // Unlike the dress branch, the person text here has no trailing colon and no
                // garment summary.
                if ("0".equals(item.record.get(0).order.chance_id)) {//无编号
                    holder.personText.setText(item.record.get(0).order.customer_name);
                } else {
                    holder.personText.setText(item.record.get(0).order.chance_id + "-" + item.record.get(0).order.customer_name);
                }

                // The receptionist name and avatar show only when a receptionist is set, as in the
                // dress branch.
                if (!TextUtils.isEmpty(item.record.get(0).info.receptionist)) {
                    holder.nameRightText.setVisibility(View.VISIBLE);
                    holder.avatarRightView.setVisibility(View.VISIBLE);

                    holder.nameRightText.setText(item.record.get(0).info.receptionist);
                    ImageLoader2.withContext(holder.itemView.getContext())
                            .setUrl(item.record.get(0).info.avatar)
                            .centerCrop()
                            .noTransform()
                            .into(holder.avatarRightView);

                } else {
                    holder.nameRightText.setVisibility(View.GONE);
                    holder.avatarRightView.setVisibility(View.GONE);
                }
            }

            //取消预约
            if ("1".equals(item.record.get(0).is_own)) {
                holder.cancelReviewText.setText(R.string.Cancel_reservation);
                holder.cancelReviewText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a0C8EFF));
                holder.cancelReviewText.setBackgroundResource(R.drawable.btn_0c8eff_w1px_c17);
                holder.cancelReviewText.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        if (cancelReservationListener != null) {
                            cancelReservationListener.onResult(item);
                        }
                    }
                });
            } else {
                holder.cancelReviewText.setText(R.string.Reserved);
                holder.cancelReviewText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), com.peltebex.app.R.color.white));
                holder.cancelReviewText.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c17);
                holder.cancelReviewText.setOnClickListener(null);
            }

            //1 已试妆结束
            if (!DateUtils2.isFutureDate(item.date) && "0".equals(item.record.get(0).is_finish) && !"0".equals(item.record.get(0).order.chance_id)) {
                holder.reviewEndText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.f75c6a));
                holder.reviewEndText.setBackgroundResource(R.drawable.btn_f75c6a_w1px_c17);
                holder.reviewEndText.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        if (finishTestListener != null) {
                            finishTestListener.onResult(item);
                        }
                    }
                });
            } else if ("1".equals(item.record.get(0).is_finish)) {
                holder.reviewEndText.setOnClickListener(null);
                holder.reviewEndText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), com.peltebex.app.R.color.white));
                holder.reviewEndText.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c17);
                holder.reviewEndText.setText(selectTypeText(item.type, ResourceUtil.getStringValue(R.string.The_wedding_dress_trial_is_over), ResourceUtil.getStringValue(R.string.The_makeup_test_is_over)));
            }
            //无编号隐藏
            if ("0".equals(item.record.get(0).order.chance_id) || DateUtils2.isFutureDate(item.date)) {
                holder.reviewEndText.setVisibility(View.GONE);
                holder.arrivalStoreText.setVisibility(View.GONE);
            }
            // Blue time text marks booked slots, in contrast to the dark colour used for free
            // ones.
            holder.timeText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a0C8EFF));
            // Each booked bind installs a fresh row listener bound to the current item, replacing
            // the one from the previous item.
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
     * Maps the two known type values to the matching text and any other non-null type to "". A
     * null type throws NullPointerException, because a String switch dereferences its argument.
     */
    public static String selectTypeText(String type, String wedding_dress, String makeup) {
        switch (type) {
            case "dress":
                return wedding_dress;
            case "make_up":
                return makeup;
        }
        return "";
    }

    /**
     * The row is inflated with attachToRoot false because RecyclerView attaches the view itself.
     */
    @Override
    @NonNull
    public AppointViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View inflate = inflater.inflate(R.layout.item_clothes_appoint_list, parent, false);
        return new AppointViewHolder(inflate);
    }

    /**
     * Each setter replaces the previous callback and returns this, so calls can be chained while
     * building the binder.
     */
    public ClothesAppointAdapter2 setCancelReservationListener(Callback<ClothesAppointListItem> cancelReservationListener) {
        this.cancelReservationListener = cancelReservationListener;
        return this;
    }

    public ClothesAppointAdapter2 setMakeAppointmentListener(Callback<ClothesAppointListItem> makeAppointmentListener) {
        this.makeAppointmentListener = makeAppointmentListener;
        return this;
    }

    public ClothesAppointAdapter2 setDetailClickListener(Callback<ClothesAppointListItem> detailClickListener) {
        this.detailClickListener = detailClickListener;
        return this;
    }

    public ClothesAppointAdapter2 setCompleteListener(Callback<ClothesAppointListItem> completeListener) {
        this.completeListener = completeListener;
        return this;
    }

    public ClothesAppointAdapter2 setFinishTestListener(Callback<ClothesAppointListItem> finishTestListener) {
        this.finishTestListener = finishTestListener;
        return this;
    }

    /**
     * The edit-time icon reads this field on every tap, so replacing it takes effect without
     * rebinding.
     */
    public ClothesAppointAdapter2 setEditTimeListener(Callback<ClothesAppointListItem> editTimeListener) {
        this.editTimeListener = editTimeListener;
        return this;
    }

    public ClothesAppointAdapter2 setTryOnListener(Callback<ClothesAppointListItem> tryOnListener) {
        this.tryOnListener = tryOnListener;
        return this;
    }

    public ClothesAppointAdapter2 setRemarkEditListener(Callback<ClothesAppointListItem> remarkEditListener) {
        this.remarkEditListener = remarkEditListener;
        return this;
    }


    /**
     * The parameter is stored in itemClickListener, the callback the booked-row click handler
     * calls.
     */
    public ClothesAppointAdapter2 setItemClickListener(Callback<ClothesAppointListItem> clickListener) {
        this.itemClickListener = clickListener;
        return this;
    }

    /**
     * Caches every child view of item_clothes_appoint_list once, so binding only sets properties
     * and does no view lookups.
     */
    public static class AppointViewHolder extends RecyclerView.ViewHolder {
        public TextView timeText;
        public TextView freeText;
        public TextView dateHotelText;
        public LinearLayout appointPersonLayout;
        public TextView personText;
        public TextView numText;
        public TextView submitText;
        public TextView tongchouText;
        public TextView reviewEndText;
        public CircleImageView avatarView;
        public TextView cancelReviewText;
        public LinearLayout bottomLayout;
        public LinearLayout trafficLayout;
        public TextView trafficText;
        public TextView trafficMoreText;
        public TextView locationText;
        public TextView remarkText;
        public View topLineView;
        public TextView arrivalStoreText;
        public TextView nameRightText;
        public CircleImageView avatarRightView;
        public TextView personNumText;
        public ImageView riskIcon;
        public LinearLayout bottomLayoutContainer;
        public ImageView remarkEditIcon;
        public ImageView editTimeIcon;

        /**
         * Each id must exist in the inflated layout; a missing one leaves its field null, and the
         * bind would then fail when it touches that field.
         */
        public AppointViewHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.tv_time);
            freeText = itemView.findViewById(R.id.tv_free);
            dateHotelText = itemView.findViewById(R.id.tv_date_hotel);
            appointPersonLayout = itemView.findViewById(R.id.ll_appoint_person);
            personText = itemView.findViewById(R.id.tv_person);
            numText = itemView.findViewById(R.id.tv_num);
            submitText = itemView.findViewById(R.id.tv_submit);
            tongchouText = itemView.findViewById(R.id.tv_tongchou);
            reviewEndText = itemView.findViewById(R.id.tv_review_end);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            cancelReviewText = itemView.findViewById(R.id.tv_cancel_review);
            bottomLayout = itemView.findViewById(R.id.ll_bottom);
            trafficLayout = itemView.findViewById(R.id.ll_traffic);
            trafficText = itemView.findViewById(R.id.tv_traffic);
            trafficMoreText = itemView.findViewById(R.id.tv_traffic_more);
            locationText = itemView.findViewById(R.id.tv_location);
            remarkText = itemView.findViewById(R.id.tv_remark);
            topLineView = itemView.findViewById(R.id.view_top_line);
            arrivalStoreText = itemView.findViewById(R.id.tv_arrival_store);
            nameRightText = itemView.findViewById(R.id.tv_name_right);
            avatarRightView = itemView.findViewById(R.id.iv_avatar_right);
            personNumText = itemView.findViewById(R.id.tv_person_num);
            riskIcon = itemView.findViewById(R.id.iv_risk);
            bottomLayoutContainer = itemView.findViewById(R.id.ll_bottom_layout);
            remarkEditIcon = itemView.findViewById(R.id.iv_remark_edit);
            editTimeIcon = itemView.findViewById(R.id.iv_edit_time);
        }
    }


}
