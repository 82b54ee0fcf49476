/*
 * Binds shopping-cart items to order-confirmation rows. Each row shows a cover, a type tag icon, a
 * pricing line that depends on the kind of purchase, the product name, its attributes, the
 * quantity and the total price. ConfirmOrderViewHolder looks up the views once. onBindViewHolder
 * picks the tag and pricing text from package_id and is_rent, then fills the fields shared by all
 * kinds. Row taps go to the OnItemClickListener set through setListener, which is read when a tap
 * arrives.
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
import com.peltebex.halozhuge.shopping.clothes.bean.ShoppingCartItem;

import me.drakeet.multitype.ItemViewBinder;
import ui.click.DebouncedClickListener;

public class ConfirmOrderAdapter extends ItemViewBinder<ShoppingCartItem, ConfirmOrderAdapter.ConfirmOrderViewHolder> {


    /**
     * May be null, in which case row taps do nothing.
     */
    public OnItemClickListener listener;


    @NonNull
    @Override
    public ConfirmOrderAdapter.ConfirmOrderViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_confirm_order, parent, false);
        return new ConfirmOrderViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ConfirmOrderViewHolder viewHolder, @NonNull ShoppingCartItem item) {
        viewHolder.cover.loadImage(item.cover, HLLoadingImageView.Type.MIDDLE);
        // a recycled holder may still have these hidden by the retail branch
        viewHolder.tagIcon.setVisibility(View.VISIBLE);
        viewHolder.rentPriceText.setVisibility(View.VISIBLE);
        // Package pricing wins over rent: any package_id other than empty or "0" selects it, even
        // when is_rent is "1". For example, package_id "0" with is_rent "2" falls through to the
        // upgrade branch.
        if(!TextUtils.isEmpty(item.package_id) && !"0".equals(item.package_id)){
            viewHolder.tagIcon.setImageResource(R.drawable.dress_tag_package);
            viewHolder.rentPriceText.setText("套餐价¥"+item.package_price+" + "+"押金¥"+item.cash_price);
        }else if ("1".equals(item.is_rent)) {
            viewHolder.tagIcon.setImageResource(R.drawable.dress_tag_rent);
            viewHolder.rentPriceText.setText("租赁价¥"+item.rent_price+" + "+"押金¥"+item.cash_price);
        } else if ("2".equals(item.is_rent)){
            viewHolder.tagIcon.setImageResource(R.drawable.dress_tag_upgrade);
            viewHolder.rentPriceText.setText("升级价¥"+item.rent_price+" + "+"押金¥"+item.cash_price);
        }else{
            viewHolder.tagIcon.setImageResource(R.drawable.dress_tag_sell);
            viewHolder.rentPriceText.setText("零售价¥"+item.price);
            viewHolder.tagIcon.setVisibility(View.INVISIBLE);
            viewHolder.rentPriceText.setVisibility(View.INVISIBLE);
        }

        viewHolder.titleText.setText(item.product_name);
        viewHolder.selectAttributeText.setText(item.product_attr);
        // num and total_price are concatenated as given. For example, num 2 gives "x2", and
        // total_price 59.9 gives "¥59.9".
        viewHolder.numText.setText("x" + item.num);
        viewHolder.priceText.setText("¥" + item.total_price);
        viewHolder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if(listener!=null){
                    listener.onItemClick(item);
                }
            }
        });
    }


    public static class ConfirmOrderViewHolder extends RecyclerView.ViewHolder {

        public HLLoadingImageView cover;
        public ImageView tagIcon;
        public TextView titleText, styleText, sizeText;
        public TextView rentPriceText, priceText;
        public TextView selectAttributeText;

        public TextView numText;

        public ConfirmOrderViewHolder(View itemView) {
            super(itemView);
            cover = (HLLoadingImageView) itemView.findViewById(R.id.iv_clover);
            tagIcon = (ImageView) itemView.findViewById(R.id.iv_tag);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            priceText = (TextView) itemView.findViewById(R.id.tv_price);
            rentPriceText = (TextView) itemView.findViewById(R.id.tv_rent_price);
            sizeText = (TextView) itemView.findViewById(R.id.tv_size);
            styleText = (TextView) itemView.findViewById(R.id.tv_style);
            numText = (TextView) itemView.findViewById(R.id.tv_num);
            selectAttributeText = (TextView) itemView.findViewById(R.id.tv_select_attribute);
        }
    }

    /**
     * Returns this so the adapter can be created and wired in one expression.
     */
    public ConfirmOrderAdapter setListener(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Callback that receives the cart item of the tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(ShoppingCartItem item);
    }
}
