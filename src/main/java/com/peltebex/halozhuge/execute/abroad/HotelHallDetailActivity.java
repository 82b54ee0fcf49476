/*
 * Shows one hall of an abroad hotel: a horizontal list of sites parsed from a JSON string passed
 * in the launching Intent, a name line, and a ViewFlipper of the selected site's images that the
 * user swipes through. bindViews reads the extras and wires the views, the gesture detector and
 * the adapter; loadData then parses the JSON and selects the site whose id was passed in. Each
 * later tap on an unselected site goes through updateSelection, which resets every item's flag,
 * collects that site's image paths and rebuilds the flipper. siteItems, items and imagePaths are
 * the state these steps share.
 */
package com.peltebex.halozhuge.execute.abroad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseShareActivity;
import com.peltebex.halozhuge.baserooter.bean.ShareData;
import com.peltebex.halozhuge.execute.abroad.bean.AbroadHotelSiteItem;

import app.util2.CollectionUtils;

import abroad.hotel.adapter.AbroadHotelHallAdapter;

import log.Logger;

import me.drakeet.multitype.MultiTypeAdapter;

import library.util.Callback;
import library.util.JsonUtils;

import ui.click.DebouncedClickListener;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;

public class HotelHallDetailActivity extends HaloBaseShareActivity {


    /**
     * The extra keys written here must match the ones bindViews reads back; shareData is read
     * there with getSerializableExtra and cast to ShareData.
     */
    public static void launch(Context context, String title, String sub_title, String id, String content, ShareData shareData) {
        Intent intent = new Intent(context, HotelHallDetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("sub_title", sub_title);
        intent.putExtra("id", id);
        intent.putExtra("content", content);
        intent.putExtra("shareData", shareData);
        context.startActivity(intent);
        // The slide transition can only be overridden when the caller is an Activity; other
        // contexts start the screen without it.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    public final static int REQUEST_CODE = 100;

    public String title;
    public TextView titleView;
    public String subTitle;
    public TextView placeView;
    public String hallId;
    public String contentJson;
    public MultiTypeAdapter adapter;
    public Items items;
    public RecyclerView recyclerView;
    /**
     * Replaced wholesale by the parsed JSON in loadSiteItems; items holds the same objects, so
     * flag changes made here show in the list after a notify.
     */
    public List<AbroadHotelSiteItem> siteItems = new ArrayList<>();
    public TextView nameView;
    public ViewFlipper imageFlipper;
    public GestureDetector gestureDetector;
    /**
     * Paths of the currently selected site only, rebuilt on each selection and consumed by
     * refreshFlipper.
     */
    public List<String> imagePaths = new ArrayList<>();
    public ShareData shareData;

    @Override
    public void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_abroad_hotel_hall_detail);
    }

