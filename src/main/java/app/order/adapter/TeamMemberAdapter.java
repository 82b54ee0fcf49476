/*
 * Binds TeamMemberItem rows that show a round avatar and one line holding the name and position.
 * Debounced taps go to the actionListener inherited from ActionItemBinder. TeamMemberTypeAdapter
 * registers this binder for the nested list inside each member group, passing in its own member
 * listener.
 */
package app.order.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.progress.bean.TeamMemberItem;

import app.image2.ImageLoader2;
import multitype.ActionItemBinder;
import de.hdodenhof.circleimageview.CircleImageView;
import ui.click.DebouncedClickListener;

public class TeamMemberAdapter extends ActionItemBinder<TeamMemberItem, TeamMemberAdapter.MemberViewHolder> {

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MemberViewHolder holder, @NonNull TeamMemberItem item) {
        // The same default avatar drawable is passed for both the placeholder and the error case,
        // with a centre crop into the circular view.
        ImageLoader2.withContext(holder.itemView.getContext()).setUrl(item.avatar)
                .setErrorResId(R.drawable.my_avatar_default)
                .setPlaceholderResId(R.drawable.my_avatar_default)
                .centerCrop().noTransform()
                .into(holder.avatar);
        // The position is merged into nameText below, so the separate position view is hidden on
        // every bind.
        holder.positionText.setVisibility(View.GONE);
        // The two fields are joined with a full-width bar. A null field shows as the text null,
        // because Java string concatenation converts it that way. The SetTextI18n warning is
        // suppressed for this concatenation.
        holder.nameText.setText(item.record_name + "｜" + item.position);

        // Set on each bind so the action carries the member shown now. With no actionListener, the
        // tap is ignored.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                if (actionListener != null) {
                    actionListener.onAction(item);
                }
            }
        });
    }

    @NonNull
    @Override
    public MemberViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View item = layoutInflater.inflate(R.layout.item_order_team_member_v2, viewGroup, false);
        return new MemberViewHolder(item);
    }

    public static class MemberViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout itemLayout;
        public CircleImageView avatar;
        public TextView nameText;
        public TextView positionText;

        public MemberViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.ll_item);
            avatar = itemView.findViewById(R.id.civ_avatar);
            nameText = itemView.findViewById(R.id.tv_name);
            positionText = itemView.findViewById(R.id.tv_position);
        }
    }
}
