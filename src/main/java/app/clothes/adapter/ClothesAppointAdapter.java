/*
 * Renders appointment slots in a multitype RecyclerView list, one row per ClothesAppointListItem.
 * A row with no records is an open slot with a booking button. A row with records is a booked slot
 * filled only from record.get(0). The host wires behaviour through six Callback fields, set by
 * chainable setters; each click handler reads its field at tap time, so a null field makes that
 * click do nothing. onCreateViewHolder inflates the row and AppointViewHolder looks up its views
 * once; onBindViewHolder then rewrites visibility, text, colours and listeners on recycled
 * holders. pickByOrderType supplies type-specific wording to both paths.
 */
package app.clothes.adapter;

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
import me.drakeet.multitype.ItemViewBinder;

/**
 * Binds the list model to the nested AppointViewHolder; the multitype library calls
 * onCreateViewHolder to build a holder and onBindViewHolder each time a row of this type is shown.
 */
public class ClothesAppointAdapter extends ItemViewBinder<ClothesAppointListItem, ClothesAppointAdapter.AppointViewHolder> {

    /**
     * Fired by the cancel button, but only on booked rows where the current user may cancel.
     */
    public Callback<ClothesAppointListItem> cancelListener;
    /**
     * Fired by the submit button of an open slot, which has no records yet.
     */
    public Callback<ClothesAppointListItem> makeAppointListener;
    /**
     * Fired by a tap anywhere on a booked row; open slots clear the row listener instead.
     */
    public Callback<ClothesAppointListItem> itemClickListener;
    /**
     * Fired by the end button once the reserve date has arrived, is_finish is "0" and chance_id is
     * not "0".
     */
    public Callback<ClothesAppointListItem> reviewEndListener;
    /**
     * Fired by the arrival button, which only dress (礼服) records that are not complete show.
     */
    public Callback<ClothesAppointListItem> arrivalListener;
    /**
     * Fired by the remark edit icon, and only for dress (礼服) records.
     */
    public Callback<ClothesAppointListItem> remarkEditListener;

