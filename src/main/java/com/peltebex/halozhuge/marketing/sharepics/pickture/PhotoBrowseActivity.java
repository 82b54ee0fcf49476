/*
 * Full-screen photo viewer built entirely in code. start packs a PhotoBrowseInfo into the intent,
 * and onCreate reads back its url list and start index. A ViewPager then shows one ImageView per
 * url, with a 1-based index label near the bottom, and opening and every close fade in and out.
 */
package com.peltebex.halozhuge.marketing.sharepics.pickture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.peltebex.halozhuge.marketing.sharepics.bean.PhotoBrowseInfo;

import java.util.List;

/** Full-screen photos of a post, swiped through, starting on the one tapped; a tap closes it. */
public class PhotoBrowseActivity extends AppCompatActivity {

    private static final String EXTRA_INFO = "photo_browse_info";

    public static void start(Activity activity, PhotoBrowseInfo info) {
        Intent intent = new Intent(activity, PhotoBrowseActivity.class);
        intent.putExtra(EXTRA_INFO, info);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getParcelableExtra means the info has to travel as a Parcelable under the same key start
        // used.
        PhotoBrowseInfo info = getIntent().getParcelableExtra(EXTRA_INFO);
        final List<String> urls = info == null ? null : info.getImageUrls();
        // With nothing to show, the activity closes before any view is set, with the same fade as
        // any other close.
        if (urls == null || urls.isEmpty()) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final TextView indexView = new TextView(this);
        indexView.setTextColor(Color.WHITE);
        indexView.setTextSize(15);
        FrameLayout.LayoutParams indexParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // 32 dp above the bottom edge, converted to pixels with the screen density.
        indexParams.bottomMargin = (int) (32 * getResources().getDisplayMetrics().density);
        root.addView(indexView, indexParams);
        setContentView(root);

        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the ImageView itself as the page key, so a page matches
                // only its own view.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Tapping any photo closes the viewer.
                image.setOnClickListener(v -> finish());
                // Glide.with the activity ties each load to this activity's lifecycle.
                Glide.with(PhotoBrowseActivity.this).load(urls.get(position)).into(image);
                container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions are 0-based, so page 0 of 4 reads 1/4.
                indexView.setText((position + 1) + "/" + urls.size());
            }
        });
        // Clamps the saved index into the list: with 3 urls, 7 becomes 2 and -1 becomes 0.
        int start = Math.max(0, Math.min(info.getCurrentIndex(), urls.size() - 1));
        pager.setCurrentItem(start, false);
        // Set here because moving to the page that is already current, such as 0, fires no
        // onPageSelected.
        indexView.setText((start + 1) + "/" + urls.size());
    }

    @Override
    public void finish() {
        super.finish();
        // Applied on every close, including a tap, the back key and the early exit in onCreate.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
