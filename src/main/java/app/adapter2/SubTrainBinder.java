/*
 * Binds a training entry row with a title, the user's name and alias, a date and a round avatar. A
 * top view is shown only on the first row. Row taps go to the callback passed into the
 * constructor, which receives the bound item.
 */
package app.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ui.click.DebouncedClickListener;
import app.image2.ImageLoader2;
import library.util.Callback;
import me.drakeet.multitype.ItemViewBinder;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.bean.SubTrainListItem;

import de.hdodenhof.circleimageview.CircleImageView;

public class SubTrainBinder extends ItemViewBinder<SubTrainListItem, SubTrainBinder.SubTrainViewHolder> {

    /**
     * A raw Callback that may be null, in which case taps do nothing.
     */
    public Callback clickListener;

    public SubTrainBinder(Callback listener) {
        clickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull SubTrainViewHolder holder, @NonNull SubTrainListItem item) {
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Checked at tap time, so assigning clickListener later still takes effect for
                // rows that are already bound.
                if (clickListener == null) {
                    return;
                }
                clickListener.onResult(item);
            }
        });
        // Uses the position in the whole adapter, so only the very first row shows topView. GONE
        // on every other row removes its space.
        if (holder.getAbsoluteAdapterPosition() == 0) {
            holder.getTopView().setVisibility(View.VISIBLE);
        } else {
            holder.getTopView().setVisibility(View.GONE);
        }
        holder.getName().setText(item.title);
        // Built as name(alias); for example, name A and alias B give "A(B)".
        holder.getSubtitle().setText(item.user.name + "(" + item.user.alias_name + ")");
        holder.getDate().setText(item.date);
        // Loads the user's avatar URL into the round cover view, with the centerCrop and
        // noTransform options passed to ImageLoader2.
        ImageLoader2.withContext(holder.itemView.getContext())
                .setUrl(item.user.avatar)
                .centerCrop()
                .noTransform()
                .into(holder.getCover());
    }

    @NonNull
    @Override
    public SubTrainViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.item_train_sub, viewGroup, false);
        return new SubTrainViewHolder(view);
    }

    public static class SubTrainViewHolder extends RecyclerView.ViewHolder {

        public TextView name;

        public TextView subtitle;

        public CircleImageView cover;

        public TextView date;

        public View topView;

        public SubTrainViewHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.tv_name);
            subtitle = (TextView) v.findViewById(R.id.tv_subtitle);
            cover = (CircleImageView) v.findViewById(R.id.iv_cover);
            date = (TextView) v.findViewById(R.id.tv_date);
            topView = v.findViewById(R.id.view_top);
        }

        public TextView getName() {
            return name;
        }

        public TextView getSubtitle() {
            return subtitle;
        }

        public CircleImageView getCover() {
            return cover;
        }

        public TextView getDate() {
            return date;
        }

        public View getTopView() {
            return topView;
        }
    }
}
