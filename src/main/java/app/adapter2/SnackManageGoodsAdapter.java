/*
 * Binds StoreHousePropListGoodsItem.PropBean goods rows with a cover, name, sales-and-stock
 * subtitle, price and sold-out marker. Taps on the update view go to dkpClickListener, and taps on
 * the cover go to coverClickListener. Both are read at click time and ignored while null. Each
 * bind sets every state that varies by item, so recycled holders do not keep another item's
 * values.
 */
package app.adapter2;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.bean.StoreHousePropListGoodsItem;

import me.drakeet.multitype.ItemViewBinder;
import library.util.Callback;
import log.Logger;
import ui.click.DebouncedClickListener;

public class SnackManageGoodsAdapter extends ItemViewBinder<StoreHousePropListGoodsItem.PropBean, SnackManageGoodsAdapter.SnackManageGoodsHolder> {

    public static class SnackManageGoodsHolder extends RecyclerView.ViewHolder {
        public LinearLayout mainLayout;
        public HLLoadingImageView cover;
        public TextView name;
        public TextView subTitle;
        public TextView dkp;
        public TextView update;
        public TextView soldOut;

        public SnackManageGoodsHolder(View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.ll_main);
            cover = itemView.findViewById(R.id.iv_cover);
            name = itemView.findViewById(R.id.tv_name);
            subTitle = itemView.findViewById(R.id.tv_sub_title);
            dkp = itemView.findViewById(R.id.tv_dkp);
            update = itemView.findViewById(R.id.tv_update);
            soldOut = itemView.findViewById(R.id.tv_sold_out);
        }
    }

    public Callback<StoreHousePropListGoodsItem.PropBean> dkpClickListener;
    public Callback<StoreHousePropListGoodsItem.PropBean> coverClickListener;

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull SnackManageGoodsHolder holder, @NonNull StoreHousePropListGoodsItem.PropBean item) {
        holder.cover.loadImage(item.cover, HLLoadingImageView.Type.MIDDLE);
        holder.name.setText(item.name);

        // The marker is hidden first and shown only when stock is exactly 0, so a recycled holder
        // that showed it loses it. A negative stock is not treated as sold out.
        holder.soldOut.setVisibility(View.GONE);
        if (item.stock == 0) {
            Logger.log(item.name + "--" + item.stock);
            holder.soldOut.setVisibility(View.VISIBLE);
        }
        // Subtitle trace: month_sell_num 8 and stock 3 produce "月兑8  /  库存3". With no region the
        // text is emptied rather than left over from an earlier row.
        if (item.region != null) {
            holder.subTitle.setText("月兑" + item.region.month_sell_num + "  /  库存" + item.stock);
        } else {
            holder.subTitle.setText("");
        }
        holder.dkp.setText(item.price);
        // The update view, not the price view, carries the dkp callback. A new listener is
        // attached on every bind so it always refers to the current item.
        holder.update.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (dkpClickListener != null) {
                    dkpClickListener.onResult(item);
                }

            }
        });

        holder.cover.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (coverClickListener != null) {
                    coverClickListener.onResult(item);
                }
            }
        });
    }

    @NonNull
    @Override
    public SnackManageGoodsHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_snack_manage_list_goods, parent, false);
        return new SnackManageGoodsAdapter.SnackManageGoodsHolder(root);
    }

    /**
     * Both setters store the callback and return this, so they can be chained after construction.
     */
    public SnackManageGoodsAdapter setCoverClickListener(Callback<StoreHousePropListGoodsItem.PropBean> listener) {
        this.coverClickListener = listener;
        return this;
    }

    public SnackManageGoodsAdapter setDkpClickListener(Callback<StoreHousePropListGoodsItem.PropBean> listener) {
        this.dkpClickListener = listener;
        return this;
    }
}
