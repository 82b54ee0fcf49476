/*
 * Binds one desk row of a list, showing an avatar, a desk title, deposit and reception counts, and
 * a busy or free status. The showExtra flag, compared with "1", controls the status block, the
 * option button, the change-desk link and reception clicks; freeText fills the free-state label.
 * For busy rows with a timestamp, bind works out the seconds since item.time and shows either a
 * countdown from 90 or a leave label. Click listeners are replaced on every bind and read the
 * callback fields at click time, so callbacks set after binding still take effect.
 */
package com.peltebex.halozhuge.execute.weddingexpo.binder;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.weddingexpo.bean.BeeManageItem;

import app.util2.DateUtils2;

import log.Logger;

import me.drakeet.multitype.ItemViewBinder;

import library.util.Callback;

import ui.click.DebouncedClickListener;

/**
 * State set through the setters lives on the binder and is shared by every row it binds.
 * setFreeText and setShowExtra return nothing, while the callback setters return this for
 * chaining. Changing a value does not refresh rows already on screen; it applies at their next
 * bind.
 */
public class BeeManageAdapter extends ItemViewBinder<BeeManageItem, BeeManageAdapter.BeeManageViewHolder> {
    private Callback<BeeManageItem> receptionCallback;
    private Callback<BeeManageItem> changeDeskCallback;
    private Callback<BeeManageItem> signInCallback;
    private Callback<BeeManageItem> busyCallback;
    /**
     * Only the exact string "1" turns on the extra controls; null or any other value hides them.
     */
    private String showExtra;
    private String freeText;

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull BeeManageViewHolder holder, @NonNull BeeManageItem item) {
        // Both branches set visibility because holders are recycled, and a row bound with the flag
        // off must not keep views made visible by an earlier bind.
        if ("1".equals(showExtra)) {
            holder.statusLayout.setVisibility(View.VISIBLE);
            holder.optionLayout.setVisibility(View.VISIBLE);
            holder.changeDeskText.setVisibility(View.VISIBLE);
        } else {
            holder.statusLayout.setVisibility(View.GONE);
            holder.optionLayout.setVisibility(View.GONE);
            holder.changeDeskText.setVisibility(View.GONE);
        }
        // Only the row at adapter position 0 shows the top spacer; the else branch clears it when
        // a recycled holder moves to a later position.
        if (holder.getAbsoluteAdapterPosition() == 0) {
            holder.topView.setVisibility(View.VISIBLE);
        } else {
            holder.topView.setVisibility(View.GONE);
        }
        holder.coverImage.loadImage(item.avatar, HLLoadingImageView.Type.MIDDLE);
        holder.deskNoText.setText(item.title);
        holder.saleNameText.setText(item.type + "-" + item.user_name);
        holder.beeNoText.setText(freeText);
        holder.bigDepositText.setText(item.first_count);
        holder.smallDepositText.setText(item.intention_count);
        holder.receptionNumText.setText(item.today_count);
        // This second check can hide statusLayout again after the block above showed it, so with
        // showExtra "1" but an empty time the status block stays gone.
        if (!TextUtils.isEmpty(item.time) && "1".equals(showExtra)) {
            holder.statusLayout.setVisibility(View.VISIBLE);
            // Elapsed milliseconds between now and item.time; the countdown below works in whole
            // seconds, so the division by 1000 truncates.
            long time = DateUtils2.now() - DateUtils2.parseTimestamp(item.time); // 毫秒
            Logger.log("-------time-----" + time);
            holder.timeText.setText(DateUtils2.formatClock(time / 1000));
            if ("1".equals(item.is_busy)) {
                // Example: a row that went busy 30,000 ms ago gives 30 s, so the button reads "60
                // 秒"; at 90 s or more it shows the leave label. Rows that are not busy get their
                // option text from the free branch below.
                if (time / 1000 < 90) {
                    holder.optionText.setText(90 - (time / 1000) + " 秒");
                } else {
                    holder.optionText.setText("离场");
                }
            }
        } else {
            // Clearing both texts keeps a recycled holder from showing the previous row's clock or
            // countdown.
            holder.timeText.setText("");
            holder.optionText.setText("");
            holder.statusLayout.setVisibility(View.GONE);
        }
        // Busy styling needs both is_busy "1" and showExtra "1"; every other combination,
        // including a busy item with extras off, takes the free styling.
        if ("1".equals(item.is_busy) && "1".equals(showExtra)) { // 显示忙碌
            holder.statusLayout.setBackgroundResource(R.drawable.tool_bee_tag_busy_bg);
            holder.statusText.setText("在忙");
            holder.timeText.setTextColor(Color.parseColor("#FF3A4C"));
            holder.beeNoText.setVisibility(View.GONE);
            holder.optionLayout.setBackgroundResource(R.drawable.btn_ff727f_ff3a4c_bg_c5);
            // A new listener per bind captures this item, so a recycled holder reports the row it
            // now shows, not the one it showed before.
            holder.optionLayout.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (busyCallback != null) {
                        busyCallback.onResult(item);
                    }
                }
            });
            holder.changeDeskText.setVisibility(View.VISIBLE);
            holder.changeDeskText.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (changeDeskCallback != null) {
                        changeDeskCallback.onResult(item);
                    }
                }
            });
        } else {
            holder.statusLayout.setBackgroundResource(R.drawable.tool_bee_tag_free_bg);
            holder.statusText.setText("空闲");
            holder.timeText.setTextColor(Color.parseColor("#0C8EFF"));
            holder.beeNoText.setVisibility(View.VISIBLE);
            holder.beeNoText.setText(freeText);
            // In the free state the change-desk link is hidden even when showExtra is "1",
            // overriding the visibility set at the top of this method.
            holder.changeDeskText.setVisibility(View.GONE);
            holder.optionLayout.setBackgroundResource(R.drawable.btn_37b1fc_1b7bf8_bg_c5_180);
            holder.optionText.setText("签到");
            holder.optionLayout.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (signInCallback != null) {
                        signInCallback.onResult(item);
                    }
                }
            });
        }

        // showExtra is checked at click time, not at bind time, so turning it off stops reception
        // callbacks on rows already displayed.
        holder.receptionLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (receptionCallback != null && "1".equals(showExtra)) {
                    receptionCallback.onResult(item);
                }
            }
        });
    }

    @NonNull
    @Override
    public BeeManageViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_bee_manage_desk_no, parent, false);
        return new BeeManageViewHolder(root);
    }

    public void setFreeText(String freeText) {
        this.freeText = freeText;
    }

    public BeeManageAdapter setChangeDeskCallback(Callback<BeeManageItem> changeDeskCallback) {
        this.changeDeskCallback = changeDeskCallback;
        return this;
    }

    public BeeManageAdapter setSignInCallback(Callback<BeeManageItem> signInCallback) {
        this.signInCallback = signInCallback;
        return this;
    }

    public void setShowExtra(String showExtra) {
        this.showExtra = showExtra;
    }

    public BeeManageAdapter setBusyCallback(Callback<BeeManageItem> busyCallback) {
        this.busyCallback = busyCallback;
        return this;
    }

    public BeeManageAdapter setReceptionCallback(Callback<BeeManageItem> receptionCallback) {
        this.receptionCallback = receptionCallback;
        return this;
    }

    /**
     * Looks up every child view once at construction, so each bind only sets values on cached
     * references.
     */
    public static class BeeManageViewHolder extends RecyclerView.ViewHolder {
        private View topView;
        private LinearLayout mainLayout;
        private HLLoadingImageView coverImage;
        private TextView saleNameText;
        private TextView deskNoText;
        private TextView timeText;
        private TextView receptionNumText;
        private TextView smallDepositText;
        private TextView bigDepositText;
        private TextView optionText;
        private TextView beeNoText;
        private TextView changeDeskText;
        private TextView statusText;
        private LinearLayout statusLayout;
        private LinearLayout receptionLayout;
        private LinearLayout optionLayout;

        public BeeManageViewHolder(View itemView) {
            super(itemView);
            topView = itemView.findViewById(R.id.view_top);
            mainLayout = itemView.findViewById(R.id.ll_main);
            coverImage = itemView.findViewById(R.id.iv_cover);
            saleNameText = itemView.findViewById(R.id.tv_sale_name);
            deskNoText = itemView.findViewById(R.id.tv_desk_no);
            statusText = itemView.findViewById(R.id.tv_status);
            timeText = itemView.findViewById(R.id.tv_time);
            receptionNumText = itemView.findViewById(R.id.tv_reception_num);
            smallDepositText = itemView.findViewById(R.id.tv_small_deposit);
            bigDepositText = itemView.findViewById(R.id.tv_big_deposit);
            optionText = itemView.findViewById(R.id.tv_option);
            beeNoText = itemView.findViewById(R.id.tv_bee_no);
            changeDeskText = itemView.findViewById(R.id.tv_change_desk);
            statusLayout = itemView.findViewById(R.id.ll_status);
            receptionLayout = itemView.findViewById(R.id.ll_reception_num);
            optionLayout = itemView.findViewById(R.id.ll_option);
        }
    }
}
