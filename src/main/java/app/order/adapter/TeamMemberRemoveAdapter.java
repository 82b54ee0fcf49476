/*
 * Binds TeamMemberItem rows for a removal list: the avatar at SMALL size, the member's name, and a
 * remove label. Only a tap on the remove label is reported, passing the row's item to the
 * actionListener inherited from ActionItemBinder. Taps elsewhere on the row get no listener from
 * this binder.
 */
package app.order.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.progress.bean.TeamMemberItem;

import multitype.ActionItemBinder;
import ui.click.DebouncedClickListener;

public class TeamMemberRemoveAdapter extends ActionItemBinder<TeamMemberItem, TeamMemberRemoveAdapter.MemberRemoveViewHolder> {

    @Override
    public void onBindViewHolder(@NonNull MemberRemoveViewHolder holder, @NonNull TeamMemberItem item) {
        holder.cover.loadImage(item.avatar, HLLoadingImageView.Type.SMALL);
        holder.nameText.setText(item.record_name);

        // Set on each bind, so a recycled holder's remove tap names the member it shows now. With
        // no actionListener the tap is ignored.
        holder.removeText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (actionListener != null) {
                    actionListener.onAction(item);
                }
            }
        });
    }

    @NonNull
    @Override
    public MemberRemoveViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View item = layoutInflater.inflate(R.layout.item_team_member_remove, viewGroup, false);
        return new MemberRemoveViewHolder(item);
    }

    public static class MemberRemoveViewHolder extends RecyclerView.ViewHolder {
        public HLLoadingImageView cover;
        public TextView nameText;
        public TextView removeText;

        public MemberRemoveViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_cover);
            nameText = itemView.findViewById(R.id.tv_name);
            removeText = itemView.findViewById(R.id.tv_remove);
        }
    }
}
