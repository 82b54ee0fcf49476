/*
 * Binds one ValroVelContentItem as a row with a large cover, a circular user avatar, a name line
 * and a duration text. A click passes the bound item to the Callback stored by setListener, read
 * through the static getListener.
 */
package app.valrovel;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.app.R;
import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.execute.valrovel.bean.ValroVelContentItem;

import de.hdodenhof.circleimageview.CircleImageView;

import app.image2.ImageLoader2;
import me.drakeet.multitype.ItemViewBinder;
import library.util.Callback;
import ui.click.DebouncedClickListener;

/**
 * ValroVelContentItem 列表项的Adapter
 */
public class ValroVelContentAdapter extends ItemViewBinder<ValroVelContentItem, ValroVelContentAdapter.ContentViewHolder> {

    /**
     * Must be set before a row is clicked, since the click handler calls onResult on it directly.
     */
    public Callback<ValroVelContentItem> listener;

    @NonNull
    @Override
    public ContentViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(com.peltebex.halozhuge.R.layout.item_quality_clock_content, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull ContentViewHolder holder, @NonNull final ValroVelContentItem item) {
        // The cover uses the BIG loading size, unlike the SMALL size in ValroVelAdapter.
        ContentViewHolder.getCoverView(holder).loadImage(item.cover, HLLoadingImageView.Type.BIG);
        // The avatar uses the same color resource as both placeholder and error image,
        // center-cropped with no transform, into the CircleImageView.
        ImageLoader2.withContext(holder.itemView.getContext()).setUrl(item.user_avatar).setErrorResId(R.color.a8e8e8e)
                .setPlaceholderResId(R.color.a8e8e8e).centerCrop().noTransform().into(ContentViewHolder.getAvatarView(holder));
        // The name line joins alias and user name as alias(name); for example, A and a01 give
        // A(a01). A null field is appended as the text null.
        ContentViewHolder.getNameView(holder).setText(item.user_alias_name + "(" + item.user_name + ")");
        // duration is shown as given, with no formatting here.
        ContentViewHolder.getTimeView(holder).setText(item.duration);
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // getListener yields a raw Callback, so the item is passed without generic
                // checking.
                getListener(ValroVelContentAdapter.this).onResult(item);
            }
        });
    }

    public static class ContentViewHolder extends RecyclerView.ViewHolder {

        public HLLoadingImageView coverView;
        public CircleImageView avatarView;
        public TextView nameView;
        public TextView timeView;

        public ContentViewHolder(View itemView) {
            super(itemView);
            coverView = (HLLoadingImageView) itemView.findViewById(com.peltebex.halozhuge.R.id.iv_cover);
            avatarView = (CircleImageView) itemView.findViewById(com.peltebex.halozhuge.R.id.iv_avatar);
            nameView = (TextView) itemView.findViewById(com.peltebex.halozhuge.R.id.tv_name);
            timeView = (TextView) itemView.findViewById(com.peltebex.halozhuge.R.id.tv_time);
        }

        public static HLLoadingImageView getCoverView(ContentViewHolder contentViewHolder) {

            return contentViewHolder.coverView;
        }

        public static CircleImageView getAvatarView(ContentViewHolder contentViewHolder) {

            return contentViewHolder.avatarView;
        }

        public static TextView getNameView(ContentViewHolder contentViewHolder) {
            return contentViewHolder.nameView;
        }

        public static TextView getTimeView(ContentViewHolder contentViewHolder) {
            return contentViewHolder.timeView;
        }
    }

    public ValroVelContentAdapter setListener(Callback<ValroVelContentItem> listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Raw return type; callers get the stored listener without its item type.
     */
    public static Callback getListener(ValroVelContentAdapter adapter) {
        return adapter.listener;
    }
}
