/*
 * Binds shopping cart items to the goods rows inside an order card. Each row shows a cover image,
 * a tag chosen from the package and rent flags, the first attribute, the title, the quantity, the
 * selected attributes and the total price. Tapping a row opens the clothes detail screen for that
 * item's product id.
 */
package app.clothes.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.shopping.clothes.ClothesDetailActivity;
import com.peltebex.halozhuge.shopping.clothes.bean.ShoppingCartItem;

import app.util2.CollectionUtils;
import app.util3.TextHelper;
import me.drakeet.multitype.ItemViewBinder;
import ui.click.DebouncedClickListener;

/**
 * @Description:订单 订单卡片下商品列表适配器
 */
public class OrderGoodsAdapter extends ItemViewBinder<ShoppingCartItem, OrderGoodsAdapter.GoodsHolder> {

    public GoodsClickListener listener;

    @Override
    public void onBindViewHolder(@NonNull GoodsHolder holder, @NonNull ShoppingCartItem item) {
        holder.cover.loadImage(item.cover, HLLoadingImageView.Type.MIDDLE);
        // A package_id that is neither empty nor "0" always gets the package tag, whatever is_rent
        // holds. Otherwise is_rent "1" gives the rent tag, "2" the upgrade tag, and any other
        // value, including null, the sell tag. For example, package_id "0" with is_rent "2" shows
        // the upgrade tag.
        if (TextUtils.isEmpty(item.package_id) || "0".equals(item.package_id)) {
            if ("1".equals(item.is_rent)) {
                holder.tag.setImageResource(R.drawable.dress_tag_rent);
            } else if ("2".equals(item.is_rent)) {
                holder.tag.setImageResource(R.drawable.dress_tag_upgrade);
            } else {
                holder.tag.setImageResource(R.drawable.dress_tag_sell);
            }
        } else {
            holder.tag.setImageResource(R.drawable.dress_tag_package);
        }

        // Only the first entry of attr is shown. When the list is empty a "-" is written instead,
        // so a recycled row never keeps the previous item's text.
        if (!CollectionUtils.isEmpty(item.attr)) {
            holder.rentPrice.setText(item.attr.get(0));
        } else {
            holder.rentPrice.setText("-");
        }

        holder.title.setText(item.product_name);
        // The quantity string is shown as stored, so num "3" displays as "x3".
        holder.num.setText("x" + item.num);

        holder.selectAttribute.setText(TextHelper.emptyToDash(item.product_attr));
        holder.price.setText("¥" + item.total_price);


        // Each bind replaces the row's listener, so a recycled row always opens the product
        // captured in its latest bind.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                ClothesDetailActivity.start(holder.itemView.getContext(), item.product_id);
            }
        });

    }

    @NonNull
    @Override
    public GoodsHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_order_list_goods, parent, false);
        return new GoodsHolder(view);
    }

    /**
     * Holds the row's views, looked up once when the row is inflated and reused on every later
     * bind.
     */
    public static class GoodsHolder extends RecyclerView.ViewHolder {

        public HLLoadingImageView cover;
        public ImageView tag;
        public TextView title, price, rentPrice, size, style, num, selectAttribute;

        public GoodsHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_clover);
            tag = itemView.findViewById(R.id.iv_tag);
            title = itemView.findViewById(R.id.tv_title);
            price = itemView.findViewById(R.id.tv_price);
            rentPrice = itemView.findViewById(R.id.tv_rent_price);
            size = itemView.findViewById(R.id.tv_size);
            style = itemView.findViewById(R.id.tv_style);
            num = itemView.findViewById(R.id.tv_num);
            selectAttribute = itemView.findViewById(R.id.tv_select_attribute);
        }
    }

    /**
     * Returns this so the setter can be chained after construction.
     */
    public OrderGoodsAdapter setListener(GoodsClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Callback type that receives the tapped cart item.
     */
    public interface GoodsClickListener {
        void onGoodsClick(ShoppingCartItem item);
    }

}
