/*
 * Binds each TeamMemberItem to an item_reservation_person row that shows one circular avatar,
 * loaded from item.avatar through ImageLoader2. ReservationAdapter registers a new instance of
 * this binder for the horizontal avatar strip of every reservation it binds. setListener stores a
 * callback and returns the binder so calls can be chained.
 */
package app.reservation2;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.progress.bean.TeamMemberItem;

import de.hdodenhof.circleimageview.CircleImageView;

import app.image2.ImageLoader2;

import me.drakeet.multitype.ItemViewBinder;

import library.util.Callback;

public class AvatarAdapter extends ItemViewBinder<TeamMemberItem, AvatarAdapter.AvatarViewHolder> {
    public Callback<TeamMemberItem> listener;

    public AvatarAdapter() {
    }

    @Override
    @NonNull
    public AvatarViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_reservation_person, parent, false);
        return new AvatarViewHolder(root);
    }

    @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
    @Override
    public void onBindViewHolder(@NonNull AvatarViewHolder holder, @NonNull TeamMemberItem item) {
        // The image is loaded with no transform and uses the default avatar drawable as its
        // placeholder; the target is the CircleImageView found once in the holder.
        ImageLoader2.withContext(holder.itemView.getContext())
                .noTransform()
                .setPlaceholderResId(com.peltebex.halozhuge.R.drawable.my_avatar_default)
                .setUrl(item.avatar)
                .into(holder.avatar);
    }

    // 表示itemView
    public static class AvatarViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per inflated row and then reused on every later bind.
         */
        public CircleImageView avatar;

        public AvatarViewHolder(@NonNull View itemView) {
            super(itemView);

            avatar = itemView.findViewById(R.id.civ_avatar);
        }
    }

    public AvatarAdapter setListener(Callback<TeamMemberItem> listener) {
        this.listener = listener;
        return this;
    }

}
