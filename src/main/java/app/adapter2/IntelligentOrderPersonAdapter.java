/*
 * Binds one UserItem from an order-matching result into a card showing name, position and a
 * circular avatar. Taps on the card are reported through the inherited actionListener.
 */
package app.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.image2.ImageLoader2;
import multitype.ActionItemBinder;
import ui.click.DebouncedClickListener;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.bean.IntelligentOrderMatchingItem;

import de.hdodenhof.circleimageview.CircleImageView;

public class IntelligentOrderPersonAdapter extends ActionItemBinder<IntelligentOrderMatchingItem.UserItem, IntelligentOrderPersonAdapter.IntelligentOrderPersonViewHolder> {
    @Override
    public void onBindViewHolder(@NonNull IntelligentOrderPersonViewHolder holder, @NonNull IntelligentOrderMatchingItem.UserItem user) {
        // The listener sits on the card rather than the whole row. It is replaced on each bind so
        // a reused card reports its current user.
        holder.getCardView().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (actionListener != null) {
                    actionListener.onAction(user);
                }
            }
        });
        // Text is set on every bind, so reused cards never keep the previous user's details.
        holder.getNameView().setText(user.name);
        holder.getPositionView().setText(user.position);
        // The avatar loads from user.avatar with centre cropping. The default avatar shows while
        // loading and when loading fails.
        ImageLoader2.withContext(holder.itemView.getContext()).setUrl(user.avatar).centerCrop().noTransform()
                .setErrorResId(R.drawable.my_avatar_default)
                .setPlaceholderResId(R.drawable.my_avatar_default)
                .into(holder.getAvatarView());
    }

    @NonNull
    @Override
    public IntelligentOrderPersonViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        View itemView = inflater.inflate(R.layout.item_intelligent_order_matching_person, viewGroup, false);
        return new IntelligentOrderPersonViewHolder(itemView);
    }

    /**
     * Holds the card, the avatar and the two text views, found once at creation.
     */
    public static class IntelligentOrderPersonViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatarView;
        private CardView cardView;

        private TextView nameView;
        private TextView positionView;


        CardView getCardView() {
            return cardView;
        }

        CircleImageView getAvatarView() {
            return avatarView;
        }

        TextView getNameView() {
            return nameView;
        }

        TextView getPositionView() {
            return positionView;
        }

        public IntelligentOrderPersonViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cv_main);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            nameView = itemView.findViewById(R.id.tv_name);
            positionView = itemView.findViewById(R.id.tv_position);
        }
    }
}
