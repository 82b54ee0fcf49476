/*
 * Binds editable tag rows for a short video. Each row shows the tag name after a "#", toggles its
 * selected state on tap, and has a swipe menu with a delete action. Selection and deletion are
 * reported through optional callbacks passed to the constructor. The item's is_selected flag is
 * kept in step with the name view's selected state.
 */
package app.adapter2;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.check.bean.VideoDisplayTagItem;
import com.peltebex.hlmultitype.views.HLSwipeMenuLayout;

import me.drakeet.multitype.ItemViewBinder;
import library.util.Callback;
import ui.click.DebouncedClickListener;

/**
 * 短视频编辑
 */
public class VideoDisplayTagAdapter extends ItemViewBinder<VideoDisplayTagItem, VideoDisplayTagAdapter.VideoDisplayTagViewHolder> {
    public Callback<VideoDisplayTagItem> selectListener;
    public Callback<VideoDisplayTagItem> deleteListener;

    public VideoDisplayTagAdapter(Callback<VideoDisplayTagItem> selectListener, Callback<VideoDisplayTagItem> deleteListener) {
        this.selectListener = selectListener;
        this.deleteListener = deleteListener;
    }



    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull VideoDisplayTagAdapter.VideoDisplayTagViewHolder holder, @NonNull VideoDisplayTagItem item) {
        // Selection is restored from the item first, so a recycled holder does not keep the
        // previous tag's state.
        holder.getNameView().setSelected(item.is_selected);
        holder.getMainLayout().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The view's state is flipped first and then copied into the item, so the item
                // follows what is shown. For example, a selected tag becomes unselected and its
                // is_selected becomes false.
                holder.getNameView().setSelected(!holder.getNameView().isSelected());
                item.is_selected = holder.getNameView().isSelected();
                // The toggle and the item update still happen when no select callback is set.
                if (selectListener == null) return;
                selectListener.onResult(item);
            }
        });
        holder.getNameView().setText("#" + item.name);
        // Swipe is enabled again on every bind, so each row can open its delete menu.
        holder.getSwipeMenu().setSwipeEnable(true);
        holder.getDeleteView().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The menu is closed after the delete callback runs, whether or not a callback was
                // given.
                if (deleteListener != null) {
                    deleteListener.onResult(item);
                }
                holder.getSwipeMenu().closeMenu();
            }
        });
    }

    @NonNull
    @Override
    public VideoDisplayTagViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent) {
        View root = layoutInflater.inflate(R.layout.item_video_display_tags, parent, false);
        return new VideoDisplayTagViewHolder(root);
    }

    public static class VideoDisplayTagViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public HLSwipeMenuLayout swipeMenu;
        public ImageView deleteView;
        public LinearLayout mainLayout;

        public VideoDisplayTagViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            swipeMenu = (HLSwipeMenuLayout) itemView.findViewById(R.id.swipeMenuLayout);
            deleteView = (ImageView) itemView.findViewById(R.id.iv_delete);
            mainLayout = (LinearLayout) itemView.findViewById(R.id.ll_main);
        }

        public ImageView getDeleteView() {
            return deleteView;
        }

        public LinearLayout getMainLayout() {
            return mainLayout;
        }

        public HLSwipeMenuLayout getSwipeMenu() {
            return swipeMenu;
        }

        public TextView getNameView() {
            return nameView;
        }
    }
}
