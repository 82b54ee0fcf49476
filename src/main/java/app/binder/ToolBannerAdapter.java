/*
 * Binds a single banner image. Every tap, whatever the item holds, goes through a debounced
 * listener and opens the story list with the fixed title "示例故事".
 */
package app.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.PeltebexStoryListActivity;
import com.peltebex.halozhuge.homepage.bean.ToolBannerItem;

import multitype.ActionItemBinder;
import ui.click.DebouncedClickListener;

/**
 * 工具banner
 */
public class ToolBannerAdapter extends ActionItemBinder<ToolBannerItem, ToolBannerAdapter.ToolBannerViewHolder> {

    @Override
    public void onBindViewHolder(@NonNull ToolBannerViewHolder holder, @NonNull ToolBannerItem item) {
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                PeltebexStoryListActivity.start(v.getContext(), "示例故事");
            }
        });
        // The banner from item.banner is loaded at the MIDDLE size type.
        holder.getCoverView().loadImage(item.banner, HLLoadingImageView.Type.MIDDLE);
    }

    @NonNull
    @Override
    public ToolBannerAdapter.ToolBannerViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_home_tool_banner, parent, false);
        return new ToolBannerViewHolder(view);
    }

    public static class ToolBannerViewHolder extends RecyclerView.ViewHolder {

        public HLLoadingImageView coverView;

        /**
         * The cover is looked up once per holder, so binds only load the image into it.
         */
        public ToolBannerViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_cover);
        }

        public HLLoadingImageView getCoverView() {
            return coverView;
        }
    }

}
