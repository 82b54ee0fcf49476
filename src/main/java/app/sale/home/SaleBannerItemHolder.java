/*
 * Binds one SaleOrderItem into a banner page: a background image, a round avatar and four text
 * lines. The image type and the bottom padding are set through chaining setters, and bindData
 * applies both on every bind.
 */
package app.sale.home;

import android.view.View;
import android.widget.TextView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.homepage.banner.SaleOrderItem;

import de.hdodenhof.circleimageview.CircleImageView;

import app.image2.ImageLoader2;
import ui.holder.BaseViewHolder;

/**
 * 首页 横幅图
 */
public class SaleBannerItemHolder extends BaseViewHolder<SaleOrderItem> {
    public HLLoadingImageView iv_loading_image;
    public CircleImageView iv_avatar;
    public TextView tv_name;
    public TextView tv_desc;
    public TextView tv_wedding_date;
    public TextView tv_hotel_title;

    public SaleBannerItemHolder(View itemView) {
        super(itemView);
    }

    public int bottomPadding = 0;

    /**
     * Defaults to BIG. A null type makes bindData skip the background image.
     */
    public HLLoadingImageView.Type mType = HLLoadingImageView.Type.BIG;

    /**
     * Returns this so the call can be chained onto the constructor, as SaleHomeBinder does.
     */
    public SaleBannerItemHolder setImageType(HLLoadingImageView.Type type) {
        mType = type;
        return this;
    }

    public SaleBannerItemHolder setBottomPadding(int padding) {
        this.bottomPadding = padding;
        return this;
    }

    @Override
    public void initView(View itemView) {
        iv_loading_image = (HLLoadingImageView) itemView.findViewById(R.id.iv_loading_image);
        iv_loading_image.setPadding(0, 0, 0, bottomPadding);

        iv_avatar = itemView.findViewById(R.id.iv_avatar);
        tv_name = itemView.findViewById(R.id.tv_name);
        tv_desc = itemView.findViewById(R.id.tv_desc);
        tv_wedding_date = itemView.findViewById(R.id.tv_wedding_date);
        tv_hotel_title = itemView.findViewById(R.id.tv_hotel_title);
    }


    @Override
    public void bindData(SaleOrderItem data) {
        // Padding is applied again here, so a value given through setBottomPadding after initView
        // has run still reaches the image.
        iv_loading_image.setPadding(0, 0, 0, bottomPadding);
        if (mType != null)
            iv_loading_image.loadImage(data.bg_img, mType);

        // The avatar is loaded by URL, with a default avatar drawable as its placeholder.
        ImageLoader2.withContext(itemView.getContext())
                .setUrl(data.avatar)
                .setPlaceholderResId(R.drawable.my_avatar_default)
                .centerCrop()
                .noTransform()
                .into(iv_avatar);
        tv_name.setText(data.name);
        tv_desc.setText(data.subtitle);
        tv_wedding_date.setText(data.intention_date);
        tv_hotel_title.setText(data.hotel_name);
    }

}
