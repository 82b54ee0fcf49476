/*
 * Supplies ImageView pages to a ViewPager from a list of image addresses. With two or more images
 * getCount reports Integer.MAX_VALUE, and instantiateItem maps any position back to an image with
 * a modulo, so paging keeps cycling through the list. Each page is a new ImageView that is added
 * to the container and returned as the page key; isViewFromObject compares that key by identity.
 */
package banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * A looping image banner for a ViewPager: with more than one image the pages repeat, so page
 * position modulo the image count is the image shown. A tap on any page calls the listener.
 */
public class BannerAdapter extends PagerAdapter {

    public interface OnBannerClickListener {
        void onBannerClick();
    }

    private final Context context;
    private final List<String> images;
    private OnBannerClickListener listener;

    public BannerAdapter(Context context, List<String> images) {
        this.context = context;
        this.images = images;
    }

    public BannerAdapter setOnBannerClickListener(OnBannerClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public int getCount() {
        // A null or empty list gives 0 pages, and one image gives one page with no looping. For
        // example, 3 images give MAX_VALUE pages, and position 7 shows image 7 % 3 = 1.
        return images == null ? 0 : images.size() > 1 ? Integer.MAX_VALUE : images.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(images.get(position % images.size())).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after pages were created still
                // applies.
                if (listener != null) {
                    listener.onBannerClick();
                }
            }
        });
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the exact view that instantiateItem returned. Views are not reused, so a page
        // that comes back is created again.
        container.removeView((View) object);
    }
}
