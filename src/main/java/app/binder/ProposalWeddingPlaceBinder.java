/*
 * Binds one venue card in a proposal. Items with is_case "1" show their tag in the price slot,
 * show a status bar only when is_first is "1", and always hide the bottom bar. Other items show
 * "¥" plus sell_price, show the bottom bar only when is_show_bottom is "1", and always hide the
 * status bar. The card border follows is_selected, and taps on the content area go to an optional
 * OnPlaceClickListener. The swipe menu is switched off on every bind.
 */
package app.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.homepage.bean.ProposalWeddingPlaceItem;
import com.peltebex.hlmultitype.views.HLSwipeMenuLayout;

import me.drakeet.multitype.ItemViewBinder;
import ui.click.DebouncedClickListener;

/**
 * 婚礼场地
 */
public class ProposalWeddingPlaceBinder extends ItemViewBinder<ProposalWeddingPlaceItem, ProposalWeddingPlaceBinder.PlaceViewHolder> {

    public interface OnPlaceClickListener {
        void onPlaceClick(ProposalWeddingPlaceItem item);
    }

    /**
     * Set through the chained setter and read when the tap happens; null means taps do nothing.
     */
    private OnPlaceClickListener clickListener;

    @NonNull
    @Override
    public PlaceViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_proposal_wedding_place, parent, false);
        return new PlaceViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull PlaceViewHolder holder, @NonNull ProposalWeddingPlaceItem item) {
        // Swiping is disabled on every bind regardless of the item's data, so the swipe menu never
        // opens for these cards.
        holder.swipeMenuLayout.setSwipeEnable(false);


        // Every branch sets the visibility of both the status bar and the bottom bar, so a
        // recycled card never keeps the previous item's bars.
        if("1".equals(item.is_case)) {
            holder.priceView.setText(item.tag);
            if("1".equals(item.is_first)) {
                holder.statusBarView.setVisibility(View.VISIBLE);
            }else{
                holder.statusBarView.setVisibility(View.GONE);
            }
            holder.bottomView.setVisibility(View.GONE);
        }else {
            if("1".equals(item.is_show_bottom)) {
                holder.bottomView.setVisibility(View.VISIBLE);
            }else{
                holder.bottomView.setVisibility(View.GONE);
            }
            holder.statusBarView.setVisibility(View.GONE);
            // Shows the price with a "¥" prefix; for example, sell_price "1200" displays as
            // "¥1200".
            holder.priceView.setText("¥" + item.sell_price);
        }
        holder.nameView.setText(item.name);
        // The selected and unselected states use two different bordered backgrounds, and one of
        // them is always applied, which resets recycled cards.
        if (item.is_selected) {
            holder.contentLayout.setBackgroundResource(R.drawable.btn_ffffff_bg_0c8eff_w1dp_c6);
        } else {
            holder.contentLayout.setBackgroundResource(R.drawable.btn_ffffff_bg_d0d5dd_w1dp_c6);
        }

        // A per-bind listener captures this card's item, so the callback receives the venue that
        // is currently shown.
        holder.contentLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (clickListener != null)
                    clickListener.onPlaceClick(item);
            }
        });
    }

    /**
     * Caches the card's child views once; the swipe layout is looked up only so that binding can
     * disable it.
     */
    public static class PlaceViewHolder extends RecyclerView.ViewHolder {
        public View leftView;
        private LinearLayout contentLayout;
        private TextView nameView;
        public View rightView;
        private TextView priceView;
        private View statusBarView;
        private View bottomView;

        private HLSwipeMenuLayout swipeMenuLayout;


        public PlaceViewHolder(@NonNull View itemView) {
            super(itemView);
            leftView = itemView.findViewById(R.id.view_left);
            contentLayout = itemView.findViewById(R.id.ll_content);
            nameView = itemView.findViewById(R.id.tv_name);
            rightView = itemView.findViewById(R.id.view_right);
            priceView = itemView.findViewById(R.id.tv_price);
            statusBarView = itemView.findViewById(R.id.view_status_bar);
            bottomView = itemView.findViewById(R.id.view_bottom);
            swipeMenuLayout = itemView.findViewById(R.id.swipeMenuLayout);
        }
    }


    /**
     * Returns this so the setter can be chained where the binder is registered.
     */
    public ProposalWeddingPlaceBinder setClickListener(OnPlaceClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

}
