/*
 * Lays out training-video entries as a two-column grid. The parity of the adapter position picks
 * the margins, and the first two positions show a top spacer. The margin pixel sizes are read in
 * onCreateViewHolder and stored on the binder, and RecyclerView creates a holder before it binds
 * one, so the sizes are set before any bind reads them. These fields are shared by every holder
 * and are written again, with the same values, on each creation. A click opens the video detail
 * screen with a one-entry list made from the item's path.
 */
package app.adapter2;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.customer.TencentMeetingVideoDetailActivity;
import com.peltebex.halozhuge.execute.bean.SubTrainDetailData;

import app.image2.ImageLoader2;
import me.drakeet.multitype.ItemViewBinder;
import ui.click.DebouncedClickListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class HosterTrainAdapter extends ItemViewBinder<SubTrainDetailData, HosterTrainAdapter.HosterTrainHolder> {

    /**
     * Pixel sizes of the dp_5 and dp_10 dimensions. Both stay 0 until the first onCreateViewHolder
     * call.
     */
    public int smallMargin;
    public int largeMargin;

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull HosterTrainHolder holder, @NonNull SubTrainDetailData item) {
        // Two columns: even positions get the wide left margin, odd ones the wide right margin
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) HosterTrainHolder.getBgLayout(holder).getLayoutParams();
        // For example, position 0 gets a 10dp left margin and a 5dp right margin, and position 1
        // gets 0 left and 10dp right. That leaves a 5dp gap between the columns and 10dp at each
        // outer edge.
        if (holder.getAbsoluteAdapterPosition() % 2 == 0) {
            // The layout params object is changed in place, and both margins are set in each
            // branch so a recycled holder never keeps the other column's values.
            lp.rightMargin = smallMargin;
            lp.leftMargin = largeMargin;
        } else {
            lp.rightMargin = largeMargin;
            lp.leftMargin = 0;
        }
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The list holds only this item's path, and the start index 0 points to it.
                List<String> list = new ArrayList<>();
                list.add(item.path);
                TencentMeetingVideoDetailActivity.start(holder.itemView.getContext(), list, 0, item.title);
            }
        });

        // Only the first row shows the top spacer
        if (holder.getAbsoluteAdapterPosition() == 0 || holder.getAbsoluteAdapterPosition() == 1) {
            HosterTrainHolder.getTopView(holder).setVisibility(View.VISIBLE);
        } else {
            HosterTrainHolder.getTopView(holder).setVisibility(View.GONE);
        }
        HosterTrainHolder.getTitleView(holder).setText(item.title);
        HosterTrainHolder.getDateView(holder).setText(item.date);
        // The cover is loaded through HLLoadingImageView with the BIG type.
        HosterTrainHolder.getCover(holder).loadImage(item.cover, HLLoadingImageView.Type.BIG);
        // Without a user, the name is cleared and the avatar shows the default image.
        if (item.user != null) {
            HosterTrainHolder.getNameView(holder).setText(item.user.name);
            // A non-empty alias replaces the text just set with name(alias); for example, name "A"
            // with alias "B" shows "A(B)".
            if (!TextUtils.isEmpty(item.user.alias_name)) {
                HosterTrainHolder.getNameView(holder).setText(item.user.name + "(" + item.user.alias_name + ")");
            }
            // Both the placeholder and the error image are my_avatar_default.
            ImageLoader2.withContext(holder.itemView.getContext()).setUrl(item.user.avatar).noTransform()
                    .setPlaceholderResId(R.drawable.my_avatar_default).setErrorResId(R.drawable.my_avatar_default)
                    .into(HosterTrainHolder.getAvatar(holder));
        } else {
            HosterTrainHolder.getNameView(holder).setText("");
            ImageLoader2.withContext(holder.itemView.getContext()).setResourceId(R.drawable.my_avatar_default).noTransform()
                    .into(HosterTrainHolder.getAvatar(holder));
        }
    }

    @NonNull
    @Override
    public HosterTrainAdapter.HosterTrainHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_hoster_train, parent, false);
        // getDimension returns a float in pixels, and the cast truncates it. For example, 10dp at
        // a density of 2.75 is 27.5 px, which becomes 27.
        smallMargin = (int) view.getResources().getDimension(com.peltebex.app.R.dimen.dp_5);
        largeMargin = (int) view.getResources().getDimension(com.peltebex.app.R.dimen.dp_10);
        return new HosterTrainAdapter.HosterTrainHolder(view);
    }

    /**
     * Keeps the row views, and the bgLayout whose params carry the column margins.
     */
    public static class HosterTrainHolder extends RecyclerView.ViewHolder {
        public TextView nameView, dateView, titleView;
        public CircleImageView avatarView;
        public HLLoadingImageView coverView;
        public View topView;
        public LinearLayout bgLayout;

        public HosterTrainHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            coverView = (HLLoadingImageView) itemView.findViewById(R.id.iv_cover);
            topView = itemView.findViewById(R.id.view_top);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            avatarView = (CircleImageView) itemView.findViewById(R.id.iv_avatar);
            bgLayout = itemView.findViewById(R.id.ll_bg);
        }

        public static CircleImageView getAvatar(HosterTrainHolder holder) {
            return holder.avatarView;
        }

        public static HLLoadingImageView getCover(HosterTrainHolder holder) {
            return holder.coverView;
        }

        public static LinearLayout getBgLayout(HosterTrainHolder holder) {
            return holder.bgLayout;
        }

        public static TextView getDateView(HosterTrainHolder holder) {
            return holder.dateView;
        }

        public static TextView getTitleView(HosterTrainHolder holder) {
            return holder.titleView;
        }

        public static TextView getNameView(HosterTrainHolder holder) {
            return holder.nameView;
        }

        public static View getTopView(HosterTrainHolder holder) {
            return holder.topView;
        }
    }
}
