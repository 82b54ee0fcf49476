/*
 * Binds the header block of a proposal screen, which holds a title and two tap targets that open
 * other screens. The holder finds its views once. Each bind writes the title and replaces both
 * click handlers, which start activities using the row's own context. The binder holds no listener
 * or other state, so every instance behaves the same way.
 */
package app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.ProposalListActivity;
import com.peltebex.halozhuge.detail.SearchCustomerActivity;
import com.peltebex.halozhuge.detail.bean.ProposalTopItem;

import me.drakeet.multitype.ItemViewBinder;
import ui.click.DebouncedClickListener;

public class ProposalTopAdapter extends ItemViewBinder<ProposalTopItem, ProposalTopAdapter.ProposalTopViewHolder> {

    @Override
    public void onBindViewHolder(@NonNull ProposalTopViewHolder holder, @NonNull ProposalTopItem contentItem) {
        // Null and empty titles both become an empty string, so a recycled header never keeps a
        // title from earlier.
        if (!TextUtils.isEmpty(contentItem.title)) {
            holder.getTitleView().setText(contentItem.title);
        } else {
            holder.getTitleView().setText("");
        }
        // The icon opens the proposal list through a plain View.OnClickListener, while the card
        // below uses DebouncedClickListener.
        holder.getIconView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProposalListActivity.start(holder.itemView.getContext());
            }
        });
        // The card opens customer search and always passes the fixed argument "0", whatever the
        // bound item holds.
        holder.getCardView().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // holder.itemView.getContext() is read when the tap arrives, so the activity
                // starts from the context the row is attached to.
                SearchCustomerActivity.start(holder.itemView.getContext(), "0");
            }
        });
    }

    @NonNull
    @Override
    public ProposalTopViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_proposal_top, parent, false);
        return new ProposalTopAdapter.ProposalTopViewHolder(root);
    }

    public static class ProposalTopViewHolder extends RecyclerView.ViewHolder {
        LinearLayout titleLayout;
        TextView titleView;
        ImageView iconView;
        CardView cardView;
        public ProposalTopViewHolder(@NonNull View itemView) {
            super(itemView);
            titleLayout = itemView.findViewById(R.id.ll_top_title);
            titleView = (TextView) itemView.findViewById(R.id.tv_top_title);
            iconView = (ImageView) itemView.findViewById(R.id.iv_top);
            cardView = (CardView) itemView.findViewById(R.id.cv_top_title);
        }

        public TextView getTitleView() {
            return titleView;
        }

        public ImageView getIconView() {
            return iconView;
        }

        public CardView getCardView() {
            return cardView;
        }
    }
}
