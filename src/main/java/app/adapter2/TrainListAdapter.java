/*
 * Binds one row of a train list: the name, en_name as the subtitle, and an icon loaded with Glide
 * into the cover image. Tapping a row reports its item to the Callback passed to the constructor;
 * that callback is read at tap time and may be null. Only the row at adapter position 0 shows the
 * top line. The same drawable serves as Glide's placeholder and error image, so a loading icon and
 * a failed icon look alike. centerCrop fills the view, and dontAnimate skips the fade-in.
 */
package app.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.R;
import com.peltebex.halozhuge.execute.bean.TrainListItem;

import ui.click.DebouncedClickListener;
import me.drakeet.multitype.ItemViewBinder;
import library.util.Callback;

public class TrainListAdapter extends ItemViewBinder<TrainListItem, TrainListAdapter.TrainViewHolder> {

    public Callback itemClickListener;

    public TrainListAdapter(Callback itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull TrainViewHolder holder, @NonNull TrainListItem item) {
        // The listener is replaced on each bind, so a tap reports the item bound last to this
        // recycled holder.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
                                               @Override
                                               public void onDebouncedClick(View v) {
                                                   if (itemClickListener == null) {
                                                       return;
                                                   }
                                                   itemClickListener.onResult(item);
                                               }
                                           }
        );
        // getAbsoluteAdapterPosition counts every item in the RecyclerView's adapter. If other
        // item types come before the trains, no train row shows the top line. The else branch
        // hides the line again on recycled holders.
        if (holder.getAbsoluteAdapterPosition() == 0) {
            holder.getTopLine().setVisibility(View.VISIBLE);
        } else {
            holder.getTopLine().setVisibility(View.GONE);
        }
        holder.getNameText().setText(item.name);
        holder.getSubtitleText().setText(item.en_name);
        // The drawable here comes from com.peltebex.haloui.R, the R imported by this file. The
        // layout and view ids use the fully qualified halozhuge R, so the two must not be mixed
        // up.
        com.bumptech.glide.Glide.with(holder.itemView.getContext())
                .load(item.icon)
                .dontAnimate()
                .placeholder(R.drawable.img_licheng)
                .error(R.drawable.img_licheng)
                .centerCrop()
                .into(holder.getCoverImage());

    }

    @NonNull
    @Override
    public TrainViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View root = inflater.inflate(com.peltebex.halozhuge.R.layout.item_train, parent, false);
        return new TrainViewHolder(root);
    }

    public static class TrainViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public TextView subtitleText;
        public ImageView coverImage;
        public View topLine;

        public TextView getNameText() {
            return nameText;
        }

        public TextView getSubtitleText() {
            return subtitleText;
        }

        public ImageView getCoverImage() {
            return coverImage;
        }

        public View getTopLine() {
            return topLine;
        }

        public TrainViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_name);
            subtitleText = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_subtitle);
            coverImage = itemView.findViewById(com.peltebex.halozhuge.R.id.iv_cover);
            topLine = itemView.findViewById(com.peltebex.halozhuge.R.id.view_top);
        }
    }
}
