/*
 * Renders one row of a ranking list: a rank badge, name, count, optional tag and optional avatar.
 * The rank comes from the holder's adapter position, not from the item. The first three positions
 * get one of three drawables, and later positions get a number. Every optional view is set visible
 * or gone on each bind, because holders are recycled between rows and would otherwise keep the
 * previous row's state.
 */
package app.statistics.adapter;

import android.graphics.Typeface;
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

import de.hdodenhof.circleimageview.CircleImageView;
import me.drakeet.multitype.ItemViewBinder;

public class PersonRankBinder2 extends ItemViewBinder<PersonRankChildItem, PersonRankBinder2.PersonRankHolder> {

    @Override
    public void onBindViewHolder(@NonNull PersonRankHolder holder, @NonNull PersonRankChildItem item) {
        // getAdapterPosition counts every item in the hosting adapter, so any rows placed before
        // the ranked entries shift the rank shown for each of them.
        int position = holder.getAdapterPosition();
        // Positions 0, 1 and 2 show the icon drawables ico1, ico2 and ico3 in that order and hide
        // the numeric text.
        if (position < 3) {
            PersonRankHolder.getRankIcon(holder).setVisibility(View.VISIBLE);
            PersonRankHolder.getRankText(holder).setVisibility(View.GONE);
            switch (position) {
                case 0:
                    PersonRankHolder.getRankIcon(holder).setImageResource(R.drawable.index_ranking_ico1);
                    break;
                case 1:
                    PersonRankHolder.getRankIcon(holder).setImageResource(R.drawable.index_ranking_ico2);
                    break;
                case 2:
                    PersonRankHolder.getRankIcon(holder).setImageResource(R.drawable.index_ranking_ico3);
                    break;
            }
        } else {
            // Past the top three, the shown number is the position plus one, so position 3 shows
            // "4" and position 9 shows "10".
            PersonRankHolder.getRankIcon(holder).setVisibility(View.GONE);
            PersonRankHolder.getRankText(holder).setVisibility(View.VISIBLE);
            PersonRankHolder.getRankText(holder).setText("" + (position + 1));
        }

        PersonRankHolder.getNameView(holder).setText(item.name);
        PersonRankHolder.getNumView(holder).setText(item.num);
        // The count is made bold on every bind, whatever the layout declares.
        PersonRankHolder.getNumView(holder).setTypeface(Typeface.DEFAULT_BOLD);
        if (!TextUtils.isEmpty(item.tag)) {
            PersonRankHolder.getTagView(holder).setText(item.tag);
            PersonRankHolder.getTagView(holder).setVisibility(View.VISIBLE);
        } else {
            // The text is cleared as well as hidden, so a recycled holder carries no stale tag.
            PersonRankHolder.getTagView(holder).setText("");
            PersonRankHolder.getTagView(holder).setVisibility(View.GONE);
        }

        // With no image URL the avatar is hidden. Otherwise ImageLoader2 loads it center-cropped
        // and shows the default avatar drawable both while loading and if loading fails.
        if (TextUtils.isEmpty(item.image)) {
            PersonRankHolder.getAvatar(holder).setVisibility(View.GONE);
        } else {
            PersonRankHolder.getAvatar(holder).setVisibility(View.VISIBLE);
            ImageLoader2.withContext(holder.itemView.getContext()).setUrl(item.image).noTransform().centerCrop()
                    .setPlaceholderResId(R.drawable.my_avatar_default)
                    .setErrorResId(R.drawable.my_avatar_default)
                    .into(PersonRankHolder.getAvatar(holder));
        }
    }

    @Override
    @NonNull
    public PersonRankHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_person_rank_child, parent, false);
        return new PersonRankHolder(root);
    }

    /**
     * Holds the six row views, found by id once per inflated row.
     */
    public static class PersonRankHolder extends RecyclerView.ViewHolder {

        public TextView numView;
        public ImageView rankIcon;
        public TextView rankText;
        public CircleImageView avatar;
        public TextView nameView;
        public TextView tagView;

        public PersonRankHolder(View itemView) {
            super(itemView);
            numView = itemView.findViewById(R.id.tv_num);
            rankIcon = itemView.findViewById(R.id.iv_ranking);
            rankText = itemView.findViewById(R.id.tv_ranking);
            avatar = itemView.findViewById(R.id.iv_avatar);
            nameView = itemView.findViewById(R.id.tv_name);
            tagView = itemView.findViewById(R.id.tv_tag);
        }

        public static CircleImageView getAvatar(PersonRankHolder holder) {
            return holder.avatar;
        }

        public static ImageView getRankIcon(PersonRankHolder holder) {
            return holder.rankIcon;
        }

        public static TextView getNameView(PersonRankHolder holder) {
            return holder.nameView;
        }

        public static TextView getNumView(PersonRankHolder holder) {
            return holder.numView;
        }

        public static TextView getRankText(PersonRankHolder holder) {
            return holder.rankText;
        }

        public static TextView getTagView(PersonRankHolder holder) {
            return holder.tagView;
        }
    }
}
