package localimage;

import android.view.View;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;

import library.bean.BannerItem;
import ui.holder.BaseViewHolder;

/**
 * One banner page (layout item_localimage): shows the item's image in an HLLoadingImageView.
 */
public class LocalImageViewHolder extends BaseViewHolder<BannerItem> {

    public HLLoadingImageView imageView;

    /** Not initialised in its declaration: initView runs in the super constructor before field initialisers. */
    public HLLoadingImageView.Type imageType;

    public LocalImageViewHolder(View itemView) {
        super(itemView);
    }

    public LocalImageViewHolder setImageType(HLLoadingImageView.Type type) {
        this.imageType = type;
        return this;
    }

    @Override
    public void initView(View itemView) {
        imageView = itemView.findViewById(R.id.iv_loading_image);
    }

    @Override
    public void bindData(BannerItem item) {
        if (imageView == null || item == null) {
            return;
        }
        HLLoadingImageView.Type type = imageType != null ? imageType : HLLoadingImageView.Type.BIG;
        imageView.loadImage(item.src != null ? item.src : item.path, type);
    }
}
