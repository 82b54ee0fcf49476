/*
 * Binds one clothes goods row: cover, title, subtitle, a leading price with its label, the
 * original price and two tag icons driven by "1" flags. The constructor flags are fixed for the
 * binder. Only packageMode on with rentMode off switches the leading price and its label to the
 * package price; every other combination shows the rent price. Taps go to itemClickListener, which
 * is filled through a chaining setter.
 */
package app.clothes.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesListGoodsItem;

import library.util.Callback;
import me.drakeet.multitype.ItemViewBinder;
import ui.click.DebouncedClickListener;

public class GoodsListAdapter extends ItemViewBinder<ClothesListGoodsItem, GoodsListAdapter.GoodsViewHolder> {

    public boolean packageMode;
    public String pageTag;
    public boolean rentMode;


    /**
     * The flags are fixed for the life of the binder, so every row it binds uses the same pricing
     * mode.
     */
    public GoodsListAdapter(boolean packageMode, String pageTag, boolean rentMode) {
        this.packageMode = packageMode;
        this.pageTag = pageTag;
        this.rentMode = rentMode;

    }


    @Override
    public void onBindViewHolder(@NonNull GoodsViewHolder holder, @NonNull ClothesListGoodsItem item) {
        // Only the first row shows the top spacer; the else branch hides it again on recycled
        // holders.
        if (getPosition(holder) == 0) {
            holder.topView.setVisibility(View.VISIBLE);
        } else {
            holder.topView.setVisibility(View.GONE);
        }
        //封面
        holder.coverImage.loadImage(item.cover, HLLoadingImageView.Type.MIDDLE);
        //标题
        holder.titleText.setText(item.name);
        holder.subtitleText.setText(item.subtitle);

        //租赁价格
        if(packageMode&&!rentMode){
            // Package mode example: packageMode true and rentMode false with package_price "199"
            // shows ¥199; any other flag pair shows rent_price.
            holder.rentPriceText.setText("¥" + item.package_price);
        }else {
            holder.rentPriceText.setText("¥" + item.rent_price);
        }

        //原价
        holder.salePriceText.setText("¥" + item.price);
        //点击
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The field is read when the tap happens, so a listener set after the row was
                // bound still receives later taps.
                if (itemClickListener != null) {
                    itemClickListener.onResult(item);
                }
            }
        });

        // Same condition as the price above, so the label always names the price that is shown.
        if(packageMode&&!rentMode){
            holder.priceBeforeText.setText("套餐价：");
        }else {
            holder.priceBeforeText.setText("租赁价：");
        }

        // Each tag icon is shown only when its flag is exactly "1"; any other value, null
        // included, hides it, which also resets recycled rows.
        if ("1".equals(item.is_licheng)) {
            holder.dressTag2Image.setVisibility(View.VISIBLE);
        } else {
            holder.dressTag2Image.setVisibility(View.GONE);
        }
        if ("1".equals(item.is_inexpensive)) {
            holder.dressTagImage.setVisibility(View.VISIBLE);
        } else {
            holder.dressTagImage.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public GoodsViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflates item_search_clothes without attaching it; RecyclerView adds the view itself.
        View view = inflater.inflate(R.layout.item_search_clothes, parent, false);
        return new GoodsViewHolder(view);
    }

    /**
     * Called with the tapped item; when it is null, taps do nothing.
     */
    public Callback<ClothesListGoodsItem> itemClickListener;

    /**
     * Stores the callback and returns this so it can be chained after the constructor.
     */
    public GoodsListAdapter setItemClickListener(Callback<ClothesListGoodsItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }

    /**
     * Caches the row's child views; rentPriceLayout and salePriceLayout are looked up but not
     * changed by this binder.
     */
    public static class GoodsViewHolder extends RecyclerView.ViewHolder {
        /**
         * 封面
         */
        public HLLoadingImageView coverImage;

        /**
         * 上边空开
         */
        public View topView;

        /**
         * 标题
         */
        public TextView titleText;

        /**
         * 副标题
         */
        public TextView subtitleText;

        /**
         * 租赁价格
         */
        public TextView rentPriceText;

        /**
         * 原价
         */
        public TextView salePriceText;

        /**
         * 租赁价容器
         */
        public LinearLayout rentPriceLayout;

        public TextView priceBeforeText;

        /**
         * Every id must exist in item_search_clothes, or its field stays null and the first bind
         * that uses it throws.
         */
        public GoodsViewHolder(View view) {
            super(view);
            coverImage = view.findViewById(R.id.iv_cover);
            topView = view.findViewById(R.id.view_top);
            titleText = view.findViewById(R.id.tv_title);
            subtitleText = view.findViewById(R.id.tv_subtitle);
            rentPriceText = view.findViewById(R.id.tv_rent_price);
            salePriceText = view.findViewById(R.id.tv_sale_price);
            rentPriceLayout = view.findViewById(R.id.ll_rent_price);
            priceBeforeText = view.findViewById(R.id.tv_price_before);
            dressTagImage = view.findViewById(R.id.iv_dress_tag);
            dressTag2Image = view.findViewById(R.id.iv_dress_tag2);
            salePriceLayout = view.findViewById(R.id.ll_sale_price);
        }

        /**
         * 低价
         */
        public ImageView dressTagImage;

        /**
         * 绿色低价
         */
        public ImageView dressTag2Image;

        /**
         * 销售价
         */
        public LinearLayout salePriceLayout;

    }
}
