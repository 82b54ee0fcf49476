/*
 * Binds a shopping-cart item row for the theme cart list. This row always shows the upgrade price
 * plus deposit, whatever is_rent holds, and shows a subject badge when is_subject is "1". One text
 * line joins the product attributes and the quantity. Swiping is turned off for these rows. Clicks
 * go to the ThemeCartItemListener set through setListener, which is read at click time. The
 * attribute text triggers onEdit, and a separate change text triggers onChange.
 */
package app.clothes.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewBinder;
import ui.click.DebouncedClickListener;
import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.shopping.clothes.bean.ShoppingCartItem;
import com.peltebex.hlmultitype.views.HLSwipeMenuLayout;

public class ThemeShoppingCartAdapter extends ItemViewBinder<ShoppingCartItem, ThemeShoppingCartAdapter.ThemeCartViewHolder> {

    public ThemeCartItemListener listener;

    @Override
    @NonNull
    public ThemeCartViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View rootView = layoutInflater.inflate(R.layout.item_shopping_cart_theme, viewGroup, false);
        return new ThemeCartViewHolder(rootView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final ThemeCartViewHolder viewHolder, @NonNull final ShoppingCartItem bean) {

        // The badge is set visible or gone on every bind, so a recycled row does not keep the
        // previous item's badge.
        if ("1".equals(bean.is_subject)) {
            viewHolder.getSubjectIcon().setVisibility(View.VISIBLE);
        } else {
            viewHolder.getSubjectIcon().setVisibility(View.GONE);
        }
        viewHolder.getSelectIcon().setSelected(bean.is_selected);
        viewHolder.getCover().loadImage(bean.cover, HLLoadingImageView.Type.MIDDLE);
        // Unlike ShoppingCartAdapter, there is no is_rent branch here; every theme row uses the
        // upgrade price label with rent_price and cash_price.
        viewHolder.getPriceText().setText("升级价¥" + bean.rent_price + " + 押金¥" + bean.cash_price);
        viewHolder.getTitleText().setText(bean.product_name);

        // Builds the attribute line, treating a null product_attr as empty. Attr "Red,M" with num
        // "2" gives "Red,M,2件". Empty attr with num "2" gives "2件". Attr "Red" with a null or
        // empty num gives "Red," with the trailing comma kept.
        String attr = bean.product_attr == null ? "" : bean.product_attr;
        String numText = bean.num;
        if (!TextUtils.isEmpty(attr)) {
            attr = attr + ",";
        }
        if (!TextUtils.isEmpty(numText)) {
            attr = attr + bean.num + "件";
        }
        viewHolder.getAttributeText().setText(attr);

        // Swiping is disabled here, while the plain cart binder enables it. The delete listener
        // below is still attached to the button.
        viewHolder.getSwipeMenu().setSwipeEnable(false);
        viewHolder.getDeleteButton().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onDelete(bean);
                }
            }
        });
        viewHolder.getClickView().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onItemClick(bean);
                }
            }
        });
        viewHolder.getSelectIcon().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Flips selection on the bean itself, then updates the icon before notifying, so
                // onSelectChanged sees the new value.
                bean.is_selected = !bean.is_selected;
                viewHolder.getSelectIcon().setSelected(bean.is_selected);
                if (listener != null) {
                    listener.onSelectChanged(bean);
                }
            }
        });
        // The attribute text doubles as the edit trigger; there is no separate edit button in this
        // row.
        viewHolder.getAttributeText().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onEdit(bean);
                }
            }
        });
        // Only this binder has a change action, and it is routed to onChange.
        viewHolder.getChangeText().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onChange(bean);
                }
            }
        });
    }


    public ThemeShoppingCartAdapter setListener(ThemeCartItemListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Caches the theme row's child views once. subjectLayout is read from the cv_card id.
     */
    public static class ThemeCartViewHolder extends RecyclerView.ViewHolder {

        public HLSwipeMenuLayout swipeMenu;
        public ImageView deleteButton;
        public FrameLayout subjectLayout;
        public ImageView subjectIcon;
        public ImageView selectIcon;
        public HLLoadingImageView coverImage;
        public TextView titleText;
        public TextView changeText;
        public LinearLayout attributeLayout;
        public TextView attributeText;
        public TextView priceText;
        public View clickView;

        public ThemeCartViewHolder(@NonNull View v) {
            super(v);
            swipeMenu = v.findViewById(R.id.swipeMenuLayout);
            deleteButton = v.findViewById(R.id.iv_delete);
            subjectIcon = v.findViewById(R.id.iv_subject);
            subjectLayout = v.findViewById(R.id.cv_card);
            selectIcon = v.findViewById(R.id.iv_select);
            coverImage = v.findViewById(R.id.iv_clover);
            titleText = v.findViewById(R.id.tv_title);
            changeText=v.findViewById(R.id.tv_change);
            attributeLayout = v.findViewById(R.id.ll_select_attribute);
            attributeText = v.findViewById(R.id.tv_select_attribute);
            priceText = v.findViewById(R.id.tv_price);
            clickView=v.findViewById(R.id.view_click);
        }

        public HLLoadingImageView getCover() {
            return coverImage;
        }

        public ImageView getDeleteButton() {
            return deleteButton;
        }

        public ImageView getSelectIcon() {
            return selectIcon;
        }

        public ImageView getSubjectIcon() {
            return subjectIcon;
        }

        public HLSwipeMenuLayout getSwipeMenu() {
            return swipeMenu;
        }

        public TextView getPriceText() {
            return priceText;
        }

        public TextView getAttributeText() {
            return attributeText;
        }

        public TextView getTitleText() {
            return titleText;
        }

        public TextView getChangeText() {
            return changeText;
        }

        public View getClickView() {
            return clickView;
        }
    }

    /**
     * Five row actions, each passed the bound item. onChange exists only for theme rows.
     */
    public interface ThemeCartItemListener {
        void onDelete(ShoppingCartItem bean);
        void onEdit(ShoppingCartItem bean);
        void onSelectChanged(ShoppingCartItem bean);
        void onItemClick(ShoppingCartItem bean);
        void onChange(ShoppingCartItem bean);
    }
}
