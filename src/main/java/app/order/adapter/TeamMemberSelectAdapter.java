/*
 * Binds TeamMemberItem rows with a toggle icon for choosing members. The icon's selected state
 * mirrors item.is_select: it is restored from the item on each bind and written back to the item
 * on each tap. After a tap, the item is passed to the actionListener from ActionItemBinder.
 */
package app.order.adapter;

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
import com.peltebex.halozhuge.progress.bean.TeamMemberItem;

import multitype.ActionItemBinder;
import ui.click.DebouncedClickListener;

public class TeamMemberSelectAdapter extends ActionItemBinder<TeamMemberItem, TeamMemberSelectAdapter.MemberSelectViewHolder> {

    @Override
    public void onBindViewHolder(@NonNull MemberSelectViewHolder holder, @NonNull TeamMemberItem item) {
        holder.cover.loadImage(item.avatar, HLLoadingImageView.Type.SMALL);
        holder.nameText.setText(item.record_name);
        // Restored from the model on every bind, because a recycled holder still holds the
        // previous row's icon state.
        holder.selectIcon.setSelected(item.is_select);

        holder.itemLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The view is flipped first and the result is then copied into the item, so the
                // choice survives scrolling. For example, an unselected row becomes selected and
                // is_select turns true before the listener sees the item. The whole row layout is
                // the tap target, not just the icon.
                holder.selectIcon.setSelected(!holder.selectIcon.isSelected());
                item.is_select = holder.selectIcon.isSelected();
                if (actionListener != null) {
                    actionListener.onAction(item);
                }
            }
        });
    }

    @NonNull
    @Override
    public MemberSelectViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View item = layoutInflater.inflate(R.layout.item_team_member_select, viewGroup, false);
        return new MemberSelectViewHolder(item);
    }

    public static class MemberSelectViewHolder extends RecyclerView.ViewHolder {
        public ImageView selectIcon;
        public HLLoadingImageView cover;
        public TextView nameText;
        public LinearLayout itemLayout;

        public MemberSelectViewHolder(@NonNull View itemView) {
            super(itemView);
            selectIcon = itemView.findViewById(R.id.iv_select_member);
            cover = itemView.findViewById(R.id.iv_cover);
            nameText = itemView.findViewById(R.id.tv_name);
            itemLayout = itemView.findViewById(R.id.ll_item);
        }
    }
}
