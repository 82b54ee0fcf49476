/*
 * Shows one guide image in a list holder, loading its resource at the big size on a white
 * background with optional bottom padding.
 */
package app.guide;

import android.view.View;

import com.peltebex.app.R;
import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.splash.bean.GuideItem;

import ui.holder.BaseViewHolder;

public class GuideImageHolder extends BaseViewHolder<GuideItem> {

    public HLLoadingImageView loadingImage;
    public int bottomPadding = 0;

    public GuideImageHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initView(View view) {
        loadingImage = (HLLoadingImageView) view.findViewById(R.id.iv_loading_image);
        loadingImage.setBackgroundResource(R.color.white);
        // Padding is applied only here, so setBottomPadding takes effect only if called before
        // initView runs.
        loadingImage.setPadding(0, 0, 0, bottomPadding);
    }

    public GuideImageHolder setBottomPadding(int bottomPadding) {
        this.bottomPadding = bottomPadding;
        return this;
    }

    @Override
    public void bindData(GuideItem item) {
        loadingImage.loadResource(item.res_id, HLLoadingImageView.Type.BIG);
    }
}
