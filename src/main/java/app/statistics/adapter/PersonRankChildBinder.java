/*
 * Binds one row of a person ranking: a rank marker, a name, a number, an optional tag and an
 * optional avatar. The rank comes from the row's position in the adapter rather than from any
 * field of the item, so the order of the list is the ranking. The first three positions show
 * ranking icons and the others show a number.
 */
package app.statistics.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.image2.ImageLoader2;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.statistics.bean.PersonRankChildItem;
import me.drakeet.multitype.ItemViewBinder;

import de.hdodenhof.circleimageview.CircleImageView;

public class PersonRankChildBinder extends ItemViewBinder<PersonRankChildItem, PersonRankChildBinder.PersonRankChildViewHolder> {

    @NonNull
    @Override
    public PersonRankChildViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View v = inflater.inflate(R.layout.item_person_rank_child, parent, false);
        return new PersonRankChildViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull PersonRankChildViewHolder holder, @NonNull PersonRankChildItem item) {
        int position = holder.getAdapterPosition();
        // Positions 0, 1 and 2 use one of three ranking icons instead of the number. The text view
        // is hidden so that only one marker is shown.
        if (position < 3) {
            holder.rankIcon.setVisibility(View.VISIBLE);
            holder.rankView.setVisibility(View.GONE);
            switch (position) {
                case 0:
                    holder.rankIcon.setImageResource(R.drawable.index_ranking_ico1);
                    break;
                case 1:
                    holder.rankIcon.setImageResource(R.drawable.index_ranking_ico2);
                    break;
                case 2:
                    holder.rankIcon.setImageResource(R.drawable.index_ranking_ico3);
                    break;
            }
        } else {
            holder.rankIcon.setVisibility(View.GONE);
            holder.rankView.setVisibility(View.VISIBLE);
            // Ranks are one-based, so position 3 shows "4". Concatenating with "" turns the int
            // into text; an int passed straight to setText would be read as a string resource id.
            holder.rankView.setText("" + (position + 1));
        }
        holder.nameView.setText(item.name);
        holder.numView.setText(item.num);
        // The tag text is cleared as well as hidden, so a reused holder carries no tag from an
        // earlier row.
        if (!TextUtils.isEmpty(item.tag)) {
            holder.tagView.setText(item.tag);
            holder.tagView.setVisibility(View.VISIBLE);
        } else {
            holder.tagView.setText("");
            holder.tagView.setVisibility(View.GONE);
        }
        // Without an avatar, the image view is hidden. Otherwise the default avatar drawable is
        // shown while the image loads and also if loading fails.
        if (TextUtils.isEmpty(item.avatar)) {
            holder.avatarView.setVisibility(View.GONE);
        } else {
            holder.avatarView.setVisibility(View.VISIBLE);
            ImageLoader2.withContext(holder.itemView.getContext())
                    .setUrl(item.avatar)
                    .noTransform()
                    .centerCrop()
                    .setPlaceholderResId(R.drawable.my_avatar_default)
                    .setErrorResId(R.drawable.my_avatar_default)
                    .into(holder.avatarView);
        }
    }

    /**
     * Holds the row's views, looked up once when the layout is inflated.
     */
    public static class PersonRankChildViewHolder extends RecyclerView.ViewHolder {

        public TextView numView;
        public ImageView rankIcon;
        public TextView rankView;
        public CircleImageView avatarView;
        public TextView nameView;
        public TextView tagView;

        public PersonRankChildViewHolder(View itemView) {
            super(itemView);
            numView = itemView.findViewById(R.id.tv_num);
            rankIcon = itemView.findViewById(R.id.iv_ranking);
            rankView = itemView.findViewById(R.id.tv_ranking);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            nameView = itemView.findViewById(R.id.tv_name);
            tagView = itemView.findViewById(R.id.tv_tag);
        }
    }
}