    @Override
    public void onBeforeInitViews() {
        // Reads title, subTitle, shareData and the views set in bindViews, so it relies on
        // bindViews having run first.
        super.onBeforeInitViews();
        titleView.setText(this.title);
        placeView.setText(this.subTitle);

        // The share button stays hidden unless a ShareData extra was passed.
        if (shareData!=null){
            topBarRightImage.setVisibility(View.VISIBLE);
            topBarRightImage.setImageResource(R.drawable.nav_btn_share_black);
            topBarRightImage.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    showShareDialogV2(shareData,1,4);
                }
            });
        }
    }

    @SuppressLint({"NotifyDataSetChanged", "ClickableViewAccessibility"})
    @Override
    public void bindViews() {
        super.bindViews();

        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");
            subTitle = getIntent().getStringExtra("sub_title");
            hallId = getIntent().getStringExtra("id");
            contentJson = getIntent().getStringExtra("content");
            shareData = (ShareData) getIntent().getSerializableExtra("shareData");
        }

        titleView = (TextView) findViewById(R.id.tv_title_data);
        placeView = (TextView) findViewById(R.id.tv_title_place);
        recyclerView = (RecyclerView) findViewById(R.id.rv_data);
        nameView = (TextView) findViewById(R.id.tv_name);

        // 初始化 ViewFlipper
        imageFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        AnimationUtils.loadAnimation(this, R.anim.fade_in);
        AnimationUtils.loadAnimation(this, R.anim.fade_out);

        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            // Set after one flip so that a single drag changes at most one image; onDown clears it
            // at the start of every new gesture.
            private boolean flipped;

            @Override
            public boolean onDown(MotionEvent e) {
                flipped = false;
                return super.onDown(e);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return super.onFling(e1, e2, velocityX, velocityY);
            }

            @Override
            public boolean onScroll(@Nullable MotionEvent e1, @NonNull MotionEvent e2, float distanceX, float distanceY) {
                //这里如果竖向的滑动变化幅度大的话，就不执行切换了
                if (Math.abs(e1.getY() - e2.getY()) > 100) {
                    return false;
                }
                Logger.debug("--onScroll:    " + (e1.getX() - e2.getX()));
                if (flipped) {
                    return true;
                }
                // Example: touch down at x=50 and drag to x=180 gives 130 > 100, so the next image
                // is shown and later scroll events of the same drag return early through flipped.
                if ((e2.getX() - e1.getX()) > 100) {   //向右滑
                    imageFlipper.showNext();
                    flipped = true;
                } else if ((e2.getX() - e1.getX()) < -100) {   //向左滑
                    imageFlipper.showPrevious();
                    flipped = true;
                }
                return true;
            }
        });

        imageFlipper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the flipper so the detector receives the
                // full gesture sequence, starting with ACTION_DOWN.
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });

        adapter = new MultiTypeAdapter();
        adapter.register(AbroadHotelSiteItem.class, new AbroadHotelHallAdapter().setSelectListener(new Callback<AbroadHotelSiteItem>() {
            @Override
            public void onResult(AbroadHotelSiteItem abroadHotelSiteItem) {
                // Tapping the site that is already selected does nothing, avoiding a needless
                // rebuild of the flipper.
                if (abroadHotelSiteItem.is_selected){
                    return;
                }
                // isInit is false here, so the list contents stay as they are and only the
                // selection flags and images change.
                updateSelection(abroadHotelSiteItem.id, false);
            }
        }));
        items = new Items();
        adapter.setItems(items);
        recyclerView.setLayoutManager(new HLLinearLayoutManager(getActivityContext(), RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches not consumed by a child view reach the same detector, so a swipe elsewhere on
        // the screen can also flip images.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void loadData() {
        super.loadData();
        loadSiteItems();
    }

    @SuppressLint({"NotifyDataSetChanged", "ClickableViewAccessibility"})
    private void loadSiteItems() {
        showContent();
        // Both a missing JSON string and one that parses to an empty list end in the same empty
        // state, with no selection made.
        if (!TextUtils.isEmpty(contentJson)) {
            siteItems = JsonUtils.fromJson(contentJson, new TypeToken<List<AbroadHotelSiteItem>>() {
            }.getType());
            if (!CollectionUtils.isEmpty(siteItems)) {
                // The id passed at launch decides which site is selected first; isInit true also
                // fills the adapter's items.
                updateSelection(hallId, true);
            } else {
                stateLayout.showEmpty(R.drawable.detail_default_pic_search, R.string.no_data);
            }
        } else {
            stateLayout.showEmpty(R.drawable.detail_default_pic_search, R.string.no_data);
        }
    }

    /**
     * 用于 ViewFlipper 加载图片的 AsyncTask
     */
    @SuppressLint("StaticFieldLeak")
    public class ImageLoadTask extends AsyncTask<String, Void, Void> {

        @Override
        public Void doInBackground(String... urls) {
            // 遍历传入的图片 URL
            for (String url : urls) {
                // 创建 ImageView 并加入 ViewFlipper
                Bitmap bitmap = loadBitmap(url);
                ImageView imageView = new ImageView(HotelHallDetailActivity.this);
                imageView.setImageBitmap(bitmap);
                imageFlipper.addView(imageView);
            }
            return null;
        }

        // 未实现加载，始终返回 null
        public final Bitmap loadBitmap(String url) {
            return null;
        }

    }

    public final List<String> newStringList(){
        return new ArrayList<>();
    }

    @SuppressLint({"NotifyDataSetChanged", "SetTextI18n"})
    private void updateSelection(String id, boolean isInit) {
        for (int i = 0; i < siteItems.size(); i++) {
            // If several items share the id, each match clears imagePaths, so the last match's
            // images and name win; if none match, all flags become false and imagePaths keeps its
            // previous content.
            if (TextUtils.equals(id, siteItems.get(i).id)) {
                siteItems.get(i).is_selected = true;
                imagePaths.clear();
                if (!TextUtils.isEmpty(siteItems.get(i).material_name)) {
                    // The material name, when present, is shown with its label prefix in place of
                    // the site's plain name.
                    nameView.setText("捧花花材：" + siteItems.get(i).material_name);
                } else {
                    nameView.setText(siteItems.get(i).name);
                }
                //添加新的图片地址
                for (int j = 0; j < siteItems.get(i).images.size(); j++) {
                    imagePaths.add(siteItems.get(i).images.get(j).path);
                }
            } else {
                siteItems.get(i).is_selected = false;
            }
        }

        if (isInit) {
            // Only the first call fills items; later calls reuse the same objects and rely on the
            // flag changes above.
            items.clear();
            items.addAll(siteItems);
        }
        adapter.notifyDataSetChanged();
        refreshFlipper();
    }

    /**
     * 这里是刷新 ViewFlipper 中加载图片
     */
    @SuppressLint("InflateParams")
    public final void refreshFlipper() {
        // Clearing first keeps images of the previously selected site from piling up in the
        // flipper.
        imageFlipper.removeAllViews();
        for (String url : imagePaths) {
            // Inflated with a null parent, so each image view gets its layout params when addView
            // attaches it to the flipper.
            HLLoadingImageView imageView = (HLLoadingImageView) LayoutInflater.from(HotelHallDetailActivity.this).inflate(R.layout.item_viewflipper_image, null);
            imageView.setImageViewByGlideTran(url);
            imageFlipper.addView(imageView);
        }
    }

    @Override
    public void onResumeView() {
        super.onResumeView();
    }
}
