/*
 * Binds HomeVideoItem rows with a cover, a title, an optional content line and a share summary.
 * Tapping the video layout opens VideoDetailActivity for item.id directly; this binder takes no
 * listener.
 */
package app.filter;

import android.app.Activity;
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
import com.peltebex.halozhuge.marketing.casevideo.VideoDetailActivity;
import com.peltebex.halozhuge.marketing.market.bean.HomeVideoItem;

import me.drakeet.multitype.ItemViewBinder;
import ui.click.DebouncedClickListener;

public class HomeVideoAdapter extends ItemViewBinder<HomeVideoItem, HomeVideoAdapter.HomeVideoViewHolder> {

    @NonNull
    @Override
    public HomeVideoViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater,
                                                  @NonNull ViewGroup viewGroup) {
        View root = layoutInflater.inflate(R.layout.item_home_video, viewGroup, false);
        return new HomeVideoViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull HomeVideoViewHolder viewHolder, @NonNull HomeVideoItem item) {
        // The handler is replaced on every bind so a recycled row opens its current video. The
        // cast below requires the row's context to be an Activity, or it throws
        // ClassCastException.
        viewHolder.getVideoLayout().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                //详情
                VideoDetailActivity.launch((Activity) viewHolder.itemView.getContext(), item.id, null);
            }
        });
        viewHolder.getCoverView().loadImage(item.cover, HLLoadingImageView.Type.BIG);
        viewHolder.getTitleView().setText(item.title);
        // item.content fills the subtitle view; an empty value hides it, and the else branch makes
        // it visible again on a recycled row.
        if (TextUtils.isEmpty(item.content)) {
            viewHolder.getSubtitleView().setVisibility(View.GONE);
        } else {
            viewHolder.getSubtitleView().setVisibility(View.VISIBLE);
            viewHolder.getSubtitleView().setText(item.content);
        }
        // For example, share_user_name "A" and share_num 2 give "A分享过 · 转发2次"; with an empty name
        // the text is "转发2次".
        if (!TextUtils.isEmpty(item.share_user_name)) {
            viewHolder.getForwardNumView().setText(item.share_user_name + "分享过 · 转发" + item.share_num + "次");
        } else {
            viewHolder.getForwardNumView().setText("转发" + item.share_num + "次");
        }
    }

    public static class HomeVideoViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout videoLayout;
        public TextView titleView;
        public TextView forwardNumView;
        public TextView subtitleView;
        public TextView contentView;
        public HLLoadingImageView coverView;

        /**
         * Looks up each child view once per inflated row, so bind only sets values.
         */
        public HomeVideoViewHolder(View view) {
            super(view);
            videoLayout = view.findViewById(R.id.ll_video);
            titleView = view.findViewById(R.id.tv_title);
            subtitleView = view.findViewById(R.id.tv_subtitle);
            coverView = view.findViewById(R.id.iv_cover_video);
            forwardNumView = view.findViewById(R.id.tv_forward_num);
        }

        public HLLoadingImageView getCoverView() {
            return coverView;
        }

        public LinearLayout getVideoLayout() {
            return videoLayout;
        }

        public TextView getForwardNumView() {
            return forwardNumView;
        }

        public TextView getSubtitleView() {
            return subtitleView;
        }

        public TextView getTitleView() {
            return titleView;
        }
    }
}
