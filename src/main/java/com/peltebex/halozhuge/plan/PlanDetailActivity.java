/*
 * Lists a plan's media categories: a guest-photos row that is always present, plus freehand
 * images, posters, scene videos and scene images, each shown only when the server's list for it is
 * non-empty. setLayout sets the content; bindViews reads the month and id extras, colours the
 * title bar and finds the rows; loadData requests the details by id. onNetworkError routes the
 * reply by its tag to showSections, which toggles rows, wires click handlers that open image or
 * video lists, and hides the divider after the last visible row.
 */
package com.peltebex.halozhuge.plan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import http.HttpRequest;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.hotel.HotelGuestPhotosListActivity;
import com.peltebex.halozhuge.hotel.ImageListActivity;
import com.peltebex.halozhuge.hotel.VideoListActivity;
import com.peltebex.halozhuge.hotel.bean.HotelImageTypeItem;
import com.peltebex.halozhuge.plan.bean.PlanDetailBean;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import ui.click.DebouncedClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 套系图片分类列表页
 */
public class PlanDetailActivity extends HaloBaseHttpAppActivity {

    /**
     * Tag set on the detail request and matched in onNetworkError.
     */
    public static final String PLAN_DETAIL_REQUEST = "REQUEST_PLAN_DETAIL_DATA";

    /**
     * Each row except the scene-image one has a divider view after it, kept in the matching *Line
     * field.
     */
    public LinearLayout freehandButton;
    public LinearLayout posterButton;
    public LinearLayout sceneVideoButton;
    public LinearLayout guestPhotosButton;
    public LinearLayout sceneImageButton;
    public View freehandLine;
    public View posterLine;
    public View sceneVideoLine;
    public View guestPhotosLine;


    public String month;
    public String planId;
    /**
     * Set on a successful reply; the click handlers read it when tapped.
     */
    public PlanDetailBean detail;

    @Override
    public void onNetworkError(String requestCode, int errorType, String errorMsg, BaseHaloBean baseBean) {
        super.onNetworkError(requestCode, errorType, errorMsg, baseBean);
        switch (requestCode) {
            case PLAN_DETAIL_REQUEST:
                // "1" means success; otherwise the server's info text is toasted and the empty
                // layout shown.
                if ("1".equals(baseBean.iRet)) {
                    detail = (PlanDetailBean) baseBean;
                    showSections();
                } else {
                    ToastUtil.showToastWithoutContext(baseBean.info);
                    showEmptyLayout();
                }
                break;
        }
    }

    /**
     * Sends the plan id as a URL part; the tag routes the reply back to onNetworkError.
     */
    private void requestDetail() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
            .addUrlPart("id", planId)
            .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
            .setListener(this)
            .setMethod(2001)
            .setUrl(AppConfig.marketDestinationServiceUrl2)
            .setTag(PLAN_DETAIL_REQUEST)
            .setResponseClass(PlanDetailBean.class)
            .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        requestDetail();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Status bar and title frame share one colour so the top of the screen reads as one band.
        setStatusBarColor(R.color.fafafa);
        View titleFramelayout = findViewById(R.id.frameTitle);
        titleFramelayout.setBackgroundResource(R.color.fafafa);

        // month becomes the page title and is passed on as the title of every list screen opened
        // from here.
        month = getIntent().getStringExtra("month");
        planId = getIntent().getStringExtra("id");

