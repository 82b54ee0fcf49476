package app.invitation;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.invitation_card.R;
import com.peltebex.invitation_card.bean.InvitationGuestFeastItem;

import me.drakeet.multitype.ItemViewBinder;

public class GuestFeastAdapter extends ItemViewBinder<InvitationGuestFeastItem, GuestFeastAdapter.FeastViewHolder> {
    /**
     * Static, so all instances share one listener, and each setListener call replaces it for all
     * of them.
     */
    public static FeastClickListener listener;

    @Override
    public void onBindViewHolder(@NonNull FeastViewHolder holder, @NonNull InvitationGuestFeastItem item) {
        if (item != null)
            holder.bind(item);
    }

    @NonNull
    @Override
    public FeastViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_invitation_guest_feast, parent, false);
        return new FeastViewHolder(view);
    }

    public GuestFeastAdapter setListener(FeastClickListener listener) {
        this.listener = listener;
        return this;
    }

    public static class FeastViewHolder extends RecyclerView.ViewHolder {

        public ImageView avatarView;
        public TextView nameView;
        public TextView timeView;
        public TextView statusView;
        public TextView textView;
        public View unreadDot;

        public FeastViewHolder(View itemView) {
            super(itemView);

            avatarView = itemView.findViewById(R.id.iv_feast_user_avatar);
            nameView = itemView.findViewById(R.id.tv_feast_user_name);
            timeView = itemView.findViewById(R.id.tv_feast_time);
            statusView = itemView.findViewById(R.id.tv_feast_status);

            // The unread dot is the view with id "view".
            unreadDot = itemView.findViewById(R.id.view);

        }

        @SuppressLint("SetTextI18n")
        public void bind(final InvitationGuestFeastItem item) {

            nameView.setText(item.name);
            // For example, "回复时间：" is followed by the raw created_at text.
            timeView.setText("回复时间：" + item.created_at);
            // A number of 3 shows as "3人赴宴".
            statusView.setText(item.number + "人赴宴");
            // is_read must be non-null. Only the string "0" shows the avatar and the dot; any
            // other value hides both. Both branches set visibility because holders are reused.
            if(item.is_read.equals("0")){
               avatarView.setVisibility(View.VISIBLE);
               unreadDot.setVisibility(View.VISIBLE);
            }else{
                avatarView.setVisibility(View.GONE);
                unreadDot.setVisibility(View.GONE);
            }

        }

    }

    public interface FeastClickListener {
        void onItemClick(String id, int position);
    }

}
