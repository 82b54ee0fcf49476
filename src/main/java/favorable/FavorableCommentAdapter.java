/*
 * Binds favorable-comment items into RecyclerView rows of a multi-type list. onCreateViewHolder
 * inflates the row, and the holder sizes its cover for a two-column grid. onBindViewHolder then
 * fills the cover, title, planner avatar and name, and date. Tapping a row opens the full-size
 * images in a photo viewer, starting at the first one.
 */
package favorable;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.tool.favorablecom.bean.FavorableCommentItem;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import me.drakeet.multitype.ItemViewBinder;
import com.bumptech.glide.Glide;
import app.util2.CollectionUtils;
import app.util2.ImageSizeUtils;
import screen.ScreenUtils;
import ui.click.DebouncedClickListener;

public class FavorableCommentAdapter extends ItemViewBinder<FavorableCommentItem, FavorableCommentAdapter.FavorableCommentViewHolder> {

    @Override
    public void onBindViewHolder(@NonNull FavorableCommentViewHolder holder, @NonNull FavorableCommentItem item) {
        // Prefers the first thumbnail. When there are none it falls back to the first full image,
        // so good_images must then be non-empty.
        if (!CollectionUtils.isEmpty(item.thumb_good_images)) {
            FavorableCommentViewHolder.getCover(holder).loadImage(item.thumb_good_images.get(0), HLLoadingImageView.Type.BIG);
        } else {
            FavorableCommentViewHolder.getCover(holder).loadImage(item.good_images.get(0), HLLoadingImageView.Type.BIG);
        }
        // Joins the two fields with no separator.
        FavorableCommentViewHolder.getTitle(holder).setText(item.chance_id + item.hotel_name);
        if (item.planner != null && item.planner.user != null) {
            Glide.with(holder.itemView.getContext())
                    .load(item.planner.user.avatar)
                    .dontAnimate()
                    .placeholder(R.drawable.my_avatar_default)
                    .error(R.drawable.my_avatar_default)
                    .into(FavorableCommentViewHolder.getAvatar(holder));

            // Formatted as the alias followed by the name in parentheses.
            FavorableCommentViewHolder.getUserName(holder).setText(item.planner.user.alias_name + "(" + item.planner.user.name + ")");
        } else {
            // Still loads into the avatar, with a null model, so a recycled row shows the default
            // drawable instead of the previous item's avatar. The name is cleared for the same
            // reason.
            Glide.with(holder.itemView.getContext())
                    .load((String) null)
                    .dontAnimate()
                    .placeholder(R.drawable.my_avatar_default)
                    .error(R.drawable.my_avatar_default)
                    .into(FavorableCommentViewHolder.getAvatar(holder));
            FavorableCommentViewHolder.getUserName(holder).setText("");
        }
        FavorableCommentViewHolder.getDate(holder).setText(item.date);
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Passes the full-size list rather than the thumbnails, opening at index 0.
                HLPhotoViewActivity.startLong(holder.itemView.getContext(), item.good_images, 0, true, true);
            }
        });
    }

    @NonNull
    @Override
    public FavorableCommentViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_favorable_comment, parent, false);
        return new FavorableCommentViewHolder(root);
    }

    /**
     * Holds the row's child views, looked up once in the constructor, and fixes the cover's size
     * there, so binding only sets content.
     */
    public static class FavorableCommentViewHolder extends RecyclerView.ViewHolder {

        public HLLoadingImageView cover;
        public TextView title;
        public CircleImageView avatar;
        public TextView userName;
        public TextView date;

        public FavorableCommentViewHolder(@NonNull View v) {
            super(v);
            cover = v.findViewById(R.id.iv_cover);
            title = v.findViewById(R.id.tv_title);
            avatar = v.findViewById(R.id.iv_avatar);
            userName = v.findViewById(R.id.tv_user_name);
            date = v.findViewById(R.id.tv_date);

            // Two-column cover: height scaled from the column width
            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) cover.getLayoutParams();
            llp.width = LinearLayout.LayoutParams.MATCH_PARENT;
            // The width passed is half of the screen width minus the dp_30 dimension. For a 1080
            // px screen where that dimension resolves to 90 px, (1080 - 90) / 2 = 495, and
            // calculateHeight combines that with 173 and 242 to give the height.
            llp.height = ImageSizeUtils.calculateHeight(173, 242, (ScreenUtils.getScreenWidth(v.getContext()) - v.getContext().getResources().getDimension(com.peltebex.app.R.dimen.dp_30)) / 2);
            cover.setLayoutParams(llp);
        }

        public static HLLoadingImageView getCover(FavorableCommentViewHolder holder) {
            return holder.cover;
        }

        public static TextView getTitle(FavorableCommentViewHolder holder) {
            return holder.title;
        }

        public static CircleImageView getAvatar(FavorableCommentViewHolder holder) {
            return holder.avatar;
        }

        public static TextView getUserName(FavorableCommentViewHolder holder) {
            return holder.userName;
        }

        public static TextView getDate(FavorableCommentViewHolder holder) {
            return holder.date;
        }
    }
}