    /**
     * Maps an order type to one of four texts. The dress, host and make-up types accept either the
     * Chinese label or the English key, while shop accepts only "shop". Any other value returns
     * "", and a null orderTypeStr throws NullPointerException, as any switch on a null String
     * does. For example, pickByOrderType("彩妆", a, b, c, d) and pickByOrderType("make_up", a, b, c,
     * d) both return d.
     */
    public static String pickByOrderType(String orderTypeStr, String dress, String shop, String host, String makeUp) {
        String text = "";
        switch (orderTypeStr) {
            case "礼服":
            case "dress":
                text = dress;
                break;
            case "shop":
                text = shop;
                break;
            case "司仪":
            case "host":
                text = host;
                break;
            case "彩妆":
            case "make_up":
                text = makeUp;
                break;
        }
        return text;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull AppointViewHolder holder, @NonNull ClothesAppointListItem item) {
        holder.getTitleText(holder).setText(item.title);
        // Hides the divider only above the first row; the else branch is needed because a holder
        // recycled from row 0 would otherwise keep it hidden.
        if (holder.getAbsoluteAdapterPosition() == 0) {
            holder.getTopLine(holder).setVisibility(View.GONE);
        } else {
            holder.getTopLine(holder).setVisibility(View.VISIBLE);
        }
        // No records means the slot is free. Every booked-only view is hidden and the submit view
        // becomes a booking button. Because holders are recycled, this branch must undo everything
        // the booked branch may have shown on the same views.
        if (CollectionUtils.isEmpty(item.record)) {
            holder.getRiskIcon(holder).setVisibility(View.GONE);
            holder.getPersonNumText(holder).setVisibility(View.GONE);
            holder.getRemarkText(holder).setVisibility(View.GONE);
            holder.getFreeText(holder).setVisibility(View.VISIBLE);
            // An open slot shows the item's own time, whereas a booked row shows the first
            // record's reserve_date instead.
            holder.getTimeText(holder).setText(item.time);
            // Picks the prompt by the item's type, so an unrecognised type leaves the free text
            // blank.
            holder.getFreeText(holder).setText(pickByOrderType(item.type,
                    ResourceUtil.getStringValue(R.string.You_can_make_an_appointment_to_try_on_the_wedding_dress),
                    ResourceUtil.getStringValue(R.string.You_can_make_an_appointment_for_customers_to_come_to_the_store),
                    ResourceUtil.getStringValue(R.string.You_can_make_an_appointment_for_the_master_of_ceremonies),
                    ResourceUtil.getStringValue(R.string.You_can_make_an_appointment_to_try_makeup_during_this_period)));
            holder.getDateHotelText(holder).setVisibility(View.GONE);
            holder.getAppointPersonLayout(holder).setVisibility(View.GONE);
            holder.getTongchouText(holder).setVisibility(View.GONE);
            holder.getBottomLayout(holder).setVisibility(View.GONE);
            holder.getBottomContainer(holder).setVisibility(View.GONE);
            holder.getSubmitText(holder).setVisibility(View.VISIBLE);
            holder.getSubmitText(holder).setText(R.string.Make_an_appointment_now);
            holder.getAvatarImage(holder).setVisibility(View.GONE);
            holder.getNameRightText(holder).setVisibility(View.GONE);
            holder.getAvatarRightImage(holder).setVisibility(View.GONE);
            // White text on the blue rounded background styles the active booking button; it is
            // set on every free bind rather than relied on from the layout.
            holder.getSubmitText(holder).setTextColor(ContextCompat.getColor(holder.itemView.getContext(), com.peltebex.app.R.color.white));
            holder.getSubmitText(holder).setBackgroundResource(R.drawable.btn_0c8eff_bg_c17);
            // The debounced click forwards this row's item; setting a new listener on each bind
            // replaces any listener that captured an item from an earlier bind.
            holder.getSubmitText(holder).setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (makeAppointListener != null) {
                        makeAppointListener.call(item);
                    }
                }
            });
            holder.getTimeText(holder).setTextColor(ContextCompat.getColor(holder.itemView.getContext(), com.peltebex.app.R.color.a323038));
            // Removes any row-wide click left by a booked bind, so an open slot reacts only
            // through its button.
            holder.itemView.setOnClickListener(null);
        } else {
            // Only the first record is read anywhere in this adapter; further entries in
            // item.record do not affect the row.
            holder.getTimeText(holder).setText(item.record.get(0).reserve_date);
            // Arrival, review-end and submit start from a known state with their listeners
            // cleared; the type blocks and date checks below re-enable what applies.
            holder.getArrivalStoreText(holder).setVisibility(View.GONE);
            holder.getArrivalStoreText(holder).setOnClickListener(null);
            holder.getReviewEndText(holder).setVisibility(View.VISIBLE);
            holder.getReviewEndText(holder).setOnClickListener(null);
            holder.getSubmitText(holder).setVisibility(View.GONE);
            holder.getSubmitText(holder).setOnClickListener(null);
            holder.getBottomLayout(holder).setVisibility(View.VISIBLE);
            holder.getBottomContainer(holder).setVisibility(View.VISIBLE);
            holder.getFreeText(holder).setVisibility(View.GONE);
            holder.getDateHotelText(holder).setVisibility(View.VISIBLE);
            holder.getAppointPersonLayout(holder).setVisibility(View.VISIBLE);
            holder.getTongchouText(holder).setVisibility(View.VISIBLE);
            // order is used without a null check, so every booked record must carry an order
            // object.
            ClothesAppointListItem.RecordBean.OrderBean order = item.record.get(0).order;
            // The head count appears only above two, e.g. person_num 3 renders "3" followed by the
            // People string, while 1 or 2 hide it.
            if (order.person_num > 2) {
                holder.getPersonNumText(holder).setVisibility(View.VISIBLE);
                holder.getPersonNumText(holder).setText(order.person_num + ResourceUtil.getStringValue(R.string.People));
            } else {
                holder.getPersonNumText(holder).setVisibility(View.GONE);
            }
            // is_risk "1", "2" and "3" each pick a warning icon; any other value hides it, and
            // calling equals on the literal lets a null value fall to the hide branch.
            if ("1".equals(order.is_risk)) {
                holder.getRiskIcon(holder).setVisibility(View.VISIBLE);
                holder.getRiskIcon(holder).setImageResource(R.drawable.calendar_tag_warning);
            } else if ("2".equals(order.is_risk)) {
                holder.getRiskIcon(holder).setVisibility(View.VISIBLE);
                holder.getRiskIcon(holder).setImageResource(R.drawable.calendar_tag_warning2);
            } else if ("3".equals(order.is_risk)) {
                holder.getRiskIcon(holder).setVisibility(View.VISIBLE);
                holder.getRiskIcon(holder).setImageResource(R.drawable.calendar_tag_warning3);
            } else {
                holder.getRiskIcon(holder).setVisibility(View.GONE);
            }
            // Splits the order date on "年" in Chinese locales or "year" otherwise, both plain
            // literals to the regex-based split, to drop the leading year part.
            String date[] = item.record.get(0).order.date.split(LocaleUtil.isChineseLocale() ? "年" : "year");
            // One piece means no separator was found, so the whole date is shown. With more pieces
            // only date[1], the text between the first and second separator, is kept, so
            // "<year>年<rest>" shows "<rest>". Zero pieces occur when the date holds only
            // separators, because split drops trailing empty strings; then just the hotel name
            // follows the dot.
            if (date.length == 1) {
                holder.getDateHotelText(holder).setText(item.record.get(0).order.date + " · " + item.record.get(0).order.hotel_name);
            } else if (date.length > 1) {
                holder.getDateHotelText(holder).setText(date[1] + " · " + item.record.get(0).order.hotel_name);
            } else {
                holder.getDateHotelText(holder).setText(" · " + item.record.get(0).order.hotel_name);
            }
            // The tongchou text and the left avatar show the record's user_name and user_avatar.
            holder.getTongchouText(holder).setText(item.record.get(0).user_name);
            holder.getAvatarImage(holder).setVisibility(View.VISIBLE);
            ImageLoader2.withContext(holder.itemView.getContext()).setUrl(item.record.get(0).user_avatar).centerCrop().noTransform().into(holder.getAvatarImage(holder));
            //备注展示
            if (!TextUtils.isEmpty(item.record.get(0).info.remark)) {
                // A non-empty remark is shown after the localised label. Without one, dress (礼服)
                // records still show a "--" placeholder, and other types hide the remark line.
                holder.getRemarkText(holder).setVisibility(View.VISIBLE);
                holder.getRemarkText(holder).setText(ResourceUtil.getStringValue(R.string.Remarks) + ": " + item.record.get(0).info.remark);
            } else if ("礼服".equals(item.record.get(0).order_type_str)) {
                holder.getRemarkText(holder).setVisibility(View.VISIBLE);
                holder.getRemarkText(holder).setText(ResourceUtil.getStringValue(R.string.Remarks) + ":--");
            } else {
                holder.getRemarkText(holder).setVisibility(View.GONE);
            }
            // The listener is attached for every booked record but forwards only when
            // order_type_str is 礼服; host and make-up records also hide the icon below.
            holder.getRemarkEditIcon(holder).setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if ("礼服".equals(item.record.get(0).order_type_str)) {
                        if (remarkEditListener != null) {
                            remarkEditListener.call(item);
                        }
                    }
                }
            });
            //试衣间类型：司仪和彩妆
            if ("司仪".equals(item.record.get(0).order_type_str) || "彩妆".equals(item.record.get(0).order_type_str)) {
                // Host and make-up rows share the store wording first, and the make-up check then
                // overwrites it with the make-up text.
                holder.getReviewEndText(holder).setText(R.string.End_at_the_store);
                if ("彩妆".equals(item.record.get(0).order_type_str)) {
                    holder.getReviewEndText(holder).setText(R.string.End_of_makeup_test);
                }
                // These two types never show the remark edit icon or the traffic row.
                holder.getRemarkEditIcon(holder).setVisibility(View.GONE);
                holder.getTrafficLayout(holder).setVisibility(View.GONE);
                // The right-hand name and avatar appear together only when a receptionist is
                // named, with the avatar loaded from info.avatar.
                if (!TextUtils.isEmpty(item.record.get(0).info.receptionist)) {
                    holder.getNameRightText(holder).setVisibility(View.VISIBLE);
                    holder.getAvatarRightImage(holder).setVisibility(View.VISIBLE);
                    holder.getNameRightText(holder).setText(item.record.get(0).info.receptionist);
                    ImageLoader2.withContext(holder.itemView.getContext()).setUrl(item.record.get(0).info.avatar).centerCrop().noTransform().into(holder.getAvatarRightImage(holder));
                } else {
                    holder.getNameRightText(holder).setVisibility(View.GONE);
                    holder.getAvatarRightImage(holder).setVisibility(View.GONE);
                }
            } else if ("礼服".equals(item.record.get(0).order_type_str)) {
                // Dress rows label the end button for the dress trial and keep the remark edit
                // icon visible.
                holder.getReviewEndText(holder).setText(R.string.End_of_wedding_dress_test);
                holder.getRemarkEditIcon(holder).setVisibility(View.VISIBLE);
                // Same receptionist display as in the host and make-up branch.
                if (!TextUtils.isEmpty(item.record.get(0).info.receptionist)) {
                    holder.getNameRightText(holder).setVisibility(View.VISIBLE);
                    holder.getAvatarRightImage(holder).setVisibility(View.VISIBLE);
                    holder.getNameRightText(holder).setText(item.record.get(0).info.receptionist);
                    ImageLoader2.withContext(holder.itemView.getContext()).setUrl(item.record.get(0).info.avatar).centerCrop().noTransform().into(holder.getAvatarRightImage(holder));
                } else {
                    holder.getNameRightText(holder).setVisibility(View.GONE);
                    holder.getAvatarRightImage(holder).setVisibility(View.GONE);
                }
                /*
                 * 交通信息，只有在礼服类型时才展示
                 * */
                String traffic_info = item.record.get(0).traffic_info;
                // A non-empty traffic_info fills the traffic row. If it contains the localised
                // go-by-yourself text, the more-link is hidden; otherwise the link depends on
                // has_trip.
                if (!TextUtils.isEmpty(traffic_info)) {
                    holder.getTrafficLayout(holder).setVisibility(View.VISIBLE);
                    holder.getTrafficText(holder).setText(item.record.get(0).traffic_info);

                    if (traffic_info.contains(ResourceUtil.getStringValue(R.string.Go_by_yourself))) {
                        holder.getTrafficMoreText(holder).setVisibility(View.GONE);
                    } else {
                        holder.getTrafficMoreText(holder).setVisibility(View.VISIBLE);
                        // has_trip "0" offers creating a trip, with blue text and an add icon on
                        // the left. "1" offers the trip's details, with grey text and an arrow on
                        // the right. Other values leave text, colour and icon unchanged. has_trip
                        // must be non-null here because it is switched on directly.
                        switch (item.record.get(0).has_trip) {
                            case "0":
                                holder.getTrafficMoreText(holder).setText(R.string.New_Journey);
                                holder.getTrafficMoreText(holder).setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a0C8EFF));
                                holder.getTrafficMoreText(holder).setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_add_blue, 0, 0, 0);
                                break;
                            case "1":
                                holder.getTrafficMoreText(holder).setText(R.string.Trip_details);
                                holder.getTrafficMoreText(holder).setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a697280));
                                holder.getTrafficMoreText(holder).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_more, 0);
                                break;
                        }
                        holder.getTrafficMoreText(holder).setOnClickListener(new DebouncedClickListener() {
                            @Override
                            public void onDebouncedClick(View v) {
                                // has_trip is re-read at tap time. "0" opens trip creation keyed
                                // by the record id with null as the last argument. "1" opens trip
                                // details keyed by trip_id, and any other value does nothing.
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
                    holder.getTrafficLayout(holder).setVisibility(View.GONE);
                }
                // A complete record ("1") shows the end button. Otherwise the arrival button takes
                // its place and forwards to arrivalListener through a plain, non-debounced
                // listener.
                if ("1".equals(item.record.get(0).is_complete)) {
                    holder.getArrivalStoreText(holder).setVisibility(View.GONE);
                    holder.getReviewEndText(holder).setVisibility(View.VISIBLE);
                } else {
                    holder.getArrivalStoreText(holder).setVisibility(View.VISIBLE);
                    holder.getReviewEndText(holder).setVisibility(View.GONE);
                    holder.getArrivalStoreText(holder).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (arrivalListener != null) {
                                arrivalListener.call(item);
                            }
                        }
                    });
                }
                // The booked path hides numText here and again after the type blocks, so it never
                // becomes visible on booked rows.
                holder.getNumText(holder).setVisibility(View.GONE);
                // 展示档期的穿搭数量
                String name;
                // chance_id "0" drops the id prefix: with chance_id "12" and customer "X" the name
                // reads "12-X:", while with "0" it reads "X:".
                if ("0".equals(item.record.get(0).order.chance_id)) {
                    name = item.record.get(0).order.customer_name + ":";
                } else {
                    name = item.record.get(0).order.chance_id + "-" + item.record.get(0).order.customer_name + ":";
                }
                String outfit;
                // The outfit summary is localised by hand: dress_num 2 and suits_num 1 give
                // "2套婚纱+1套西装" in Chinese locales or "2 sets of wedding dress and 1 suits"
                // otherwise.
                if (LocaleUtil.isChineseLocale()) {
                    outfit = item.record.get(0).info.dress_num + "套婚纱+" + item.record.get(0).info.suits_num + "套西装";
                } else {
                    outfit = item.record.get(0).info.dress_num + " sets of wedding dress" + " and " + item.record.get(0).info.suits_num + " suits";
                }
                SpannableString spannableString = new SpannableString(name + outfit);
                StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                // The bold span runs from name.length() to the end, so only the outfit part is
                // bold; with the name "12-X:" the first five characters stay regular.
                spannableString.setSpan(styleSpan, name.length(), name.length() + outfit.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                holder.getPersonText(holder).setText(spannableString);
            }
            // Hidden for every booked record, including types that skipped the dress block.
            holder.getNumText(holder).setVisibility(View.GONE);
            /*
             * 预约人按钮状态按照是否是本人判断
             * 门店、司仪和彩妆类型按照本人和档期状态判断
             * */

            if (("shop".equals(item.type) || "司仪".equals(item.record.get(0).order_type_str) || "彩妆".equals(item.record.get(0).order_type_str))) {
                // 展示预约人的名字
                if ("0".equals(item.record.get(0).order.chance_id)) {
                    // Shop, host and make-up rows replace the person text with the plain name. The
                    // bold outfit text set above therefore survives only for 礼服 records whose item
                    // type is not "shop".
                    holder.getPersonText(holder).setText(item.record.get(0).order.customer_name);
                } else {
                    holder.getPersonText(holder).setText(item.record.get(0).order.chance_id + "-" + item.record.get(0).order.customer_name);
                }
                // In this group cancelling needs both is_own "1" and status "1". Otherwise the
                // button is grey with no click, reading under-approval for status "0" and reserved
                // for any other status.
                if ("1".equals(item.record.get(0).is_own) && "1".equals(item.record.get(0).status)) {
                    holder.getCancelReviewText(holder).setText(R.string.Cancel_reservation);
                    holder.getCancelReviewText(holder).setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a0C8EFF));
                    holder.getCancelReviewText(holder).setBackgroundResource(R.drawable.btn_0c8eff_w1px_c17);
                    holder.getCancelReviewText(holder).setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick(View v) {
                            if (cancelListener != null) {
                                cancelListener.call(item);
                            }
                        }
                    });
                } else {
                    if ("0".equals(item.record.get(0).status)) {
                        holder.getCancelReviewText(holder).setText(R.string.Under_approval);
                    } else {
                        holder.getCancelReviewText(holder).setText(R.string.Reserved);
                    }
                    holder.getCancelReviewText(holder).setTextColor(ContextCompat.getColor(holder.itemView.getContext(), com.peltebex.app.R.color.white));
                    holder.getCancelReviewText(holder).setBackgroundResource(R.drawable.btn_c7ccd4_bg_c17);
                    holder.getCancelReviewText(holder).setOnClickListener(null);
                }
            } else {
                // Other types need only is_own "1" to offer cancelling; everyone else sees a grey,
                // unclickable reserved label.
                if ("1".equals(item.record.get(0).is_own)) {
                    holder.getCancelReviewText(holder).setText(R.string.Cancel_reservation);
                    holder.getCancelReviewText(holder).setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a0C8EFF));
                    holder.getCancelReviewText(holder).setBackgroundResource(R.drawable.btn_0c8eff_w1px_c17);
                    holder.getCancelReviewText(holder).setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick(View v) {
                            if (cancelListener != null) {
                                cancelListener.call(item);
                            }
                        }
                    });
                } else {
                    holder.getCancelReviewText(holder).setText(R.string.Reserved);
                    holder.getCancelReviewText(holder).setTextColor(ContextCompat.getColor(holder.itemView.getContext(), com.peltebex.app.R.color.white));
                    holder.getCancelReviewText(holder).setBackgroundResource(R.drawable.btn_c7ccd4_bg_c17);
                    holder.getCancelReviewText(holder).setOnClickListener(null);
                }
            }
            // reserve_date is rewritten into dash form before DateUtils2.isFutureDate checks it: 年
            // and 月 become "-" and 日 is dropped, so "Y年M月D日" becomes "Y-M-D". The red clickable
            // state keeps whatever label the type branch set, since the text is not changed here.
            if (!DateUtils2.isFutureDate(item.record.get(0).reserve_date.replace("年", "-").replace("月", "-").replace("日", "")) && "0".equals(item.record.get(0).is_finish) &&
                    !"0".equals(item.record.get(0).order.chance_id)) {
                // 日期已到、未完成且 chance_id 不为 0 时，可点击结束
                holder.getReviewEndText(holder).setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.f75c6a));
                holder.getReviewEndText(holder).setBackgroundResource(R.drawable.btn_f75c6a_w1px_c17);
                holder.getReviewEndText(holder).setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        if (reviewEndListener != null) {
                            reviewEndListener.call(item);
                        }
                    }
                });
            } else if ("1".equals(item.record.get(0).is_finish)) {
                // A finished record gets a grey, unclickable button labelled by pickByOrderType on
                // order_type_str. When neither condition holds, the button keeps its previous
                // colours and background, with its listener already cleared at the start of this
                // branch.
                holder.getReviewEndText(holder).setOnClickListener(null);
                holder.getReviewEndText(holder).setTextColor(ContextCompat.getColor(holder.itemView.getContext(), com.peltebex.app.R.color.white));
                holder.getReviewEndText(holder).setBackgroundResource(R.drawable.btn_c7ccd4_bg_c17);
                holder.getReviewEndText(holder).setText(pickByOrderType(item.record.get(0).order_type_str, ResourceUtil.getStringValue(R.string.The_wedding_dress_trial_is_over),
                        ResourceUtil.getStringValue(R.string.The_customer_arrival_has_ended),
                        ResourceUtil.getStringValue(R.string.The_arrival_of_the_MC_is_over),
                        ResourceUtil.getStringValue(R.string.The_makeup_test_is_over)));
            }
            // Runs after every other visibility choice and overrides them: chance_id "0" or a
            // future reserve date hides both the end and arrival buttons, even for finished or
            // incomplete records. It never conflicts with the red clickable case, whose condition
            // excludes both.
            if ("0".equals(item.record.get(0).order.chance_id) || DateUtils2.isFutureDate(item.record.get(0).reserve_date.replace("年", "-").replace("月", "-").replace("日", ""))) {
                holder.getReviewEndText(holder).setVisibility(View.GONE);
                holder.getArrivalStoreText(holder).setVisibility(View.GONE);
            }
            // Booked rows show the time in blue, unlike the dark time colour of open slots, and
            // the whole row forwards to itemClickListener.
            holder.getTimeText(holder).setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a0C8EFF));
            holder.itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.call(item);
                    }
                }
            });

        }
    }

    @NonNull
    @Override
    public AppointViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflates with attachToRoot false because RecyclerView attaches the row view itself; the
        // holder then caches the child views.
        View view = inflater.inflate(R.layout.item_customer_appoint, parent, false);
        return new AppointViewHolder(view);
    }

    /**
     * Each setter stores its callback and returns this adapter so registrations can chain. A later
     * call replaces the earlier callback, and rows already bound use the new one because handlers
     * read the field when tapped.
     */
    public ClothesAppointAdapter setCancelListener(Callback<ClothesAppointListItem> cancelListener) {
        this.cancelListener = cancelListener;
        return ClothesAppointAdapter.this;
    }

    /**
     * Same chaining pattern; the stored callback serves only open-slot booking buttons.
     */
    public ClothesAppointAdapter setMakeAppointListener(Callback<ClothesAppointListItem> makeAppointListener) {
        this.makeAppointListener = makeAppointListener;
        return ClothesAppointAdapter.this;
    }

    /**
     * Same chaining pattern; passing null leaves booked rows tappable but without any effect.
     */
    public ClothesAppointAdapter setItemClickListener(Callback<ClothesAppointListItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
        return ClothesAppointAdapter.this;
    }

    public ClothesAppointAdapter setReviewEndListener(Callback<ClothesAppointListItem> reviewEndListener) {
        this.reviewEndListener = reviewEndListener;
        return ClothesAppointAdapter.this;
    }

    public ClothesAppointAdapter setArrivalListener(Callback<ClothesAppointListItem> arrivalListener) {
        this.arrivalListener = arrivalListener;
        return ClothesAppointAdapter.this;
    }

    public ClothesAppointAdapter setRemarkEditListener(Callback<ClothesAppointListItem> remarkEditListener) {
        this.remarkEditListener = remarkEditListener;
        return ClothesAppointAdapter.this;
    }

    /**
     * Caches the row's child views, each found once by id in the constructor, so repeated binds of
     * a recycled holder skip findViewById.
     */
    public static class AppointViewHolder extends RecyclerView.ViewHolder {
        public TextView timeText;
        public TextView personText;
        public TextView freeText;
        public TextView dateHotelText;
        public TextView numText;
        public TextView submitText;
        public LinearLayout appointPersonLayout;
        /**
         * Shows the booking user's name from the record, next to avatarImage.
         */
        public TextView tongchouText;
        public TextView reviewEndText;
        public TextView cancelReviewText;
        public CircleImageView avatarImage;
        /**
         * nameRightText and avatarRightImage together show the receptionist and are always shown
         * or hidden as a pair.
         */
        public TextView nameRightText;
        public CircleImageView avatarRightImage;
        /**
         * Shows one of three warning drawables chosen by the order's is_risk value.
         */
        public ImageView riskIcon;
        public TextView remarkText;
        public LinearLayout bottomLayout;
        public LinearLayout bottomContainer;
        public TextView arrivalStoreText;
        public TextView titleText;
        public TextView personNumText;
        public LinearLayout trafficLayout;
        public TextView trafficText;
        /**
         * Link shown beside the traffic text that either starts a new trip or opens trip details.
         */
        public TextView trafficMoreText;
        public View topLine;
        public ImageView remarkEditIcon;

        /**
         * These static getters take the holder explicitly and return its field. onBindViewHolder
         * calls them through the instance as holder.getX(holder), which Java resolves statically.
         */
        public static ImageView getRemarkEditIcon(ClothesAppointAdapter.AppointViewHolder holder) {
            return holder.remarkEditIcon;
        }

        public static ImageView getRiskIcon(ClothesAppointAdapter.AppointViewHolder holder) {
            return holder.riskIcon;
        }

        public static CircleImageView getAvatarImage(ClothesAppointAdapter.AppointViewHolder holder) {
            return holder.avatarImage;
        }

        public static CircleImageView getAvatarRightImage(ClothesAppointAdapter.AppointViewHolder holder) {
            return holder.avatarRightImage;
        }

        public static LinearLayout getAppointPersonLayout(ClothesAppointAdapter.AppointViewHolder holder) {
            return holder.appointPersonLayout;
        }

        public static LinearLayout getBottomContainer(ClothesAppointAdapter.AppointViewHolder holder) {
            return holder.bottomContainer;
        }

        public static LinearLayout getTrafficLayout(ClothesAppointAdapter.AppointViewHolder holder) {
            return holder.trafficLayout;
        }

        public static LinearLayout getBottomLayout(ClothesAppointAdapter.AppointViewHolder holder) {
            return holder.bottomLayout;
        }

        public static TextView getArrivalStoreText(ClothesAppointAdapter.AppointViewHolder holder) {
            return holder.arrivalStoreText;
        }

        public static TextView getDateHotelText(ClothesAppointAdapter.AppointViewHolder holder) {
            return holder.dateHotelText;
        }

        public static TextView getFreeText(ClothesAppointAdapter.AppointViewHolder holder) {
            return holder.freeText;
        }

        public static TextView getNumText(ClothesAppointAdapter.AppointViewHolder holder) {
            return holder.numText;
        }

        public static TextView getPersonText(ClothesAppointAdapter.AppointViewHolder holder) {
            return holder.personText;
        }

        public static TextView getPersonNumText(ClothesAppointAdapter.AppointViewHolder holder) {
            return holder.personNumText;
        }

        public static TextView getRemarkText(ClothesAppointAdapter.AppointViewHolder holder) {
            return holder.remarkText;
        }

        public static TextView getReviewEndText(ClothesAppointAdapter.AppointViewHolder holder) {
            return holder.reviewEndText;
        }

        public static TextView getSubmitText(ClothesAppointAdapter.AppointViewHolder holder) {
            return holder.submitText;
        }

        public static TextView getTimeText(ClothesAppointAdapter.AppointViewHolder holder) {
            return holder.timeText;
        }

        public static TextView getTitleText(ClothesAppointAdapter.AppointViewHolder holder) {
            return holder.titleText;
        }

        public static TextView getTongchouText(ClothesAppointAdapter.AppointViewHolder holder) {
            return holder.tongchouText;
        }

        public static TextView getTrafficText(ClothesAppointAdapter.AppointViewHolder holder) {
            return holder.trafficText;
        }

        public static TextView getTrafficMoreText(ClothesAppointAdapter.AppointViewHolder holder) {
            return holder.trafficMoreText;
        }

        public static TextView getCancelReviewText(ClothesAppointAdapter.AppointViewHolder holder) {
            return holder.cancelReviewText;
        }

        public static TextView getNameRightText(ClothesAppointAdapter.AppointViewHolder holder) {
            return holder.nameRightText;
        }

        public static View getTopLine(ClothesAppointAdapter.AppointViewHolder holder) {
            return holder.topLine;
        }

        /**
         * Looks up every cached view by id in the inflated item_customer_appoint layout, assigning
         * each field exactly once.
         */
        public AppointViewHolder(@NonNull View itemView) {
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
            avatarImage = itemView.findViewById(R.id.iv_avatar);
            cancelReviewText = itemView.findViewById(R.id.tv_cancel_review);
            bottomLayout = itemView.findViewById(R.id.ll_bottom);
            remarkText = itemView.findViewById(R.id.tv_remark);
            topLine = itemView.findViewById(R.id.view_top_line);
            arrivalStoreText = itemView.findViewById(R.id.tv_arrival_store);
            nameRightText = itemView.findViewById(R.id.tv_name_right);
            avatarRightImage = itemView.findViewById(R.id.iv_avatar_right);
            personNumText = itemView.findViewById(R.id.tv_person_num);
            riskIcon = itemView.findViewById(R.id.iv_risk);
            bottomContainer = itemView.findViewById(R.id.ll_bottom_layout);
            remarkEditIcon = itemView.findViewById(R.id.iv_remark_edit);
            trafficLayout = itemView.findViewById(R.id.ll_traffic);
            trafficText = itemView.findViewById(R.id.tv_traffic);
            trafficMoreText = itemView.findViewById(R.id.tv_traffic_more);
            titleText = itemView.findViewById(R.id.tv_title);
        }
    }

}
