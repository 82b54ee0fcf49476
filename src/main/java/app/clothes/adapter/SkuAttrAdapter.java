/*
 * Shows one SKU attribute as a label/value row in a MultiType list. onCreateViewHolder inflates
 * the attribute layout, and the holder caches its two text views. onBindViewHolder then copies the
 * attribute's label and value into them, with no formatting or visibility changes, so a recycled
 * row only needs both texts overwritten.
 */
package app.clothes.adapter;

import me.drakeet.multitype.ItemViewBinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.shopping.clothes.bean.SkuItem;

public class SkuAttrAdapter extends ItemViewBinder<SkuItem.AttrBean,SkuAttrAdapter.SkuAttrViewHolder> {
    @Override
    public void onBindViewHolder(@NonNull SkuAttrViewHolder holder, @NonNull SkuItem.AttrBean attrBean) {
        holder.labelText.setText(attrBean.label);
        holder.valueText.setText(attrBean.value);
    }

    @Override
    @NonNull
    public SkuAttrViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View inflate = inflater.inflate(R.layout.item_clothes_detail_goods_attr, parent, false);
        return new SkuAttrViewHolder(inflate);
    }

    /**
     * The two views are looked up once per inflated row, so later binds only replace text.
     */
    public static class SkuAttrViewHolder extends RecyclerView.ViewHolder {
        public TextView labelText;
        public TextView valueText;
        public SkuAttrViewHolder(@NonNull View itemView) {
            super(itemView);
            labelText = itemView.findViewById(R.id.tv_label);
            valueText = itemView.findViewById(R.id.tv_value);
        }
    }
}
