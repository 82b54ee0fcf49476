/*
 * Binds one shopping-cart item row in a multi-type RecyclerView list. onCreateViewHolder inflates
 * the row, and CartItemViewHolder caches its child views. onBindViewHolder fills those views from
 * a ShoppingCartItem, choosing the tag, price text and edit button by the item's is_rent code. It
 * also wires delete, open, select and edit clicks to the CartItemListener set through setListener.
 * The listener field is read when a click happens, so it can be set or replaced after rows are
 * bound. With no listener, only the select toggle still has an effect: it flips and shows
 * is_selected on the item.
 */
package app.clothes.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewBinder;
import ui.click.DebouncedClickListener;
import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.shopping.clothes.bean.ShoppingCartItem;
import com.peltebex.hlmultitype.views.HLSwipeMenuLayout;

public class ShoppingCartAdapter extends ItemViewBinder<ShoppingCartItem, ShoppingCartAdapter.CartItemViewHolder> {

    /**
     * May stay null. Every click callback checks it before calling, so clicks are simply dropped
     * until setListener is called.
     */
    public CartItemListener listener;

    @NonNull
    @Override
    public CartItemViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View rootView = layoutInflater.inflate(R.layout.item_shopping_cart, viewGroup, false);
        return new CartItemViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull final CartItemViewHolder viewHolder, @NonNull final ShoppingCartItem bean) {
        // Set on every bind because a recycled holder still shows the previous item's selection
        // state.
        viewHolder.getSelectIcon().setSelected(bean.is_selected);
        viewHolder.getCover().loadImage(bean.cover, HLLoadingImageView.Type.MIDDLE);
        // The equals call is on the literal, so a null is_rent falls to the sale branch. "1" shows
        // the rental label with rent_price plus deposit cash_price. "2" shows the upgrade label
        // with the same two prices. Anything else shows the retail price. Each branch sets the
        // edit button's visibility both ways, so a recycled row never keeps a stale state. Only
        // the "1" and "2" rows can be edited.
        if ("1".equals(bean.is_rent)) {
            viewHolder.getTagIcon().setImageResource(R.drawable.dress_tag_rent);
            viewHolder.getPriceText().setText("租赁价¥" + bean.rent_price + " + 押金¥" + bean.cash_price);
            viewHolder.getEditButton().setVisibility(View.VISIBLE);
        } else if ("2".equals(bean.is_rent)) {
            viewHolder.getTagIcon().setImageResource(R.drawable.dress_tag_upgrade);
            viewHolder.getPriceText().setText("升级价¥" + bean.rent_price + " + 押金¥" + bean.cash_price);
            viewHolder.getEditButton().setVisibility(View.VISIBLE);
        } else {
            viewHolder.getTagIcon().setImageResource(R.drawable.dress_tag_sell);
            viewHolder.getPriceText().setText("零售价¥" + bean.price);
            viewHolder.getEditButton().setVisibility(View.GONE);
        }
        viewHolder.getTitleText().setText(bean.product_name);
        viewHolder.getAttributeText().setText(bean.product_attr);

        // total_price is shown exactly as stored; no formatting or arithmetic is done here.
        viewHolder.getTotalPriceText().setText(bean.total_price);
        viewHolder.getSwipeMenu().setSwipeEnable(true);
        // Listeners are replaced on every bind. Each anonymous listener captures the bean of this
        // bind, so a callback always reports the item the row currently shows.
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
                // The bean is changed in place before the listener is told. A row going from
                // unselected to selected passes a bean whose is_selected is already true. The icon
                // is updated directly instead of through an adapter refresh.
                bean.is_selected = !bean.is_selected;
                viewHolder.getSelectIcon().setSelected(bean.is_selected);
                if (listener != null) {
                    listener.onSelectChanged(bean);
                }
            }
        });
        viewHolder.getEditButton().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onEdit(bean);
                }
            }
        });
    }


    /**
     * Returns this, so the binder can be created and given its listener in one expression.
     */
    public ShoppingCartAdapter setListener(CartItemListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Finds every child view once in the constructor. Fields are public and are also reached
     * through the getters used in onBindViewHolder.
     */
    public static class CartItemViewHolder extends RecyclerView.ViewHolder {

        public HLSwipeMenuLayout swipeMenu;
        public ImageView deleteButton;
        public RelativeLayout cardLayout;
        public CardView card;
        public ImageView selectIcon;
        public HLLoadingImageView coverImage;
        public ImageView tagIcon;
        public TextView titleText;
        public LinearLayout attributeLayout;
        public TextView attributeText;
        public TextView priceText;
        public TextView totalPriceText;
        public ImageView editButton;
        public View clickView;

        public CartItemViewHolder(@NonNull View v) {
            super(v);
            swipeMenu = v.findViewById(R.id.swipeMenuLayout);
            deleteButton = v.findViewById(R.id.iv_delete);
            cardLayout = v.findViewById(R.id.fl_card);
            card = v.findViewById(R.id.cv_card);
            selectIcon = v.findViewById(R.id.iv_select);
            coverImage = v.findViewById(R.id.iv_clover);
            tagIcon = v.findViewById(R.id.iv_tag);
            titleText = v.findViewById(R.id.tv_title);
            attributeLayout = v.findViewById(R.id.ll_select_attribute);
            attributeText = v.findViewById(R.id.tv_select_attribute);
            priceText = v.findViewById(R.id.tv_price);
            totalPriceText = v.findViewById(R.id.tv_total_price);
            editButton = v.findViewById(R.id.iv_edit);
            clickView=v.findViewById(R.id.view_click);
        }

        public HLLoadingImageView getCover() {
            return coverImage;
        }

        public ImageView getDeleteButton() {
            return deleteButton;
        }

        public ImageView getEditButton() {
            return editButton;
        }

        public ImageView getSelectIcon() {
            return selectIcon;
        }

        public ImageView getTagIcon() {
            return tagIcon;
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

        public TextView getTotalPriceText() {
            return totalPriceText;
        }

        public View getClickView() {
            return clickView;
        }
    }

    /**
     * Receives the row's four user actions, each with the bound item. Selection has already been
     * toggled on the item when onSelectChanged runs.
     */
    public interface CartItemListener {
        void onDelete(ShoppingCartItem bean);

        void onEdit(ShoppingCartItem bean);

        void onSelectChanged(ShoppingCartItem bean);

        void onItemClick(ShoppingCartItem bean);
    }
}
