/*
 * Shows a collection QR code for the chance id passed in the intent, and keeps asking the pay-info
 * endpoint until the server reports status "1", then swaps the code for a poster image. loadData
 * sends the first request. The tagged response handler either shows the poster, or shows the code
 * and schedules another request 3 seconds later through pollHandler. pollPending and pollStopped
 * are shared with onStart and onStop. A poll that comes due while the screen is stopped is held
 * back and posted again, with a fresh 3 second delay, once the screen starts again.
 */
package com.peltebex.halozhuge.customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.shopping.clothes.bean.OrderCheckPayBean;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import ui.click.DebouncedClickListener;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.image2.ImageLoader2;
import http.HttpRequest;
import screen.ScreenUtils;
import app.toast.ToastUtil;

public class DepositCollectionActivity extends HaloBaseHttpAppActivity {

	public static final String PAY_REQUEST_TAG = "request_data_pay";
    public String chanceId;

	public FrameLayout topBar;
	public View topTitleView;
	public TextView titleText;
	public ImageView backButton;
    public TextView hintText,typeSelectText,updateQrText;
    public HLLoadingImageView codeImage;
    public ImageView posterImage;
    public LinearLayout collectionLayout;

    /**
     * Created when the activity is constructed, so its posts run on that thread's looper.
     */
    private final Handler pollHandler = new Handler();
    /**
     * True from the moment a poll is scheduled until pollRunnable runs; onStart reads it to decide
     * whether a poll must be posted again.
     */
    private boolean pollPending;
    /**
     * True between onStop and onStart; while it is set, the response handler records a due poll
     * but does not post it.
     */
    private boolean pollStopped;
    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // Cleared before the request is sent, so a later onStart does not post again a poll
            // that already ran.
            pollPending = false;
            // runOnUiThread runs the request at once when called on the UI thread and queues it
            // otherwise.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    requestPayInfo();
                }
            });
        }
    };

	/**
	 * The chance id travels as "chance_id", which bindViews reads back into chanceId.
	 */
	public static void launch(final Context context, String chanceId) {
		Intent intent = new Intent(context, DepositCollectionActivity.class);
		intent.putExtra("chance_id", chanceId);
		context.startActivity(intent);
		// overridePendingTransition exists only on Activity, so the slide animation is skipped for
		// other contexts such as the application context.
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		}
	}

	@Override
	public boolean shouldAddStatusBarPlaceholder() {
		// 状态栏占位由顶部标题栏布局单独处理
		return false;
	}

	@Override
	public void onNetworkError(String tag, int id, String msg, BaseHaloBean bean) {
		super.onNetworkError(tag, id, msg, bean);
		// Only the pay-info tag is handled here; other tags get just the base behaviour.
		switch (tag) {
			case PAY_REQUEST_TAG:
				// The dialog and the loading state are cleared for every pay-info response,
				// whether it succeeded or not.
				dismissTransparentDialog();
                showContent();
				// iRet "1" means the request itself succeeded; the payment state is then read from
				// data.status.
				if ("1".equals(bean.iRet)) {
                    OrderCheckPayBean orderCheckPayBean = (OrderCheckPayBean) bean;
                    if (orderCheckPayBean.data != null){
                        // Status "1" shows the poster and schedules nothing, which is what ends
                        // the polling loop.
                        if ("1".equals(orderCheckPayBean.data.status)){
                            posterImage.setVisibility(View.VISIBLE);
                            collectionLayout.setVisibility(View.GONE);
                            ImageLoader2.withContext(getActivity())
                                    .setUrl(orderCheckPayBean.data.poster_url)
                                    .setPlaceholderResId(R.drawable.img_placeholder_big)
                                    .fitCenter()
                                    .into(posterImage);
                        }else {
                            posterImage.setVisibility(View.GONE);
                            collectionLayout.setVisibility(View.VISIBLE);
                            codeImage.loadImage(orderCheckPayBean.data.code_url, HLLoadingImageView.Type.MIDDLE);
                            // No poll is queued once the activity is finishing, so a response that
                            // arrives during finish does not restart the loop.
                            if (!getActivity().isFinishing()){
                                pollPending = true;
                                // Removing first keeps at most one poll queued, even when a manual
                                // refresh and a poll response overlap.
                                pollHandler.removeCallbacks(pollRunnable);
                                // While stopped, pollPending stays true and onStart posts the poll
                                // instead.
                                if (!pollStopped) {
                                    pollHandler.postDelayed(pollRunnable, 3000);
                                }
                            }
                        }
                    }
				} else {
					// Shows the server's own message; no poll is scheduled, so polling stops after
					// a failed response.
					ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), bean.info);
				}
				break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		pollStopped = false;
		// Resumes a poll that was held back while stopped, restarting the full 3 second wait
		// rather than the time that was left.
		if (pollPending) {
			pollHandler.removeCallbacks(pollRunnable);
			pollHandler.postDelayed(pollRunnable, 3000);
		}
	}

	@Override
	protected void onStop() {
		// The flag is set and the queued poll removed before super.onStop, so no poll fires while
		// the screen is stopped; pollPending keeps its value for onStart.
		pollStopped = true;
		pollHandler.removeCallbacks(pollRunnable);
		super.onStop();
	}

	@Override
	public void initContentView(Bundle bundle) {
		setContentView(R.layout.activity_deposit_collection);
	}

	@Override
	public void bindViews() {
		super.bindViews();
        if (statusBar != null){
            statusBar.statusBarDarkFont(false).init();
        }
        // chanceId stays null if there is no intent.
        if (getIntent() != null){
            chanceId = getIntent().getStringExtra("chance_id");
        }

        topBar = findViewById(R.id.fl_top);
        topTitleView = findViewById(R.id.view_top_title);
        titleText = findViewById(R.id.tv_title);
        backButton = findViewById(R.id.iv_back_top);

        codeImage = findViewById(R.id.iv_collection_code);
        hintText = findViewById(R.id.tv_hint);
        typeSelectText = findViewById(R.id.tv_type_select);
        updateQrText = findViewById(R.id.tv_qr_code_update);
        updateQrText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        // 顶部标题栏高度 = 状态栏高度 + 44dp
        topTitleView.getLayoutParams().height = (int) (ScreenUtils.getStatusBarHeight(getActivity()) + getResources().getDimension(R.dimen.dp_44));

        // 不展示支付方式切换与二维码更新入口
        typeSelectText.setVisibility(View.GONE);
        updateQrText.setVisibility(View.GONE);

        // The poster and the collection layout are shown one at a time, toggled by the pay-info
        // response.
        posterImage = findViewById(R.id.iv_image);
        collectionLayout = findViewById(R.id.ll_collection);
	}

	@Override
	public void setListeners() {
		super.setListeners();

		backButton.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onDebouncedClick(View v) {
				finish();
			}
		});

        // Refreshes pay info by hand; the link is hidden in bindViews, so this only fires if the
        // link is made visible again.
        updateQrText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                requestPayInfo();
            }
        });
	}


	@Override
	public void loadData() {
        super.loadData();
        // The loading state stays up until the first pay-info response calls showContent.
        showLoading();
        requestPayInfo();
	}

    /**
     * 获取支付状态
     */
    public final void requestPayInfo() {
        // The chance id becomes a path segment of the receipt URL; the response is parsed as
        // OrderCheckPayBean and comes back under PAY_REQUEST_TAG. Called from loadData, from the
        // refresh link and from each poll.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart(chanceId)
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest
                .RequestBuilder2()
                .setCallback(this)
                .setRequestMethod(2001)
                .setUrl(AppConfig.marketSaleChanceReceiptV2Url)
                .setTag(PAY_REQUEST_TAG)
                .setResponseClass(OrderCheckPayBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }
}
