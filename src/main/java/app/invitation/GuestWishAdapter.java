/*
 * MultiType binder for guest-wish rows. Each InvitationGuestWishItem fills the name, time and
 * message text and gets a debounced delete button that hands the item to the WishDeleteListener.
 * The avatar and unread dot show only while is_read is "0". The listener is passed into bind, so
 * one set after rows are bound reaches only rows bound later.
 */
package app.invitation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.invitation_card.R;
import com.peltebex.invitation_card.bean.InvitationGuestWishItem;

import me.drakeet.multitype.ItemViewBinder;
import ui.click.DebouncedClickListener;

public class GuestWishAdapter extends ItemViewBinder<InvitationGuestWishItem, GuestWishAdapter.WishViewHolder> {

    public WishDeleteListener listener;

    public interface WishDeleteListener {
        void onDelete(InvitationGuestWishItem item);
    }

    @Override
    public void onBindViewHolder(@NonNull WishViewHolder holder, @NonNull InvitationGuestWishItem item) {
        if (item != null)
            holder.bind(item, listener);
    }

    @NonNull
    @Override
    public WishViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_invitation_guest_wish, parent, false);
        return new WishViewHolder(view);
    }

    /**
     * Returns this so that creating the adapter and setting its listener can be chained.
     */
    public GuestWishAdapter setListener(WishDeleteListener listener) {
        this.listener = listener;
        return this;
    }

    public static class WishViewHolder extends RecyclerView.ViewHolder {

        public ImageView avatarView;
        public TextView nameView;
        public TextView timeView;
        public TextView contentView;
        public ImageView deleteButton;
        public View unreadDot;

        public WishViewHolder(View itemView) {
            super(itemView);

            avatarView = itemView.findViewById(R.id.iv_wish_user_avatar);
            nameView = itemView.findViewById(R.id.tv_wish_user_name);
            timeView = itemView.findViewById(R.id.tv_wish_time);
            contentView = itemView.findViewById(R.id.tv_wish_content);
            deleteButton = itemView.findViewById(R.id.iv_delete);

            // The unread marker is the view whose id is "view" in item_invitation_guest_wish.
            unreadDot = itemView.findViewById(R.id.view);
        }

        public void bind(final InvitationGuestWishItem item, WishDeleteListener listener) {
            nameView.setText(item.name);
            timeView.setText(item.created_at);
            contentView.setText(item.message);

            // Each bind replaces the click listener from the row's previous item, so a reused row
            // deletes the item it now shows.
            deleteButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (listener != null) {
                        listener.onDelete(item);
                    }
                }
            });

            // is_read must be non-null, since equals is called on it. Any other value, such as
            // "1", hides both the avatar and the dot.
            if(item.is_read.equals("0")){
                avatarView.setVisibility(View.VISIBLE);
                unreadDot.setVisibility(View.VISIBLE);
            }else{
                avatarView.setVisibility(View.GONE);
                unreadDot.setVisibility(View.GONE);
            }
        }

    }
}
