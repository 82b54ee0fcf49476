/*
 * Binds one place option card showing a name, a price or tag line, an optional status bar and a
 * selected or unselected border, inside a swipe layout whose swiping is turned off. A tap passes
 * the item to one optional listener. is_selected is only read here, so any change to it shows up
 * only after a rebind.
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

public class ProposalWeddingPlaceBinder2 extends ItemViewBinder<ProposalWeddingPlaceItem, ProposalWeddingPlaceBinder2.WeddingPlaceViewHolder> {

    private OnPlaceClickListener clickListener;


    public interface OnPlaceClickListener {
        void onPlaceClick(ProposalWeddingPlaceItem item);
    }

    @Override
    public void onBindViewHolder(@NonNull WeddingPlaceViewHolder holder, @NonNull ProposalWeddingPlaceItem item) {
        // Turned off on every bind so that no recycled holder can be swiped open.
        holder.swipeMenu.setSwipeEnable(false);

        // Recommended items ("1") get a disabled content area, and a disabled view does not
        // deliver clicks, so the listener set below does not fire for them; any other value
        // re-enables the area.
        if ("1".equals(item.is_recommend)) {
            holder.contentLayout.setEnabled(false);
        } else {
            holder.contentLayout.setEnabled(true);
        }

        // Case items show their tag in the price text and show the status bar only when is_first
        // is "1". Other items always hide the bar and show sell_price after a currency sign, so
        // 2999 becomes "¥2999".
        if ("1".equals(item.is_case)) {
            holder.priceText.setText(item.tag);
            if ("1".equals(item.is_first)) {
                holder.statusBarView.setVisibility(View.VISIBLE);
            } else {
                holder.statusBarView.setVisibility(View.GONE);
            }
        } else {
            holder.statusBarView.setVisibility(View.GONE);
            holder.priceText.setText("¥" + item.sell_price);
        }

        holder.nameText.setText(item.name);

        // The border reflects is_selected as of this bind only; nothing in this binder changes the
        // flag.
        if (item.is_selected) {
            holder.contentLayout.setBackgroundResource(R.drawable.btn_ffffff_bg_0c8eff_w1dp_c6);
        } else {
            holder.contentLayout.setBackgroundResource(R.drawable.btn_ffffff_bg_d0d5dd_w1dp_c6);
        }

        // Each bind sets a new debounced listener that captures this item, so a recycled holder
        // reports the item it currently shows.
        holder.contentLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (clickListener != null) {
                    clickListener.onPlaceClick(item);
                }
            }
        });
    }

    @NonNull
    @Override
    public WeddingPlaceViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_proposal_wedding_place, parent, false);
        return new WeddingPlaceViewHolder(view);
    }


    /**
     * Returns this for chaining; with a null listener, taps do nothing.
     */
    public ProposalWeddingPlaceBinder2 setListener(OnPlaceClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    /**
     * ViewHolder for the place item
     */
    public static class WeddingPlaceViewHolder extends RecyclerView.ViewHolder {
        private View leftView;
        public LinearLayout contentLayout;
        private TextView nameText;
        private View rightView;
        private TextView priceText;
        private View statusBarView;
        private HLSwipeMenuLayout swipeMenu;

        public WeddingPlaceViewHolder(View itemView) {
            super(itemView);
            leftView = itemView.findViewById(R.id.view_left);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_content);
            nameText = itemView.findViewById(R.id.tv_name);
            rightView = itemView.findViewById(R.id.view_right);
            priceText = itemView.findViewById(R.id.tv_price);
            swipeMenu = itemView.findViewById(R.id.swipeMenuLayout);
            statusBarView = itemView.findViewById(R.id.view_status_bar);
        }
    }
}
