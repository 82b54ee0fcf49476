/*
 * Binds purchase-record rows for StoreHousePropListGoodsItem.PropBean. Each row shows the product
 * cover, product name, formatted creation time, quantity, total price as a deduction, and the
 * buyer's avatar and display name. Cover taps go to coverClickListener, which is read at click
 * time and ignored while null. The chained setters store the callbacks on public fields.
 */
package app.adapter2;

import android.annotation.SuppressLint;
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
import com.peltebex.halozhuge.execute.bean.StoreHousePropListGoodsItem;

import app.image2.ImageLoader2;
import de.hdodenhof.circleimageview.CircleImageView;
import me.drakeet.multitype.ItemViewBinder;
import library.util.Callback;
import ui.click.DebouncedClickListener;

public class SnackPurchaseRecordAdapter extends ItemViewBinder<StoreHousePropListGoodsItem.PropBean, SnackPurchaseRecordAdapter.SnackPurchaseRecordHolder> {

    public static class SnackPurchaseRecordHolder extends RecyclerView.ViewHolder {
        public LinearLayout mainLayout;
        public HLLoadingImageView cover;
        public TextView nameView;
        public TextView subTitleView;
        public TextView numView;
        public TextView priceView;
        public CircleImageView avatar;
        public TextView userNameView;

        public SnackPurchaseRecordHolder(View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.ll_main);
            cover = itemView.findViewById(R.id.iv_cover);
            nameView = itemView.findViewById(R.id.tv_name);
            subTitleView = itemView.findViewById(R.id.tv_sub_title);
            priceView = itemView.findViewById(R.id.tv_dkp);
            avatar = itemView.findViewById(R.id.iv_avatar);
            userNameView = itemView.findViewById(R.id.tv_user_name);
            numView = itemView.findViewById(R.id.tv_num);
        }
    }

    public Callback<StoreHousePropListGoodsItem.PropBean> coverClickListener;
    public Callback<StoreHousePropListGoodsItem.PropBean> actionListener;

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull SnackPurchaseRecordHolder holder, @NonNull StoreHousePropListGoodsItem.PropBean item) {

        holder.cover.loadImage(item.cover, HLLoadingImageView.Type.MIDDLE);
        holder.nameView.setText(item.product_name);
        holder.subTitleView.setText(item.format_created_at);
        // The quantity is shown after a fixed prefix, for example a num of 2 gives "数量: 2".
        holder.numView.setText("数量: " + item.num);

        // The total is shown as a deduction, for example a total_price of 20 gives "-20 DKP".
        holder.priceView.setText("-" + item.total_price + " DKP");
        // A new listener is attached on every bind, so a recycled holder passes on the item it
        // currently shows.
        holder.cover.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (coverClickListener != null) {
                    coverClickListener.onResult(item);
                }
            }
        });

        // The buyer's avatar is loaded through ImageLoader2 with centerCrop and noTransform into
        // the circular view. This line and those below dereference item.user, so every bound item
        // needs a user.
        ImageLoader2.withContext(holder.itemView.getContext())
                .setUrl(item.user.avatar)
                .centerCrop()
                .noTransform()
                .into(holder.avatar);
        // The plain name is set first and replaced only when alias_name is non-empty. For example,
        // alias "A" with name "B" shows "A(B)", while an empty alias leaves just "B".
        holder.userNameView.setText(item.user.name);
        if (!TextUtils.isEmpty(item.user.alias_name)) {
            holder.userNameView.setText(item.user.alias_name + "(" + item.user.name + ")");
        }
    }

    @NonNull
    @Override
    public SnackPurchaseRecordHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_snack_purchase_record, parent, false);
        return new SnackPurchaseRecordHolder(root);
    }

    public SnackPurchaseRecordAdapter setCoverClickListener(Callback<StoreHousePropListGoodsItem.PropBean> handler) {
        this.coverClickListener = handler;
        return this;
    }

    public SnackPurchaseRecordAdapter setActionListener(Callback<StoreHousePropListGoodsItem.PropBean> listener) {
        this.actionListener = listener;
        return this;
    }
}
