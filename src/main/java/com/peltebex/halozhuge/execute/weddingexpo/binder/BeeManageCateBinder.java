/*
 * Renders each BeeManageItem as a card that shows its code, name and today's count, switching
 * between a selected layer and an unselected layer according to is_selected. A debounced tap
 * passes the item to the callback set through setListener. A long press copies the item's h5_url
 * to the clipboard and shows a toast. The margins are loaded in onCreateViewHolder, which runs
 * before any bind reads them.
 */
package com.peltebex.halozhuge.execute.weddingexpo.binder;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewBinder;
import ui.click.DebouncedClickListener;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.weddingexpo.bean.BeeManageItem;
import library.util.Callback;
import app.toast.ToastUtil;

public class BeeManageCateBinder extends ItemViewBinder<BeeManageItem, BeeManageCateBinder.CateViewHolder> {
    public Callback<BeeManageItem> listener;
    public int itemMargin;
    public int edgeMargin;

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull CateViewHolder holder, @NonNull BeeManageItem item) {
        // The cast requires fl_item's parent to be a LinearLayout. Only adapter position 0 gets a
        // left margin and every card gets edgeMargin on its right, so the run starts and ends with
        // an edge gap and has one gap between cards.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.itemLayout.getLayoutParams();
        if (holder.getAbsoluteAdapterPosition() == 0) {
            params.leftMargin = edgeMargin;
        } else {
            // Recycled holders keep their old params, so this reset stops a holder first bound at
            // position 0 from carrying its left margin to other positions.
            params.leftMargin = 0;
        }
        params.rightMargin = edgeMargin;

        // Both layers get the same text, so toggling visibility never shows stale content; a null
        // code or name prints as "null".
        holder.selectedBgText.setText(item.code + "-" + item.name);
        holder.bgText.setText(item.code + "-" + item.name);
        holder.selectedNumText.setText(item.today_count + "人");
        holder.numText.setText(item.today_count + "人");

        if (item.is_selected) {
            holder.selectedBgLayout.setVisibility(View.VISIBLE);
            holder.bgLayout.setVisibility(View.GONE);
        } else {
            // INVISIBLE keeps the selected layer taking part in measuring, while the unselected
            // layer is removed with GONE when selected.
            holder.selectedBgLayout.setVisibility(View.INVISIBLE);
            holder.bgLayout.setVisibility(View.VISIBLE);
        }

        // A fresh listener that captures this item is attached on every bind, so a tap reports the
        // row currently shown; without a callback, a tap does nothing.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (null != listener) {
                    listener.onResult(item);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                copyText(item.h5_url, "链接", holder.itemView.getContext());
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    /**
     * Non-empty text goes to the system clipboard and is followed by a toast of the label plus a
     * success suffix. Null or empty text only shows an empty-content toast, so a blank h5_url
     * copies nothing.
     */
    public final void copyText(String text, String mDoc, Context mContext) {
        if (!TextUtils.isEmpty(text)) {
            ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
            ToastUtil.showToastWithoutContext(mDoc + "复制成功");
        } else {
            ToastUtil.showToastWithoutContext("内容为空，无法复制");
        }
    }

    @NonNull
    @Override
    public CateViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup root) {
        View itemView = inflater.inflate(R.layout.item_bee_manage_cate, root, false);
        //间距
        edgeMargin = (int) itemView.getResources().getDimension(R.dimen.dp_10);
        // The int cast truncates the values to whole pixels, and they are rewritten with the same
        // values for each new holder.
        itemMargin = (int) itemView.getResources().getDimension(R.dimen.dp_12);
        return new CateViewHolder(itemView);
    }

    /**
     * Returns this so the binder can be created and wired in one chained expression.
     */
    public BeeManageCateBinder setListener(Callback<BeeManageItem> listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Ids ending in _s belong to the layer shown when the item is selected.
     */
    public static class CateViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout itemLayout;
        public TextView selectedBgText;
        public TextView bgText;
        public LinearLayout selectedBgLayout;
        public TextView selectedNumText;
        public LinearLayout bgLayout;
        public TextView numText;

        public CateViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.fl_item);

            selectedBgText = itemView.findViewById(R.id.tv_bg_s);
            bgText = itemView.findViewById(R.id.tv_bg);

            selectedBgLayout = itemView.findViewById(R.id.ll_bg_s);
            selectedNumText = itemView.findViewById(R.id.tv_num_s);

            bgLayout = itemView.findViewById(R.id.ll_bg);
            numText = itemView.findViewById(R.id.tv_num);
        }
    }
}
