/*
 * Binds a `PosterItem` to a poster card sized to fit the screen. The holder constructor works out
 * the card box once for each holder. Its width is 936/1125 of the screen width and its height
 * follows the 936:1665 ratio, capped by the screen height minus 98dp, the status bar and a band
 * scaled as 60 of 1125 at screen width. When the cap applies, the width is recomputed from the
 * capped height. `bind` sizes the image to the box width with the item's own ratio and loads its
 * URL.
 */
package app.poster.adapter;

import app.image2.ImageLoader2;
import me.drakeet.multitype.ItemViewBinder;
import screen.ScreenUtils;
import screen.ScreenUtils;
import app.util2.ImageSizeUtils;
import app.view.ViewFinder;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.marketing.originalityposter.bean.PosterItem;

public class BlurPosterAdapter extends ItemViewBinder<PosterItem, BlurPosterAdapter.BlurPosterHolder> {

    @Override
    public void onBindViewHolder(@NonNull BlurPosterHolder holder, @NonNull PosterItem item) {
        // Null items are skipped, so the row keeps whatever it showed before.
        if (item != null) {
            holder.bind(item);
        }
    }

    @NonNull
    @Override
    public BlurPosterHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View v = inflater.inflate(R.layout.item_blur_item, parent, false);
        return new BlurPosterHolder(v);
    }


    public static class BlurPosterHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public FrameLayout rootContent;
        public int contentHeight;
        public int contentWidth;


        public BlurPosterHolder(@NonNull View itemView) {
            super(itemView);

            imageView = ViewFinder.findView(itemView, R.id.imageShow);
            rootContent = ViewFinder.findView(itemView, R.id.rootContent);

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootContent.getLayoutParams();


            // 获取到当前手机的屏幕宽度
            int screenWidth = ScreenUtils.getScreenWidth(itemView.getContext());
            // 获取到图片列表控件最大高度
            int maxHeight = ScreenUtils.getScreenHeight(itemView.getContext()) - ScreenUtils.dp2px(itemView.getContext(), 98.0f) - ImageSizeUtils.scaleHeight(1125, 60, screenWidth) - ScreenUtils.getStatusBarHeight(itemView.getContext());
            // 获取到当前图片按1125 宽度缩放后的高度
            //                                      936 x 1665
            contentWidth = (int) ((screenWidth) * 936.0f / (1125.0f));
            // For example, a 1080px-wide screen gives a `contentWidth` of 1080 × 936 / 1125 =
            // 898.56, truncated to 898.
            contentHeight = ImageSizeUtils.scaleHeight(936, 1665, contentWidth);

            // On small or wide screens the height is pinned to the space available and the width
            // shrinks in proportion, keeping the box at 936:1665.
            if (contentHeight > maxHeight) {

                contentHeight = maxHeight;
                contentWidth = ImageSizeUtils.scaleWidth(936, 1665, contentHeight);


            }
            layoutParams.width = contentWidth;
            layoutParams.height = contentHeight;
            rootContent.setLayoutParams(layoutParams);
        }


        public void bind(PosterItem item) {
            String url = item.image;
            // Missing dimensions default to 936×1665 and are written back into the item, so such
            // an image fills the box exactly.
            if (item.height == 0) {
                item.height = 1665;
            }
            if (item.width == 0) {
                item.width = 936;
            }
            Log.e("setData", item.height + "|" + item.width);

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.width = contentWidth;
            // The image height comes from the item's own ratio at the box width and can differ
            // from the box height; fitCenter keeps the whole picture visible.
            layoutParams.height = ImageSizeUtils.scaleHeight(item.width, item.height, contentWidth);
            imageView.setLayoutParams(layoutParams);
            ImageLoader2.withContext(itemView.getContext())
                    .setUrl(url)
                    .fitCenter()
                    .into(imageView);
        }



    }

}
