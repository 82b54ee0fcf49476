/*
 * Shows one facility per row on a venue detail page, with a two-line title and a value. The value
 * is drawn either as an icon or as a coloured text remark. onBindViewHolder picks one of four
 * cases from the item's value string. A row tap passes the item to the Callback given at
 * construction, and only the first row shows its top divider.
 */
package abroad.hotel.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.abroad.bean.HotelDetailFacilitiesItem;

import me.drakeet.multitype.ItemViewBinder;
import ui.click.DebouncedClickListener;

/**
 * 场地详情-基础设施
 */

public class HotelFacilitiesAdapter extends ItemViewBinder<HotelDetailFacilitiesItem, HotelFacilitiesAdapter.FacilitiesViewHolder> {

    /**
     * Receives the tapped item; when it is null, taps are ignored. It is read at tap time.
     */
    public library.util.Callback listener;

    public HotelFacilitiesAdapter(library.util.Callback listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull FacilitiesViewHolder holder, @NonNull HotelDetailFacilitiesItem item) {
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener == null) {
                    return;
                }
                listener.onResult(item);
            }
        });
        // The English title goes on the first line and the other title below it: en_title
        // "Parking" and title "停车" give two lines.
        String title = item.en_title + "\n" + item.title;
        FacilitiesViewHolder.getTitleView(holder).setText(title);
        // The cases are checked in order. Exactly "有" (has) shows the tool_hotel_ico_yes icon, and
        // exactly "无" (none) shows tool_hotel_ico_no. Any value containing "不允许" (not allowed)
        // becomes text in #FF4747, and any other value becomes text in #373C42. TextUtils.equals
        // accepts null, but the contains check needs a non-null value. Each branch sets both the
        // icon and remark visibility, so a recycled row does not keep the previous state.
        if (TextUtils.equals("有", item.value)) {
            FacilitiesViewHolder.getIconView(holder).setVisibility(View.VISIBLE);
            FacilitiesViewHolder.getIconView(holder).setImageResource(R.drawable.tool_hotel_ico_yes);
            FacilitiesViewHolder.getRemarkView(holder).setVisibility(View.GONE);
        } else if (TextUtils.equals("无", item.value)) {
            FacilitiesViewHolder.getIconView(holder).setVisibility(View.VISIBLE);
            FacilitiesViewHolder.getIconView(holder).setImageResource(R.drawable.tool_hotel_ico_no);
            FacilitiesViewHolder.getRemarkView(holder).setVisibility(View.GONE);
        } else if (item.value.contains("不允许")) {
            FacilitiesViewHolder.getIconView(holder).setVisibility(View.GONE);
            FacilitiesViewHolder.getRemarkView(holder).setVisibility(View.VISIBLE);
            FacilitiesViewHolder.getRemarkView(holder).setText(item.value);
            FacilitiesViewHolder.getRemarkView(holder).setTextColor(Color.parseColor("#FF4747"));
        } else {
            FacilitiesViewHolder.getIconView(holder).setVisibility(View.GONE);
            FacilitiesViewHolder.getRemarkView(holder).setVisibility(View.VISIBLE);
            FacilitiesViewHolder.getRemarkView(holder).setText(item.value);
            FacilitiesViewHolder.getRemarkView(holder).setTextColor(Color.parseColor("#373C42"));
        }
        // Unlike the other lists, the divider is shown only on the first row (position 0) and
        // removed with GONE everywhere else. The check only runs when the row binds.
        if (holder.getAbsoluteAdapterPosition() == 0) {
            FacilitiesViewHolder.getTopLine(holder).setVisibility(View.VISIBLE);
        } else {
            FacilitiesViewHolder.getTopLine(holder).setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public FacilitiesViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_abroad_hotel_facilities, parent, false);
        return new FacilitiesViewHolder(root);
    }

    /**
     * Caches the row's views, found once at creation; the static getters return these fields
     * unchanged.
     */
    public static class FacilitiesViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView titleView;
        public TextView remarkView;
        public View topLine;


        public FacilitiesViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_title);
            remarkView = view.findViewById(R.id.tv_remark);
            iconView = view.findViewById(R.id.iv_icon);
            topLine = view.findViewById(R.id.view_line_top);
        }

        public static ImageView getIconView(FacilitiesViewHolder holder) {
            return holder.iconView;
        }

        public static TextView getTitleView(FacilitiesViewHolder holder) {
            return holder.titleView;
        }

        public static TextView getRemarkView(FacilitiesViewHolder holder) {
            return holder.remarkView;
        }

        public static View getTopLine(FacilitiesViewHolder holder) {
            return holder.topLine;
        }
    }

}
