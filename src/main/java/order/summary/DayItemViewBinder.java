/*
 * Renders one day-order row in a MultiType RecyclerView list from an OrderMonthDayItem.
 * onBindViewHolder builds the title by inserting one icon span per active flag in front of the
 * description text. It then sets text colours from the pay and order status, shows up to two
 * colour bars, and expands the item's tag groups into a nested horizontal list. Three callbacks
 * receive the bound item on debounced clicks: one for the row, one for the tag image and one for
 * the risk view. Callers set them through the chained setters before binding. DayViewHolder caches
 * the row's views and also offers helpers that render a view into a Drawable.
 */
package order.summary;

import me.drakeet.multitype.ItemViewBinder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.timepage.bean.OrderMonthDayItem;

import app.util2.CollectionUtils;

import library.util.Callback;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import me.drakeet.multitype.Items;

import ui.click.DebouncedClickListener;

/**
 * Binder registered with a MultiTypeAdapter for OrderMonthDayItem rows; the three callback fields
 * are read at click time, not at bind time, so setting them after binding still takes effect for
 * existing rows.
 */
public class DayItemViewBinder extends ItemViewBinder<OrderMonthDayItem, DayItemViewBinder.DayViewHolder> {
    /**
     * Receives the item when the whole row is tapped; it is skipped for items whose order_status
     * is "-1" or "-2", and a null value means row taps do nothing.
     */
    public Callback<OrderMonthDayItem> itemClickListener;
    /**
     * Receives the item when the tag image is tapped; null disables that tap.
     */
    public Callback<OrderMonthDayItem> tagClickListener;
    /**
     * Receives the item when the risk view is tapped; the listener calling it is only attached in
     * the icon-title branch of onBindViewHolder.
     */
    public Callback<OrderMonthDayItem> riskClickListener;

    /**
     * Static accessor used by the anonymous click listeners; it returns the raw Callback type, so
     * onResult is called unchecked.
     */
    public static Callback getItemClickListener(DayItemViewBinder binder) {
        return binder.itemClickListener;
    }

    public static Callback getRiskClickListener(DayItemViewBinder binder) {
        return binder.riskClickListener;
    }

    public static Callback getTagClickListener(DayItemViewBinder binder) {
        return binder.tagClickListener;
    }

