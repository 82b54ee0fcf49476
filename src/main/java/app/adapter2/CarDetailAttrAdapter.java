/*
 * Binds AttrBean rows for a MultiType list. Each row shows a label plus either a thumbnail or a
 * text value. Items whose type is "images" load the value as an image URL, and tapping the image
 * opens HLPhotoViewActivity with a one-entry URL list starting at index 0. Other items show the
 * value as text. When such a row qualifies as a phone entry, the text gets a trailing call icon
 * and taps go to phoneClickListener, which callers install through the chained setter.
 */
package app.adapter2;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.check.bean.AttrBean;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import library.util.Callback;
import ui.click.DebouncedClickListener;

public class CarDetailAttrAdapter extends ItemViewBinder<AttrBean, CarDetailAttrAdapter.CarDetailAttrHolder> {

    public static class CarDetailAttrHolder extends RecyclerView.ViewHolder {
        public TextView labelView;
        public TextView valueView;
        public HLLoadingImageView icon;

        public CarDetailAttrHolder(View itemView) {
            super(itemView);
            labelView = itemView.findViewById(R.id.tv_label);
            valueView = itemView.findViewById(R.id.tv_value);
            icon = itemView.findViewById(R.id.iv_ico);

        }
    }

    /**
     * The listener is read when a tap happens, not at bind time, so one set after rows are bound
     * still receives taps. While it is null, phone taps do nothing.
     */
    public Callback<AttrBean> phoneClickListener;

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull CarDetailAttrHolder holder, @NonNull AttrBean item) {

        // Each branch makes exactly one of icon and valueView visible, because a recycled holder
        // may last have shown the other kind of row.
        if ("images".equals(item.type)) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.valueView.setVisibility(View.GONE);
            holder.icon.loadImage(item.value, HLLoadingImageView.Type.SMALL);
            holder.icon.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    List<String> photos = new ArrayList<>();
                    photos.add(item.value);
                    HLPhotoViewActivity.startWithUrls(v.getContext(), photos, 0, true);
                }
            });
        } else {
            holder.icon.setVisibility(View.GONE);
            holder.valueView.setVisibility(View.VISIBLE);
            holder.valueView.setText(item.value);
            // A row counts as a phone entry only when its label contains "电话" and its value is
            // neither empty nor the "-" placeholder. For example, a value of "-" falls to the else
            // branch and shows as plain text.
            if (item.label.contains("电话") && !TextUtils.isEmpty(item.value) && !TextUtils.equals("-", item.value)) {
                Drawable drawable = holder.itemView.getContext().getResources().getDrawable(R.drawable.carry_ico_call);
                // setCompoundDrawables draws nothing without bounds, so the icon is first sized to
                // its minimum width and height.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.valueView.setCompoundDrawables(null, null, drawable, null);
                holder.valueView.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        if (phoneClickListener != null) {
                            phoneClickListener.onResult(item);
                        }
                    }
                });
            } else {
                // Holders are reused, so the icon and listener must be cleared here. Otherwise a
                // row bound after a phone row would keep its call icon and click handler.
                holder.valueView.setCompoundDrawables(null, null, null, null);
                holder.valueView.setOnClickListener(null);
            }
        }
        holder.labelView.setText(item.label);
    }

    @NonNull
    @Override
    public CarDetailAttrHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_car_detail_attr, parent, false);
        return new CarDetailAttrAdapter.CarDetailAttrHolder(root);
    }

    public CarDetailAttrAdapter setPhoneClickListener(Callback<AttrBean> listener) {
        this.phoneClickListener = listener;
        return this;
    }
}
