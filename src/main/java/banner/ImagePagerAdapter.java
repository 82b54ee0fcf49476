/*
 * Supplies the image views for a photo pager by keeping a list of URL strings. getCount reports
 * the list size, onCreateView makes a center-cropped ImageView or reuses the one it is given, and
 * onBindData loads the URL at that position into the view with Picasso. The rounded and
 * cornerRadius settings only shape views that are newly created.
 */
package banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.peltebex.halozhuge.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import app.util2.CollectionUtils;

import java.util.List;

import razerdp.github.com.widget.adapter.PhotoContentsBaseAdapter;

//图片适配
public class ImagePagerAdapter extends PhotoContentsBaseAdapter {

    public Context context;
    public List<String> urls;

    /**
     * Read only when a view is first built; false selects a plain ImageView.
     */
    public boolean rounded = false;
    public int cornerRadius;
    public ImagePagerAdapter(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    public ImagePagerAdapter(Context context, List<String> urls,boolean rounded,int cornerRadius) {
        this.context = context;
        this.urls = urls;
        this.rounded = rounded;
        this.cornerRadius = cornerRadius;
    }

    @Override
    public int getCount() {
        // The count comes from urls, so positions passed to the other methods index this same
        // list.
        return CollectionUtils.size(urls);
    }

    @Override
    public void onBindData(int position, @NonNull ImageView imageView) {
        // A null or empty URL skips loading and leaves the view's existing content in place.
        if (!TextUtils.isEmpty(urls.get(position))) {
            // RGB_565 uses two bytes per pixel and has no alpha; the placeholder shows until
            // loading finishes.
            Picasso.get().load(urls.get(position)).placeholder(R.drawable.img_default_33).config(Bitmap.Config.RGB_565).into(imageView);
        }
    }

    @Override
    public ImageView onCreateView(ImageView convertView, ViewGroup parent, int position) {
        // A reused convertView keeps the shape it was created with, even if rounded has since
        // changed.
        if (convertView == null) {
            if(rounded){
                RoundedImageView imageView = new RoundedImageView(context);
                imageView.setCornerRadius(cornerRadius);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                convertView = imageView;
            }else{
                convertView = new ImageView(context);
                convertView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }
        return convertView;
    }
}
