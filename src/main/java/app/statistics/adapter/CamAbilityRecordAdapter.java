/*
 * Binds one capability record row. The title joins chance_id and date with "-". The subtitle and
 * its colour fall back through item fields. The right side shows exactly one of an image, coloured
 * text or a tappable check view. Deleted records are struck through, and a remark can expand and
 * collapse. Tapping the check view is the only path to clickListener, which is set on the binder
 * and shared by every row. Each branch sets every visibility and colour it touches, so a recycled
 * holder does not carry the previous item's state.
 */
package app.statistics.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import multitype.ActionItemBinder;
import library.util.Callback;
import library.util.StringUtils;
import ui.click.DebouncedClickListener;
import screen.ScreenUtils;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.statistics.bean.CamAbilityRecordItem;
import com.peltebex.halozhuge.view.ExpandableTextHelper;

public class CamAbilityRecordAdapter extends ActionItemBinder<CamAbilityRecordItem, CamAbilityRecordAdapter.CamAbilityRecordHolder> {

    /**
     * Shared by all rows this binder binds. While it is null, taps on the check view do nothing.
     */
    private Callback<CamAbilityRecordItem> clickListener;

    /**
     * Returns the binder itself so registration and listener setup can be chained.
     */
    public CamAbilityRecordAdapter setClickListener(Callback<CamAbilityRecordItem> clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public static class CamAbilityRecordHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView subtitleView;
        private TextView rightView;
        private TextView rightCheckView;
        private HLLoadingImageView rightImage;
        private TextView remarkView;

        public CamAbilityRecordHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            subtitleView = itemView.findViewById(R.id.tv_subtitle);
            rightView = itemView.findViewById(R.id.tv_right);
            rightImage = itemView.findViewById(R.id.iv_right);
            remarkView = itemView.findViewById(R.id.tv_remark);
            rightCheckView = itemView.findViewById(R.id.tv_right_check);
        }
    }

    @NonNull
    @Override
    public CamAbilityRecordHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_cam_ability_record, parent, false);
        return new CamAbilityRecordHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull CamAbilityRecordHolder holder, @NonNull CamAbilityRecordItem item) {
        // Example: chance_id "A12" and date value d are shown as "A12-d".
        holder.titleView.setText(StringUtils.join(new String[]{item.chance_id, item.date}, "-"));

        // A non-empty subtitle wins. Otherwise hotel_name is shown, with "  -  " and
        // equipment_level appended when equipment_level is non-empty.
        if (!TextUtils.isEmpty(item.subtitle)) {
            holder.subtitleView.setText(item.subtitle);
        } else {
            if (!TextUtils.isEmpty(item.equipment_level)) {
                holder.subtitleView.setText(item.hotel_name + "  -  " + item.equipment_level);
            } else {
                holder.subtitleView.setText(item.hotel_name);
            }
        }

        if (!TextUtils.isEmpty(item.hotel_name_color)) {
            // A non-empty hotel_name_color must be a string Color.parseColor accepts, or the call
            // throws.
            holder.subtitleView.setTextColor(Color.parseColor(item.hotel_name_color));
        } else {
            holder.subtitleView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a697280));
        }

        // Only the "http" prefix is checked, so both http and https values are loaded as an image
        // instead of shown as text.
        if (!TextUtils.isEmpty(item.info) && item.info.startsWith("http")) {
            holder.rightCheckView.setVisibility(View.GONE);
            holder.rightView.setVisibility(View.GONE);
            holder.rightImage.setVisibility(View.VISIBLE);
            holder.rightImage.loadImage(item.info, HLLoadingImageView.Type.SMALL);
        } else {
            holder.rightImage.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(item.info)) {
                holder.rightView.setVisibility(View.VISIBLE);
                holder.rightCheckView.setVisibility(View.GONE);
                holder.rightView.setText(item.info);
                // The info text colour follows the same rule as the subtitle colour, with its own
                // fallback resource.
                if (!TextUtils.isEmpty(item.info_color)) {
                    holder.rightView.setTextColor(Color.parseColor(item.info_color));
                } else {
                    holder.rightView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a0C8EFF));
                }
            } else {
                holder.rightView.setVisibility(View.GONE);
                holder.rightCheckView.setVisibility(View.VISIBLE);
                // A new listener is attached on each bind. It captures the current item, so a
                // recycled check view reports the row it now shows.
                holder.rightCheckView.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        if (clickListener != null) {
                            clickListener.onResult(item);
                        }
                    }
                });
            }
        }

        // When is_delete is "1", title and subtitle are struck through. Any other value writes
        // anti-aliasing alone, so a recycled row loses the strike.
        if ("1".equals(item.is_delete)) {
            holder.titleView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            holder.subtitleView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        } else {
            holder.titleView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
            holder.subtitleView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        }

        if (!TextUtils.isEmpty(item.content)) {
            holder.remarkView.setVisibility(View.VISIBLE);

            // The helper gets the remark view, the text and a width of three quarters of the
            // screen. For example, a 1080 px wide screen gives 810.
            ExpandableTextHelper expandableHelper = new ExpandableTextHelper(
                    holder.remarkView, item.content,
                    ScreenUtils.getScreenWidth (holder.itemView.getContext ()) * 3 / 4,
                    1
            );
            // Every bind starts the remark expanded, whatever state the recycled view was in
            // before.
            expandableHelper.showExpanded();

            // Each click switches the remark between its two display states
            final String[] state = {"0"};
            // The state lives in a one-element array so the anonymous listener can change it. It
            // starts at "0" to match the expanded start, so the first tap collapses the remark.
            holder.remarkView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if ("0".equals(state[0])) {
                        expandableHelper.showCollapsed();
                        state[0] = "1";
                    } else {
                        expandableHelper.showExpanded();
                        state[0] = "0";
                    }
                }
            });
        } else {
            // With no content the remark is hidden, so a recycled row shows no stale remark.
            holder.remarkView.setVisibility(View.GONE);
        }


    }
}
