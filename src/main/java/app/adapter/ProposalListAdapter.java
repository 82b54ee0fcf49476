/*
 * Binds each SearchCustomerItem to a single-line row that shows its title and opens the proposal
 * preview screen for the item's id when the row is tapped. onCreateViewHolder inflates the row and
 * caches its name view in ProposalHolder, and onBindViewHolder fills that view for each position.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ui.click.DebouncedClickListener;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.bean.SearchCustomerItem;
import com.peltebex.halozhuge.detail.proposal.ProposalPreviewActivity;
import me.drakeet.multitype.ItemViewBinder;

public class ProposalListAdapter extends ItemViewBinder<SearchCustomerItem, ProposalListAdapter.ProposalHolder> {

    @Override
    public void onBindViewHolder(@NonNull ProposalHolder holder, @NonNull SearchCustomerItem item) {
        holder.nameView.setText(item.title);

        // A new listener replaces the previous one on every bind, so a recycled row opens the item
        // now bound to it, not one from an earlier bind.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                ProposalPreviewActivity.start(holder.itemView.getContext(), item.id);
            }
        });
    }

    @NonNull
    @Override
    public ProposalHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // With attachToRoot false, the parent supplies layout params but RecyclerView attaches the
        // row itself.
        View root = inflater.inflate(R.layout.item_proposal_list, parent, false);
        return new ProposalHolder(root);
    }

    public static class ProposalHolder extends RecyclerView.ViewHolder {

        public TextView nameView;

        public ProposalHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tv_name);
        }
    }
}
