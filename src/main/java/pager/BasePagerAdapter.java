/*
 * Page views cycle through recycledViews. destroyItem removes a page and queues its ImageView.
 * instantiateItem takes the oldest queued view (or null) for createView, lets loadImage fill it
 * and adds it to the container. The page object is the view itself, which is what isViewFromObject
 * compares.
 */
package pager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.LinkedList;

/**
 * 图片翻页适配器基类：每页一个 ImageView（createView 建立，移除的页复用），loadImage 加载图片。
 * 子类也可以自己覆写 instantiateItem / destroyItem。
 */
public abstract class BasePagerAdapter extends PagerAdapter {

    public final LinkedList<ImageView> recycledViews = new LinkedList<>();

    /** 建立（或复用 convertView）一页的 ImageView */
    public ImageView createView(ImageView convertView, ViewGroup parent, int position) {
        ImageView imageView = convertView != null ? convertView : new ImageView(parent.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    /** 把第 position 张图片加载到 imageView */
    public void loadImage(int position, @NonNull ImageView imageView) {
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // poll returns null on an empty queue, so createView builds a new ImageView; an override
        // of createView must handle a null convertView.
        ImageView imageView = createView(recycledViews.poll(), container, position);
        loadImage(position, imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        if (object instanceof ImageView) {
            // Only ImageViews are queued; a page of any other type is removed and not reused.
            recycledViews.add((ImageView) object);
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
