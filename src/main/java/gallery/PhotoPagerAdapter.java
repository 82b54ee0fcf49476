/*
 * Supplies ViewPager pages as ImageViews loaded through Glide; each page view is its own key
 * object, added to the container in instantiateItem and removed in destroyItem.
 */
package gallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Pages of photos from urls. With more than one photo the pages wrap around endlessly (page n
 * shows photo n % count); a tap on a photo calls the listener.
 */
public class PhotoPagerAdapter extends PagerAdapter {

    public interface OnItemClickListener {
        void onItemClick();
    }

    private final Context context;
    private final List<String> urls;
    private OnItemClickListener listener;

    public PhotoPagerAdapter(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    public PhotoPagerAdapter setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public int getCount() {
        if (urls == null) {
            return 0;
        }
        // More than one url gives Integer.MAX_VALUE pages, so swiping never reaches an end; a
        // single url gives one page, and a null or empty list gives none.
        return urls.size() > 1 ? Integer.MAX_VALUE : urls.size();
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
        // The position is folded into the url list: with three urls, page 7 shows urls.get(7 % 3),
        // the second photo.
        Glide.with(context).load(urls.get(position % urls.size())).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after the pages exist still takes
                // effect; without one, a tap does nothing.
                if (listener != null) {
                    listener.onItemClick();
                }
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
