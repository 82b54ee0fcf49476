/*
 * Binds one wedding venue option of a proposal as a swipeable cell showing a name and a price
 * line. The frame follows is_selected, and swiping to reveal delete is turned off for recommended
 * venues that have no hotel id. Tapping delete passes the venue to clickListener and closes the
 * menu. A long press opens a dialog with the venue name and the price line; the dialog reads the
 * price line back from the view, so it always matches what this bind displayed.
 */
package app.binder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.homepage.bean.ProposalWeddingPlaceItem;
import com.peltebex.halozhuge.statistics.bean.StatisticsLabelValueItem;
import com.peltebex.hlmultitype.views.HLSwipeMenuLayout;

import me.drakeet.multitype.ItemViewBinder;
import library.util.Callback;
import ui.click.DebouncedClickListener;

/**
 * 策划案婚礼地点
 */
public class ProposalWeddingPlaceAdapter extends ItemViewBinder<ProposalWeddingPlaceItem, ProposalWeddingPlaceAdapter.ProposalWeddingPlaceViewHolder> {

    /**
     * Receives the venue whose delete button was tapped; this adapter does not remove the venue
     * from any list itself.
     */
    public Callback<ProposalWeddingPlaceItem> clickListener;

    public ProposalWeddingPlaceAdapter setClickListener(Callback<ProposalWeddingPlaceItem> listener1) {
        clickListener = listener1;
        return this;
    }

    @Override
    public void onBindViewHolder(@NonNull final ProposalWeddingPlaceViewHolder holder, @NonNull final ProposalWeddingPlaceItem item) {

        // Case venues ("1") show their tag instead of a price; all others show the sale price
        // after a ¥ sign, so sell_price 3000 gives "¥3000".
        if ("1".equals(item.is_case)) {
            holder.priceView.setText(item.tag);
        } else {
            holder.priceView.setText("¥" + item.sell_price);
        }

        holder.nameView.setText(item.name);

        if (item.is_selected) {
            holder.contentLayout.setBackgroundResource(R.drawable.btn_ffffff_bg_0c8eff_w1dp_c6);
        } else {
            holder.contentLayout.setBackgroundResource(R.drawable.btn_ffffff_bg_d0d5dd_w1dp_c6);
        }

        // Both conditions must hold: a recommended venue that has a hotel id can still be swiped.
        if ("1".equals(item.is_recommend) && TextUtils.isEmpty(item.hotel_id)) {
            holder.swipeMenuLayout.setSwipeEnable(false);
        } else {
            holder.swipeMenuLayout.setSwipeEnable(true);
        }

        holder.deleteView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (clickListener != null) {
                    clickListener.onResult(item);
                }
                // The menu closes after the callback whether or not a listener is set.
                holder.swipeMenuLayout.closeMenu();
            }
        });

        holder.contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                StatisticsLabelValueItem.TipsBean tipsBean = new StatisticsLabelValueItem.TipsBean();
                tipsBean.title = "场地信息";
                tipsBean.content = item.name + "\n" + holder.priceView.getText().toString();
                // The cast requires the row's context to be an Activity.
                DetailDialogFactory.createWeightingDescDialog((Activity) holder.itemView.getContext(), tipsBean).show();
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
    }

    @NonNull
    @Override
    public ProposalWeddingPlaceViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_proposal_wedding_place, parent, false);
        return new ProposalWeddingPlaceViewHolder(root);
    }

    /**
     * 用ViewHolder显示
     */
    public static class ProposalWeddingPlaceViewHolder extends RecyclerView.ViewHolder {
        public View leftView;// 左分割线
        public LinearLayout contentLayout;
        public TextView nameView;
        public View rightView;// 右分割线
        public TextView priceView;

        public TextView addMoreView;

        public HLSwipeMenuLayout swipeMenuLayout;
        public ImageView deleteView;

        public ProposalWeddingPlaceViewHolder(@NonNull View root) {
            super(root);

            leftView = root.findViewById(R.id.view_left);

            contentLayout = root.findViewById(R.id.ll_content);
            nameView = root.findViewById(R.id.tv_name);

            rightView = root.findViewById(R.id.view_right);

            priceView = root.findViewById(R.id.tv_price);

            addMoreView = root.findViewById(R.id.tv_add_more);

            swipeMenuLayout = root.findViewById(R.id.swipeMenuLayout);
            deleteView = root.findViewById(R.id.iv_delete);
        }
    }
}