    /**
     * Binds in a fixed order: click listeners, the title with icons, the description text, the
     * colour bars, the description colours, the title colour and strike-through, the top line, and
     * then the tag list. Every visibility and paint flag is set on both sides of each branch
     * because holders are recycled across items.
     */
    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
    @Override
    public void onBindViewHolder(@NonNull DayViewHolder holder, @NonNull final OrderMonthDayItem item) {
        // A new listener is set on every bind and captures this bind's item, so a recycled holder
        // always reports the item it currently shows.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Cancelled ("-1") and "-2" orders are not clickable; the same two statuses get
                // the strike-through title further down.
                if (DayItemViewBinder.getItemClickListener(DayItemViewBinder.this) != null && (!"-1".equals(item.order_status))&&(!"-2".equals(item.order_status))) {
                    DayItemViewBinder.getItemClickListener(DayItemViewBinder.this).onResult(item);
                }
            }
        });
        // The tag image callback has no status check, so it fires for every order status.
        DayViewHolder.getTagImage(holder).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (DayItemViewBinder.getTagClickListener(DayItemViewBinder.this) != null) {
                    DayItemViewBinder.getTagClickListener(DayItemViewBinder.this).onResult(item);
                }
            }
        });
        // One 4dp padding value in pixels, shared by every PaddedImageSpan built below.
        int pad = holder.itemView.getContext().getResources().getDimensionPixelSize(com.peltebex.app.R.dimen.dp_4);

        // desc（标题）
        if (!TextUtils.isEmpty(item.weather) || "1".equals(item.is_important) || "1".equals(item.is_risk) || "2".equals(item.is_risk) || "3".equals(item.is_risk) || "4".equals(item.is_risk) || "5".equals(item.is_risk) || item.change_num > 0 || "supplement".equals(item.type) || "again".equals(item.type) || "1".equals(item.is_live) || "1".equals(item.is_wedding_dress_second) || "1".equals(item.is_destination_service_second) || "1".equals(item.is_good_review_intention) || "1".equals(item.is_aerial) || "1".equals(item.is_try_makeup) || "1".equals(item.is_second_intention) || "1".equals(item.is_moon) || "1".equals(item.is_band) || "1".equals(item.is_van_entry) || "2".equals(item.is_auth) || "1".equals(item.is_skip_check_order) || "1".equals(item.is_theme) || "1".equals(item.is_not_dispatched) || "1".equals(item.is_sign) || "1".equals(item.is_dessert) || "1".equals(item.is_dual_camera) || "1".equals(item.is_flower_30)) {
            // This branch only runs when the guard above holds for at least one flag that adds an
            // icon. If a new icon block is added below, its flag must also join that guard, or an
            // item whose only flag is the new one falls to the plain-text branch and loses the
            // icon.
            SpannableStringBuilder titleBuilder = new SpannableStringBuilder(item.desc);
            // Insertion point for the next icon. Each block inserts a "-" placeholder at index,
            // covers that single character with an image span, and advances index by one. Icons
            // therefore appear left to right in block order, all before desc. Example: with
            // weather and is_important set and desc "Ab", the text becomes "-Ab" with a span on
            // [0,1), then "--Ab" with a span on [1,2), and index ends at 2.
            int index = 0;
            // Any non-empty weather string that matches none of the names below keeps the sunny
            // icon loaded first.
            if (!TextUtils.isEmpty(item.weather)) {
                // 可以拼接-区分下
                titleBuilder.insert(index, "-");
                Drawable icon = holder.itemView.getResources().getDrawable(R.drawable.ico_sunny);
                if ("多云".equals(item.weather)) {
                    icon = holder.itemView.getResources().getDrawable(R.drawable.ico_cloudy);
                } else if ("阴".equals(item.weather)) {
                    icon = holder.itemView.getResources().getDrawable(R.drawable.ico_overcast);
                } else if ("阵雨".equals(item.weather)) {
                    icon = holder.itemView.getResources().getDrawable(R.drawable.ico_shower);
                } else if ("中雨".equals(item.weather)) {
                    icon = holder.itemView.getResources().getDrawable(R.drawable.ico_moderate_rain);
                } else if ("大雨".equals(item.weather)) {
                    icon = holder.itemView.getResources().getDrawable(R.drawable.ico_heavy_rain);
                } else if ("暴雨".equals(item.weather)) {
                    icon = holder.itemView.getResources().getDrawable(R.drawable.ico_torrential_rain);
                } else if ("大暴雨".equals(item.weather)) {
                    icon = holder.itemView.getResources().getDrawable(R.drawable.ico_extreme_torrential_rain);
                } else if ("小雨".equals(item.weather)) {
                    icon = holder.itemView.getResources().getDrawable(R.drawable.ico_light_rain);

                } else if ("雨夹雪".equals(item.weather)) {
                    icon = holder.itemView.getResources().getDrawable(R.drawable.ico_sleet);
                } else if ("小雪".equals(item.weather)) {
                    icon = holder.itemView.getResources().getDrawable(R.drawable.ico_light_snow);
                } else if ("中雪".equals(item.weather)) {
                    icon = holder.itemView.getResources().getDrawable(R.drawable.ico_moderate_snow);

                } else if ("大雪".equals(item.weather)) {
                    icon = holder.itemView.getResources().getDrawable(R.drawable.ico_heavy_snow);

                } else if ("暴雪".equals(item.weather)) {
                    icon = holder.itemView.getResources().getDrawable(R.drawable.ico_snowstorm);
                } else if ("雾".equals(item.weather)) {
                    icon = holder.itemView.getResources().getDrawable(R.drawable.ico_fog);
                } else if ("大雾".equals(item.weather)) {
                    icon = holder.itemView.getResources().getDrawable(R.drawable.ico_dense_fog);
                } else if ("霾".equals(item.weather)) {
                    icon = holder.itemView.getResources().getDrawable(R.drawable.ico_haze);
                } else if ("扬沙".equals(item.weather)) {
                    icon = holder.itemView.getResources().getDrawable(R.drawable.ico_blowing_sand);

                }
                // Weather icons are forced to a 12dp square, while every other icon below uses its
                // own intrinsic size.
                icon.setBounds(0, 0, (int) holder.itemView.getResources().getDimension(com.peltebex.app.R.dimen.dp_12), (int) holder.itemView.getResources().getDimension(com.peltebex.app.R.dimen.dp_12));
                PaddedImageSpan iconSpan = new PaddedImageSpan(icon, ImageSpan.ALIGN_BOTTOM, pad);
                // The span covers exactly the one placeholder character just inserted at index.
                titleBuilder.setSpan(iconSpan, index, index + 1, 2);
                index = index + 1;
            }
            // is_important "1" adds the key icon; a pay_status of "0" swaps in the _none variant.
            // The same paid/unpaid drawable pairing repeats in every block that follows.
            if ("1".equals(item.is_important)) {
                // 可以拼接-区分下
                titleBuilder.insert(index, "-");
                Drawable icon = holder.itemView.getResources().getDrawable(R.drawable.ico_order_tag_key);
                if ("0".equals(item.pay_status)) {
                    icon = holder.itemView.getResources().getDrawable(R.drawable.ico_order_tag_key_none);
                }
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                PaddedImageSpan iconSpan = new PaddedImageSpan(icon, ImageSpan.ALIGN_BOTTOM, pad);
                titleBuilder.setSpan(iconSpan, index, index + 1, 2);
                index = index + 1;
            }
            // The risk view is reset to hidden before the risk checks, so a recycled row never
            // keeps the visibility of an earlier item. Only a matching is_risk block together with
            // is_show_risk_remark "1" shows it again.
            DayViewHolder.getRiskView(holder).setVisibility(View.GONE);
            // Attached on every bind in this branch so the callback always gets the current item.
            // The plain-text branch only hides the view and leaves any earlier listener in place.
            DayViewHolder.getRiskView(holder).setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (DayItemViewBinder.getRiskClickListener(DayItemViewBinder.this) != null) {
                        DayItemViewBinder.getRiskClickListener(DayItemViewBinder.this).onResult(item);
                    }
                }
            });
            // is_risk values "1" to "5" each have their own warning drawable pair. Because one
            // string can equal only one of them, at most one of these five blocks adds an icon.
            if ("1".equals(item.is_risk)) {
                // 可以拼接-区分下
                titleBuilder.insert(index, "-");
                Drawable icon = holder.itemView.getResources().getDrawable(R.drawable.calendar_tag_warning);
                if ("0".equals(item.pay_status)) {
                    icon = holder.itemView.getResources().getDrawable(R.drawable.calendar_tag_warning_none);
                }
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                PaddedImageSpan iconSpan = new PaddedImageSpan(icon, ImageSpan.ALIGN_BOTTOM, pad);
                titleBuilder.setSpan(iconSpan, index, index + 1, 2);
                index = index + 1;
                //如果风险备注显示的话
                if("1".equals(item.is_show_risk_remark)){
                    DayViewHolder.getRiskView(holder).setVisibility(View.VISIBLE);
                }else{
                    DayViewHolder.getRiskView(holder).setVisibility(View.GONE);
                }
            }
            // Same as the "1" case but with the second warning drawable pair; the risk view
            // visibility again follows is_show_risk_remark.
            if ("2".equals(item.is_risk)) {
                // 可以拼接-区分下
                titleBuilder.insert(index, "-");
                Drawable icon = holder.itemView.getResources().getDrawable(R.drawable.calendar_tag_warning2);
                if ("0".equals(item.pay_status)) {
                    icon = holder.itemView.getResources().getDrawable(R.drawable.calendar_tag_warning2_none);
                }
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                PaddedImageSpan iconSpan = new PaddedImageSpan(icon, ImageSpan.ALIGN_BOTTOM, pad);
                titleBuilder.setSpan(iconSpan, index, index + 1, 2);
                index = index + 1;
                //如果风险备注显示的话
                if("1".equals(item.is_show_risk_remark)){
                    DayViewHolder.getRiskView(holder).setVisibility(View.VISIBLE);
                }else{
                    DayViewHolder.getRiskView(holder).setVisibility(View.GONE);
                }
            }
            if ("3".equals(item.is_risk)) {
                // 可以拼接-区分下
                titleBuilder.insert(index, "-");
                Drawable icon = holder.itemView.getResources().getDrawable(R.drawable.calendar_tag_warning3);
                if ("0".equals(item.pay_status)) {
                    icon = holder.itemView.getResources().getDrawable(R.drawable.calendar_tag_warning3_none);
                }
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                PaddedImageSpan iconSpan = new PaddedImageSpan(icon, ImageSpan.ALIGN_BOTTOM, pad);
                titleBuilder.setSpan(iconSpan, index, index + 1, 2);
                index = index + 1;
                //如果风险备注显示的话
                if("1".equals(item.is_show_risk_remark)){
                    DayViewHolder.getRiskView(holder).setVisibility(View.VISIBLE);
                }else{
                    DayViewHolder.getRiskView(holder).setVisibility(View.GONE);
                }
            }
            if ("4".equals(item.is_risk)) {
                // 可以拼接-区分下
                titleBuilder.insert(index, "-");
                Drawable icon = holder.itemView.getResources().getDrawable(R.drawable.calendar_tag_warning4);
                if ("0".equals(item.pay_status)) {
                    icon = holder.itemView.getResources().getDrawable(R.drawable.calendar_tag_warning4_none);
                }
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                PaddedImageSpan iconSpan = new PaddedImageSpan(icon, ImageSpan.ALIGN_BOTTOM, pad);
                titleBuilder.setSpan(iconSpan, index, index + 1, 2);
                index = index + 1;
                //如果风险备注显示的话
                if("1".equals(item.is_show_risk_remark)){
                    DayViewHolder.getRiskView(holder).setVisibility(View.VISIBLE);
                }else{
                    DayViewHolder.getRiskView(holder).setVisibility(View.GONE);
                }
            }
            // The last risk level; any other is_risk value adds no warning icon and leaves the
            // risk view hidden.
            if ("5".equals(item.is_risk)) {
                // 可以拼接-区分下
                titleBuilder.insert(index, "-");
                Drawable icon = holder.itemView.getResources().getDrawable(R.drawable.calendar_tag_warning5);
                if ("0".equals(item.pay_status)) {
                    icon = holder.itemView.getResources().getDrawable(R.drawable.calendar_tag_warning5_none);
                }
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                PaddedImageSpan iconSpan = new PaddedImageSpan(icon, ImageSpan.ALIGN_BOTTOM, pad);
                titleBuilder.setSpan(iconSpan, index, index + 1, 2);
                index = index + 1;
                //如果风险备注显示的话
                if("1".equals(item.is_show_risk_remark)){
                    DayViewHolder.getRiskView(holder).setVisibility(View.VISIBLE);
                }else{
                    DayViewHolder.getRiskView(holder).setVisibility(View.GONE);
                }
            }

            // This and the later flag blocks do not touch the risk view; each one only adds an
            // icon when its field equals the string checked.
            if ("1".equals(item.is_skip_check_order)) {
                // 可以拼接-区分下
                titleBuilder.insert(index, "-");
                Drawable icon = holder.itemView.getResources().getDrawable(R.drawable.calendar_skip_check_order);
                if ("0".equals(item.pay_status)) {
                    icon = holder.itemView.getResources().getDrawable(R.drawable.calendar_skip_check_order_none);
                }
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                PaddedImageSpan iconSpan = new PaddedImageSpan(icon, ImageSpan.ALIGN_BOTTOM, pad);
                titleBuilder.setSpan(iconSpan, index, index + 1, 2);
                index = index + 1;
            }
            if ("1".equals(item.is_van_entry)) {
                // 可以拼接-区分下
                titleBuilder.insert(index, "-");
                Drawable icon = holder.itemView.getResources().getDrawable(R.drawable.calendar_tag_finish);
                if ("0".equals(item.pay_status)) {
                    icon = holder.itemView.getResources().getDrawable(R.drawable.calendar_tag_finish_none);
                }
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                PaddedImageSpan iconSpan = new PaddedImageSpan(icon, ImageSpan.ALIGN_BOTTOM, pad);
                titleBuilder.setSpan(iconSpan, index, index + 1, 2);
                index = index + 1;
            }
            if ("1".equals(item.is_live)) {
                // 可以拼接-区分下
                titleBuilder.insert(index, "-");
                Drawable icon = holder.itemView.getResources().getDrawable(R.drawable.calendar_tag_live);
                if ("0".equals(item.pay_status)) {
                    icon = holder.itemView.getResources().getDrawable(R.drawable.calendar_tag_live_none);
                }
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                PaddedImageSpan iconSpan = new PaddedImageSpan(icon, ImageSpan.ALIGN_BOTTOM, pad);
                titleBuilder.setSpan(iconSpan, index, index + 1, 2);
                index = index + 1;
            }
            if ("1".equals(item.is_wedding_dress_second)) {
                // 可以拼接-区分下
                titleBuilder.insert(index, "-");
                Drawable icon = holder.itemView.getResources().getDrawable(R.drawable.calendar_tag_dress);
                if ("0".equals(item.pay_status)) {
                    icon = holder.itemView
                            .getResources().getDrawable(R.drawable.calendar_tag_dress_none);
                }
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                PaddedImageSpan iconSpan = new PaddedImageSpan(icon, ImageSpan.ALIGN_BOTTOM, pad);
                titleBuilder.setSpan(iconSpan, index, index + 1, 2);
                index = index + 1;
            }
            // change_num is numeric, so any positive count adds one icon, not one per change. Here
            // the drawable is picked before the placeholder is inserted, which gives the same
            // result as the other blocks.
            if (item.change_num > 0) {
                // 可以拼接-区分下
                Drawable icon = holder.itemView.getResources().getDrawable(R.drawable.calendar_tag_yan);
                if ("0".equals(item.pay_status)) {
                    icon = holder.itemView.getResources().getDrawable(R.drawable.calendar_tag_yan_none);
                }
                titleBuilder.insert(index, "-");
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                PaddedImageSpan iconSpan = new PaddedImageSpan(icon, ImageSpan.ALIGN_BOTTOM, pad);
                titleBuilder.setSpan(iconSpan, index, index + 1, 2);
                index = index + 1;
            }
            if ("1".equals(item.is_destination_service_second)) {
                // 可以拼接-区分下
                titleBuilder.insert(index, "-");
                Drawable icon = holder.itemView.getResources().getDrawable(R.drawable.calendar_tag_built);
                if ("0".equals(item.pay_status)) {
                    icon = holder.itemView.getResources().getDrawable(R.drawable.calendar_tag_built_none);
                }
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                PaddedImageSpan iconSpan = new PaddedImageSpan(icon, ImageSpan.ALIGN_BOTTOM, pad);
                titleBuilder.setSpan(iconSpan, index, index + 1, 2);
                index = index + 1;
            }
            if ("1".equals(item.is_good_review_intention)) {
                // 可以拼接-区分下
                titleBuilder.insert(index, "-");
                Drawable icon = holder.itemView.getResources().getDrawable(R.drawable.calendar_tag_good);
                if ("0".equals(item.pay_status)) {
                    icon = holder.itemView.getResources().getDrawable(R.drawable.calendar_tag_good_none);
                }
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                PaddedImageSpan iconSpan = new PaddedImageSpan(icon, ImageSpan.ALIGN_BOTTOM, pad);
                titleBuilder.setSpan(iconSpan, index, index + 1, 2);
                index = index + 1;
            }
            if ("1".equals(item.is_aerial)) {
                // 可以拼接-区分下
                titleBuilder.insert(index, "-");
                // The paid icon and the unpaid icon come from differently named drawables here, so
                // both names must be kept in sync if either is changed.
                Drawable icon = holder.itemView.getResources().getDrawable(R.drawable.ico_aerial);
                if ("0".equals(item.pay_status)) {
                    icon = holder.itemView.getResources().getDrawable(R.drawable.calendar_tag_aerial_none);
                }
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                PaddedImageSpan iconSpan = new PaddedImageSpan(icon, ImageSpan.ALIGN_BOTTOM, pad);
                titleBuilder.setSpan(iconSpan, index, index + 1, 2);
                index = index + 1;
            }
            if ("1".equals(item.is_try_makeup)) {
                // 可以拼接-区分下
                titleBuilder.insert(index, "-");
                Drawable icon = holder.itemView.getResources().getDrawable(R.drawable.ico_try_nakeup);
                if ("0".equals(item.pay_status)) {
                    icon = holder.itemView.getResources().getDrawable(R.drawable.calendar_tag_makeup_none);
                }
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                PaddedImageSpan iconSpan = new PaddedImageSpan(icon, ImageSpan.ALIGN_BOTTOM, pad);
                titleBuilder.setSpan(iconSpan, index, index + 1, 2);
                index = index + 1;
            }
            if ("1".equals(item.is_second_intention)) {
                // 可以拼接-区分下
                titleBuilder.insert(index, "-");
                Drawable icon = holder.itemView.getResources().getDrawable(R.drawable.calendar_tag_special);
                if ("0".equals(item.pay_status)) {
                    icon = holder.itemView.getResources().getDrawable(R.drawable.calendar_tag_specail_none);
                }
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                PaddedImageSpan iconSpan = new PaddedImageSpan(icon, ImageSpan.ALIGN_BOTTOM, pad);
                titleBuilder.setSpan(iconSpan, index, index + 1, 2);
                index = index + 1;
            }
            // This flag checks for "2" rather than "1"; other is_auth values add nothing.
            if ("2".equals(item.is_auth)) {
                // 可以拼接-区分下
                titleBuilder.insert(index, "-");
                Drawable icon = holder.itemView.getResources().getDrawable(R.drawable.calendar_tag_portrait);
                if ("0".equals(item.pay_status)) {
                    icon = holder.itemView.getResources().getDrawable(R.drawable.calendar_tag_portrait_none);
                }
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                PaddedImageSpan iconSpan = new PaddedImageSpan(icon, ImageSpan.ALIGN_BOTTOM, pad);
                titleBuilder.setSpan(iconSpan, index, index + 1, 2);
                index = index + 1;
            }
            if ("1".equals(item.is_moon)) {
                // 可以拼接-区分下
                titleBuilder.insert(index, "-");
                Drawable icon = holder.itemView.getResources().getDrawable(R.drawable.calendar_tag_moon);
                if ("0".equals(item.pay_status)) {
                    icon = holder.itemView.getResources().getDrawable(R.drawable.calendar_tag_moon_none);
                }
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                PaddedImageSpan iconSpan = new PaddedImageSpan(icon, ImageSpan.ALIGN_BOTTOM, pad);
                titleBuilder.setSpan(iconSpan, index, index + 1, 2);
                index = index + 1;
            }
            if ("1".equals(item.is_band)) {
                // 可以拼接-区分下
                titleBuilder.insert(index, "-");
                Drawable icon = holder.itemView.getResources().getDrawable(R.drawable.calendar_tag_bank);
                if ("0".equals(item.pay_status)) {
                    icon = holder.itemView.getResources().getDrawable(R.drawable.calendar_tag_band_none);
                }
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                PaddedImageSpan iconSpan = new PaddedImageSpan(icon, ImageSpan.ALIGN_BOTTOM, pad);
                titleBuilder.setSpan(iconSpan, index, index + 1, 2);
                index = index + 1;
            }

            if ("1".equals(item.is_theme)) {
                // 可以拼接-区分下
                titleBuilder.insert(index, "-");
                Drawable icon = holder.itemView.getResources().getDrawable(R.drawable.ico_theme);
                if ("0".equals(item.pay_status)) {
                    icon = holder.itemView.getResources().getDrawable(R.drawable.ico_theme_none);
                }
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                PaddedImageSpan iconSpan = new PaddedImageSpan(icon, ImageSpan.ALIGN_BOTTOM, pad);
                titleBuilder.setSpan(iconSpan, index, index + 1, 2);
                index = index + 1;
            }

            if ("1".equals(item.is_sign)) {
                // 可以拼接-区分下
                titleBuilder.insert(index, "-");
                Drawable icon = holder.itemView.getResources().getDrawable(R.drawable.tag_qiandao);
                if ("0".equals(item.pay_status)) {
                    icon = holder.itemView.getResources().getDrawable(R.drawable.tag_qiandao_none);
                }
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                PaddedImageSpan iconSpan = new PaddedImageSpan(icon, ImageSpan.ALIGN_BOTTOM, pad);
                titleBuilder.setSpan(iconSpan, index, index + 1, 2);
                index = index + 1;
            }

            if ("1".equals(item.is_dessert)) {
                // 可以拼接-区分下
                titleBuilder.insert(index, "-");
                Drawable icon = holder.itemView.getResources().getDrawable(R.drawable.tag_tianpin);
                if ("0".equals(item.pay_status)) {
                    icon = holder.itemView.getResources().getDrawable(R.drawable.tag_tianpin_none);
                }
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                PaddedImageSpan iconSpan = new PaddedImageSpan(icon, ImageSpan.ALIGN_BOTTOM, pad);
                titleBuilder.setSpan(iconSpan, index, index + 1, 2);
                index = index + 1;
            }
            if ("1".equals(item.is_dual_camera)) {
                // 可以拼接-区分下
                titleBuilder.insert(index, "-");
                Drawable icon = holder.itemView.getResources().getDrawable(R.drawable.tag_dual_camera);
                if ("0".equals(item.pay_status)) {
                    icon = holder.itemView.getResources().getDrawable(R.drawable.tag_dual_camera_none);
                }
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                PaddedImageSpan iconSpan = new PaddedImageSpan(icon, ImageSpan.ALIGN_BOTTOM, pad);
                titleBuilder.setSpan(iconSpan, index, index + 1, 2);
                index = index + 1;
            }

            if ("1".equals(item.is_not_dispatched)) {
                // 可以拼接-区分下
                titleBuilder.insert(index, "-");
                Drawable icon = holder.itemView.getResources().getDrawable(R.drawable.calendar_tag_missing);
                if ("0".equals(item.pay_status)) {
                    icon = holder.itemView.getResources().getDrawable(R.drawable.calendar_tag_missing_none);
                }
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                PaddedImageSpan iconSpan = new PaddedImageSpan(icon, ImageSpan.ALIGN_BOTTOM, pad);
                titleBuilder.setSpan(iconSpan, index, index + 1, 2);
                index = index + 1;
            }

            // type "supplement" and type "again" (the next block) exclude each other, so at most
            // one of these two icons appears.
            if ("supplement".equals(item.type)) {
                // 可以拼接-区分下
                titleBuilder.insert(index, "-");
                Drawable icon = holder.itemView.getResources().getDrawable(R.drawable.calendar_tag_bu);
                if ("0".equals(item.pay_status)) {
                    icon = holder.itemView.getResources().getDrawable(R.drawable.calendar_tag_bu_none);
                }
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                PaddedImageSpan iconSpan = new PaddedImageSpan(icon, ImageSpan.ALIGN_BOTTOM, pad);
                titleBuilder.setSpan(iconSpan, index, index + 1, 2);
                index = index + 1;
            }
            if ("again".equals(item.type)) {
                // 可以拼接-区分下
                titleBuilder.insert(index, "-");
                Drawable icon = holder.itemView.getResources().getDrawable(R.drawable.calendar_tag_chong);
                if ("0".equals(item.pay_status)) {
                    icon = holder.itemView.getResources().getDrawable(R.drawable.calendar_tag_chong_none);
                }
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                PaddedImageSpan iconSpan = new PaddedImageSpan(icon, ImageSpan.ALIGN_BOTTOM, pad);
                titleBuilder.setSpan(iconSpan, index, index + 1, 2);
                index = index + 1;
            }


            // The spanned builder is handed to the TextView so the ImageSpans draw in place of the
            // "-" placeholders.
            DayViewHolder.getTitleText(holder).setText(titleBuilder);
        } else {
            // With no flags the title is plain desc, and the risk view is hidden so a recycled row
            // does not keep it.
            DayViewHolder.getTitleText(holder).setText(item.desc);
            DayViewHolder.getRiskView(holder).setVisibility(View.GONE);
        }

        // Both extra description views are always hidden; the colour code below still sets their
        // colours.
        DayViewHolder.getDesc1Text(holder).setVisibility(View.GONE);
        DayViewHolder.getDesc2Text(holder).setVisibility(View.GONE);
        // Planner, append_desc_1 and append_desc_2 are joined with four spaces; without a planner
        // the line starts at append_desc_1.
        if (!TextUtils.isEmpty(item.planner)) {
            DayViewHolder.getDescText(holder).setText(item.planner + "    " + item.append_desc_1 + "    " + item.append_desc_2);
        } else {
            DayViewHolder.getDescText(holder).setText(item.append_desc_1 + "    " + item.append_desc_2);
        }

        // The first colour fills the inner left card and an optional second colour fills the outer
        // card; entries past the second are ignored. Values must be strings that Color.parseColor
        // accepts, such as "#RRGGBB", or parsing throws IllegalArgumentException.
        if (!CollectionUtils.isEmpty(item.colors)) {
            DayViewHolder.getCardLeft(holder).setVisibility(View.VISIBLE);
            DayViewHolder.getCardLeft(holder).setCardBackgroundColor(Color.parseColor(item.colors.get(0)));
            if (item.colors.size() > 1) {
                DayViewHolder.getCardLeftOut(holder).setVisibility(View.VISIBLE);
                DayViewHolder.getCardLeftOut(holder).setCardBackgroundColor(Color.parseColor(item.colors.get(1)));
            } else {
                // With only one colour the outer card is hidden explicitly so a recycled row drops
                // its old second bar.
                DayViewHolder.getCardLeftOut(holder).setVisibility(View.GONE);
            }
        } else {
            DayViewHolder.getCardLeft(holder).setVisibility(View.GONE);
            DayViewHolder.getCardLeftOut(holder).setVisibility(View.GONE);
        }

        // set desc
        if (!TextUtils.isEmpty(item.order_subtitle_color)) {
            // A server-supplied subtitle colour overrides the pay-status greys for all three
            // description views.
            DayViewHolder.getDescText(holder).setTextColor(Color.parseColor(item.order_subtitle_color));
            DayViewHolder.getDesc1Text(holder).setTextColor(Color.parseColor(item.order_subtitle_color));
            DayViewHolder.getDesc2Text(holder).setTextColor(Color.parseColor(item.order_subtitle_color));
        } else {
            // Unpaid items (pay_status "0") get the lighter grey, and every other status gets the
            // darker grey.
            if ("0".equals(item.pay_status)) {
                DayViewHolder.getDescText(holder).setTextColor(Color.parseColor("#BAC0C9"));
                DayViewHolder.getDesc1Text(holder).setTextColor(Color.parseColor("#BAC0C9"));
                DayViewHolder.getDesc2Text(holder).setTextColor(Color.parseColor("#BAC0C9"));
            } else {
                DayViewHolder.getDescText(holder).setTextColor(Color.parseColor("#697280"));
                DayViewHolder.getDesc1Text(holder).setTextColor(Color.parseColor("#697280"));
                DayViewHolder.getDesc2Text(holder).setTextColor(Color.parseColor("#697280"));
            }
        }

        // set title
        if ("-1".equals(item.order_status)) {
            // Status "-1" gets a fixed colour and a strike-through; OR-ing keeps the TextView's
            // other paint flags.
            DayViewHolder.getTitleText(holder).setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.f4375b));
            DayViewHolder.getTitleText(holder).setPaintFlags(DayViewHolder.getTitleText(holder).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else if ("-2".equals(item.order_status)) {
            // Status "-2" picks its title colour from is_owner ("1" or anything else) and also
            // gets the strike-through.
            if (!TextUtils.isEmpty(item.is_owner) && "1".equals(item.is_owner)) {
                DayViewHolder.getTitleText(holder).setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a1BBB99));
            } else {
                DayViewHolder.getTitleText(holder).setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a0C8EFF));
            }

            DayViewHolder.getTitleText(holder).setPaintFlags(DayViewHolder.getTitleText(holder).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            // Other statuses use order_title_color when present, and otherwise a grey for unpaid
            // items or the default colour resource.
            if (!TextUtils.isEmpty(item.order_title_color)) {
                DayViewHolder.getTitleText(holder).setTextColor(Color.parseColor(item.order_title_color));
            } else {
                if ("0".equals(item.pay_status)) {
                    DayViewHolder.getTitleText(holder).setTextColor(Color.parseColor("#BAC0C9"));
                } else {
                    DayViewHolder.getTitleText(holder).setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a373C42));
                }
            }
            // The strike-through bit is cleared with a mask because a recycled holder may still
            // carry it from a "-1" or "-2" item.
            DayViewHolder.getTitleText(holder).setPaintFlags(DayViewHolder.getTitleText(holder).getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));

        }

        // set line
        if (holder.getAbsoluteAdapterPosition() == 0) {
            // The first adapter position hides the top connector line. The position is read at
            // bind time, so a row that moves to or from position 0 without a rebind keeps its old
            // line state.
            DayViewHolder.getLineTopView(holder).setVisibility(View.GONE);
        } else {
            DayViewHolder.getLineTopView(holder).setVisibility(View.VISIBLE);
        }

        if (!CollectionUtils.isEmpty(item.tags)) {
            // Expands the tag groups into one TagBean per tag string, copying the group's font,
            // background and box colours onto each. Example: groups [{tags [a, b], red}, {tags
            // [c], blue}] give three beans: a red, b red, c blue. Groups with an empty tag list
            // add nothing, so the list can end up empty while the recycler is still shown.
            List<OrderMonthDayItem.TagBean> tempTagList = new ArrayList<>();
            for (int i = 0; i < item.tags.size(); i++) {
                if (!CollectionUtils.isEmpty(item.tags.get(i).tags)) {
                    for (int tagIndex = 0; tagIndex < item.tags.get(i).tags.size(); tagIndex++) {
                        OrderMonthDayItem.TagBean tagBean = new OrderMonthDayItem.TagBean();
                        tagBean.tag = item.tags.get(i).tags.get(tagIndex);
                        tagBean.font_color = item.tags.get(i).font_color;
                        tagBean.bg_color = item.tags.get(i).bg_color;
                        tagBean.box_color = item.tags.get(i).box_color;
                        tempTagList.add(tagBean);
                    }
                }
            }
            DayViewHolder.getTagRecycler(holder).setVisibility(View.VISIBLE);
            // Each bind builds a new adapter with a TagAdapter binder and a new horizontal layout
            // manager, so no tag state is shared between rows or between binds of the same holder.
            MultiTypeAdapter adapter = new MultiTypeAdapter();
            adapter.register(OrderMonthDayItem.TagBean.class, new TagAdapter());
            Items items = new Items();
            items.addAll(tempTagList);
            adapter.setItems(items);
            DayViewHolder.getTagRecycler(holder).setLayoutManager(new HLLinearLayoutManager(holder.itemView.getContext(), HLLinearLayoutManager.HORIZONTAL, false));
            DayViewHolder.getTagRecycler(holder).setAdapter(adapter);
            // The items are set before the adapter is attached, and this call then triggers a full
            // redraw of the tag list.
            adapter.notifyDataSetChanged();
        } else {
            // Rows without tag groups hide the nested list entirely.
            DayViewHolder.getTagRecycler(holder).setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public DayViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row view itself; the parent is
        // passed only so the layout's root params are resolved.
        View root = inflater.inflate(R.layout.item_timepage_day, parent, false);
        return new DayViewHolder(root);
    }

    /**
     * Each setter returns this so the three callbacks can be set in one chained expression when
     * the binder is registered.
     */
    public DayItemViewBinder setItemClickListener(Callback<OrderMonthDayItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }

    public DayItemViewBinder setTagClickListener(Callback<OrderMonthDayItem> tagClickListener) {
        this.tagClickListener = tagClickListener;
        return this;
    }

    public DayItemViewBinder setRiskClickListener(Callback<OrderMonthDayItem> riskClickListener) {
        this.riskClickListener = riskClickListener;
        return this;
    }

    /**
     * Holds the row's views, looked up once by id in the constructor. It also offers
     * drawable-building helpers that turn an inflated view into a bitmap-backed Drawable for use
     * in spans.
     */
    public static class DayViewHolder extends RecyclerView.ViewHolder {
        public ImageView firstImage;
        public ImageView secondImage;
        public ImageView thirdImage;
        public CardView cardLeft;
        public CardView cardLeftOut;
        public ImageView liveImage;
        public ImageView tagImage;
        public TextView titleText;
        public TextView desc1Text;
        public TextView desc2Text;
        public TextView descText;
        public View lineTopView;
        public View riskView;
        public RecyclerView tagRecycler;

        /**
         * Every lookup runs once per holder; the binder reads the cached fields through the static
         * accessors below, never calling findViewById again.
         */
        public DayViewHolder(@NonNull View itemView) {
            super(itemView);
            liveImage = itemView.findViewById(R.id.iv_live);
            titleText = itemView.findViewById(R.id.tv_title);

            desc1Text = itemView.findViewById(R.id.tv_desc1);
            desc2Text = itemView.findViewById(R.id.tv_desc2);


            descText = itemView.findViewById(R.id.tv_desc);
            cardLeft = itemView.findViewById(R.id.cv_left);
            tagImage = itemView.findViewById(R.id.iv_tag);
            cardLeftOut = itemView.findViewById(R.id.cv_left_out);
            riskView = itemView.findViewById(R.id.view_risk);
            lineTopView = itemView.findViewById(R.id.view_line_top);
            tagRecycler = itemView.findViewById(R.id.rv_tag);
        }

        /**
         * Static accessors used by the binder; each simply returns the cached view field.
         */
        public static CardView getCardLeft(DayViewHolder holder) {
            return holder.cardLeft;
        }

        public static CardView getCardLeftOut(DayViewHolder holder) {
            return holder.cardLeftOut;
        }

        public static ImageView getTagImage(DayViewHolder holder) {
            return holder.tagImage;
        }

        public static RecyclerView getTagRecycler(DayViewHolder holder) {
            return holder.tagRecycler;
        }

        public static TextView getDescText(DayViewHolder holder) {
            return holder.descText;
        }

        public static TextView getDesc1Text(DayViewHolder holder) {
            return holder.desc1Text;
        }

        public static TextView getDesc2Text(DayViewHolder holder) {
            return holder.desc2Text;
        }

        public static TextView getTitleText(DayViewHolder holder) {
            return holder.titleText;
        }

        public static View getLineTopView(DayViewHolder holder) {
            return holder.lineTopView;
        }

        public static View getRiskView(DayViewHolder holder) {
            return holder.riskView;
        }

        /**
         * Nine drawable resource ids held per holder instance, in numbered order.
         */
        public int[] calendarTagDrawables = {R.drawable.calendar_tag_1,
                R.drawable.calendar_tag_2,
                R.drawable.calendar_tag_3,
                R.drawable.calendar_tag_4,
                R.drawable.calendar_tag_5,
                R.drawable.calendar_tag_6,
                R.drawable.calendar_tag_7,
                R.drawable.calendar_tag_8,
                R.drawable.calendar_tag_9,};

        /**
         * Measures the view with no size limit, lays it out at its measured size and draws it into
         * a new ARGB_8888 bitmap, which is returned wrapped in a BitmapDrawable. A view that
         * measures to zero width or height makes Bitmap.createBitmap throw
         * IllegalArgumentException.
         */
        public static Drawable viewToDrawable(Context context, View view) {

            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

            // getWidth and getHeight are valid here only because layout was called just above with
            // the measured size.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            //利用bitmap生成画布
            Canvas canvas = new Canvas(bitmap);
            //把view中的内容绘制在画布上
            view.draw(canvas);
            //把bitmap转换成Drawable并返回
            BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
            // Bounds are preset to the bitmap's intrinsic size so the drawable can go straight
            // into an ImageSpan without a setBounds call from the caller.
            bitmapDrawable.setBounds(0, 0, bitmapDrawable.getIntrinsicWidth(), bitmapDrawable.getIntrinsicHeight());
            return bitmapDrawable;

        }

        /**
         * view 转化为 bitmap
         */
        public Bitmap measureToBitmap(View v, int width) {
            // Measures the view unconstrained but then lays it out at a fixed 120 by 120 pixels
            // regardless of the measured size, and returns the view's drawing cache as the bitmap.
            int heightSpec;
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            v.measure(widthSpec, heightSpec);
            v.layout(0, 0, 120, 120);
            v.buildDrawingCache();
            return v.getDrawingCache();
        }

        /**
         * Inflates the count-tag layout without a parent, picks the unpaid background when
         * payStatus is "0" and the other background otherwise, writes the count, and renders the
         * view to a Drawable. Example: createCountTag(3, "0") gives a drawable showing "3" on the
         * unpaid background.
         */
        public final Drawable createCountTag(int count, String payStatus) {
            // With a null root the XML root's layout params are not applied, which is fine here
            // because viewToDrawable measures with unspecified specs.
            View view = LayoutInflater.from(itemView.getContext()).inflate(R.layout.layout_calendar_tag, null);
            LinearLayout llNum = (LinearLayout) view.findViewById(R.id.ll_num);
            TextView tvNum = (TextView) view.findViewById(R.id.tv_num);

            if ("0".equals(payStatus)) {
                llNum.setBackgroundResource(R.drawable.btn_bac0c9_bg_c1);
            } else {
                llNum.setBackgroundResource(R.drawable.btn_35b56d_bg_c1);
            }
            // Concatenating with an empty string turns the int into its decimal text, so 12
            // becomes "12".
            tvNum.setText(count + "");
            return viewToDrawable(itemView.getContext(), view);
        }
    }
}
