/*
 * Binds VideoDisplayTagItem values as tag labels, each shown as the tag name prefixed with "#",
 * with no click handling.
 */
package app.adapter2;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.check.bean.VideoDisplayTagItem;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 短视频编辑 - 标签适配器
 */
public class VideoDisplayTagSelectAdapter extends ItemViewBinder<VideoDisplayTagItem, VideoDisplayTagSelectAdapter.TagSelectViewHolder> {

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull VideoDisplayTagSelectAdapter.TagSelectViewHolder holder, @NonNull VideoDisplayTagItem item) {
        // The name is concatenated as it is, so a null name shows as "#null".
        holder.getNameView().setText("#" + item.name);
    }

    @NonNull
    @Override
    public TagSelectViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent) {
        View root = layoutInflater.inflate(R.layout.item_video_display_select_tags, parent, false);
        return new TagSelectViewHolder(root);
    }

    /**
     * Holds only the name text view from item_video_display_select_tags.
     */
    public static class TagSelectViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public TagSelectViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
        }

        public TextView getNameView() {
            return nameView;
        }
    }
}