        setCenterTitle(month);
        freehandButton = findViewById(R.id.ll_btn_1);
        posterButton = findViewById(R.id.ll_btn_2);
        sceneVideoButton = findViewById(R.id.ll_btn_3);
        sceneImageButton = findViewById(R.id.ll_btn_4);
        freehandLine = findViewById(R.id.line_2);
        posterLine = findViewById(R.id.line_3);
        sceneVideoLine = findViewById(R.id.line_4);
        guestPhotosButton = findViewById(R.id.ll_btn_0);
        guestPhotosLine = findViewById(R.id.line_0);
    }

    /**
     * Builds views as row/divider pairs in on-screen order, starting with the always-shown
     * guest-photos pair, so the last element is the bottom-most visible item.
     */
    private void showSections() {
        showContent();
        List<View> views = new ArrayList<>();
        views.add(guestPhotosButton);
        views.add(guestPhotosLine);
        // An empty list hides both the row and its divider and leaves them out of views.
        if (CollectionUtils.isEmpty(detail.data.freehand_images)) {
            freehandButton.setVisibility(View.GONE);
            freehandLine.setVisibility(View.GONE);
        } else {
            freehandLine.setVisibility(View.VISIBLE);
            freehandButton.setVisibility(View.VISIBLE);
            views.add(freehandButton);
            views.add(freehandLine);
            // The handler reads detail.data at click time and opens the image list with a single
            // category.
            freehandButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    List<HotelImageTypeItem> list = new ArrayList<>();
                    list.add(new HotelImageTypeItem("手绘图片", detail.data.freehand_images));
                    ImageListActivity.startImageList(PlanDetailActivity.this, month, list);
                }
            });
        }
        if (CollectionUtils.isEmpty(detail.data.poster_images)) {
            posterButton.setVisibility(View.GONE);
            posterLine.setVisibility(View.GONE);
        } else {
            posterLine.setVisibility(View.VISIBLE);
            posterButton.setVisibility(View.VISIBLE);
            views.add(posterButton);
            views.add(posterLine);
            posterButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    List<HotelImageTypeItem> list = new ArrayList<>();
                    list.add(new HotelImageTypeItem("套系海报", detail.data.poster_images));
                    ImageListActivity.startImageList(PlanDetailActivity.this, month, list);
                }
            });
        }
        if (CollectionUtils.isEmpty(detail.data.scene_videos)) {
            sceneVideoButton.setVisibility(View.GONE);
            sceneVideoLine.setVisibility(View.GONE);
        } else {
            sceneVideoLine.setVisibility(View.VISIBLE);
            sceneVideoButton.setVisibility(View.VISIBLE);
            views.add(sceneVideoButton);
            views.add(sceneVideoLine);
            // Opens the video list with the scene videos rather than the image list used by the
            // other rows.
            sceneVideoButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    VideoListActivity.start(PlanDetailActivity.this, month, "实景视频", detail.data.scene_videos);
                }
            });

        }
        // This row has no divider, so only the button is added; when visible it ends views and no
        // divider gets hidden.
        if (CollectionUtils.isEmpty(detail.data.scene_images)) {
            sceneImageButton.setVisibility(View.GONE);
        } else {
            sceneImageButton.setVisibility(View.VISIBLE);
            views.add(sceneImageButton);
            sceneImageButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    List<HotelImageTypeItem> list = new ArrayList<>();
                    list.add(new HotelImageTypeItem("实景图片", detail.data.scene_images));
                    ImageListActivity.startImageList(PlanDetailActivity.this, month, list);
                }
            });

        }
        // Set on every reply; opens guest photos by plan id and name with the "service" type.
        guestPhotosButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                HotelGuestPhotosListActivity.startWithType(
                    getContext(), detail.data.id, detail.data.name, "service");
            }
        });

        // hide the trailing divider line after the last visible entry
        if (!CollectionUtils.isEmpty(views)) {
            // Example: guest photos and posters visible, scene images empty gives [guestBtn,
            // guestLine, posterBtn, posterLine]; posterLine is not a LinearLayout, so it is
            // hidden, while a trailing scene-image row leaves all dividers showing.
            View lastView = views.get(views.size() - 1);
            if (!(lastView instanceof LinearLayout)) {
                views.get(views.size() - 1).setVisibility(View.GONE);
            }
        } else {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
        }

    }

    @Override
    public void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_plan_detail);
    }

    /**
     * Starts the screen with the month and plan id as extras, going through the login-checked
     * navigator.
     */
    public static void start(Context context, String month, String id) {
        Intent intent = new Intent(context, PlanDetailActivity.class);
        intent.putExtra("month", month);
        intent.putExtra("id", id);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }
}
