/*
 * Shows one hotel visit log entry per row: a visit-number heading, the visitor name, the date, the
 * position and a gift tag. The binder is configured through setClickListener, and each bound row
 * forwards its item to that callback on a debounced tap. Views are found once in the holder
 * constructor and reused across binds.
 */
package app.adapter2;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.hotel.bean.HotelLogListItem;

import me.drakeet.multitype.ItemViewBinder;
import library.util.Callback;
import ui.click.DebouncedClickListener;

public class HotelVisitLogBinder extends ItemViewBinder<HotelLogListItem, HotelVisitLogBinder.HotelVisitLogHolder> {

    /**
     * Optional callback. It is read when a tap happens, not when the row is bound, so setting it
     * after rows are bound still takes effect.
     */
    private Callback<HotelLogListItem> clickListener;

    @NonNull
    @Override
    public HotelVisitLogHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new HotelVisitLogHolder(layoutInflater.inflate(R.layout.item_site_manage_detail, viewGroup, false));
    }

    /**
     * The heading places visit_num between two Chinese text fragments, so a visit_num of 3 reads
     * as the third visit; a null visit_num would show the text "null".
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull HotelVisitLogHolder holder, @NonNull HotelLogListItem item) {
        //拜访次数
        holder.getTitleView().setText("第" + item.visit_num + "次拜访");

        //拜访人
        holder.getNameView().setText(item.visit_name);

        //拜访日期
        holder.getDateView().setText(item.date);

        //拜访岗位
        holder.getPositionView().setText(item.visit_position);

        //是否有礼品标识
        if ("1".equals(item.has_gift)) {
            // Only the exact string "1" shows the tag; null, "0" or any other value hides it. Both
            // branches are needed because a recycled row may still show the tag from an earlier
            // item.
            holder.getGiftTagView().setVisibility(View.VISIBLE);
        } else {
            holder.getGiftTagView().setVisibility(View.GONE);
        }

        //点击事件
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Taps are ignored while no listener has been set.
                if (clickListener != null) {
                    clickListener.onResult(item);
                }
            }
        });
    }

    /**
     * Caches the views of one inflated row so each bind can reach them directly.
     */
    public static class HotelVisitLogHolder extends RecyclerView.ViewHolder {
        private LinearLayout  mainLayout;
        private TextView  titleView;
        private TextView  nameView;
        private TextView  dateView;
        private TextView  positionView;
        private ImageView  giftTagView;

        public HotelVisitLogHolder(View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.ll_main);
            titleView = itemView.findViewById(R.id.tv_title);
            nameView = itemView.findViewById(R.id.tv_name);
            dateView = itemView.findViewById(R.id.tv_date);
            positionView = itemView.findViewById(R.id.tv_position);
            giftTagView = itemView.findViewById(R.id.iv_gift_tag);
        }

        public ImageView getGiftTagView() {
            return giftTagView;
        }

        public TextView getDateView() {
            return dateView;
        }

        public TextView getNameView() {
            return nameView;
        }

        public TextView getPositionView() {
            return positionView;
        }

        public TextView getTitleView() {
            return titleView;
        }
    }

    /**
     * Returns this so the call can be chained right after construction, for example while
     * registering the binder with an adapter.
     */
    public HotelVisitLogBinder setClickListener(Callback<HotelLogListItem> listener) {
        this.clickListener = listener;
        return this;
    }
}
