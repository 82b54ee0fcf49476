/*
 * Shows one hotel's detail page: loadData sends the detail request, and the answer arrives in
 * onNetworkError under REQUEST_HOTEL_DETAIL_DATA_KEY, which stores it in hotelDetail and calls
 * bindDetail to fill the hall grid, order counts, risk tag and entry buttons. bindViews must run
 * first, since it wires the views, the two-column hall list and the five cooperation levels that
 * the top-right menu uses. The menu's third choice opens a picker whose selection sets levelIndex
 * and cooperationLevel and then calls requestSetLevel, whose answer comes back to the same
 * callback under REQUEST_HOTEL_SET_KEY. Every entry-button and menu handler reads hotelDetail, so
 * they rely on a successful detail response.
 */
package com.peltebex.halozhuge.hotel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import app.hotel.adapter.HotelListAdapter;
import app.bean.SpareBeanB1;
import ui.click.DebouncedClickListener;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import bus.EventBusHelper;
import http.HttpRequest.RequestBuilder2;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseShareActivity;
import com.peltebex.halozhuge.baserooter.bean.ShareData;
import com.peltebex.halozhuge.detail.dialog.Choose3Dialog;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.hotel.bean.HotelDetailBean;
import com.peltebex.halozhuge.hotel.bean.HotelImageTypeItem;
import com.peltebex.halozhuge.hotel.bean.HotelListItem;
import com.peltebex.halozhuge.manager.AndroidQHelper;
import com.peltebex.halozhuge.view.BlurView;
import com.peltebex.halozhuge.view.HLGridLayoutManager;
import com.peltebex.hldialog.HLBaseCustomDialog;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;

import me.drakeet.multitype.MultiTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import com.peltebex.invitation_card.activity.edit.dialog.CustomPopWindow;

import me.drakeet.multitype.Items;

/**
 * 酒店详情页
 */

public class HotelDetailActivity extends HaloBaseShareActivity {
    /**
     * Request tag for the detail call; onNetworkError switches on it to route the HotelDetailBean
     * answer to bindDetail.
     */
    public static final String REQUEST_HOTEL_DETAIL_DATA_KEY = "REQUEST_HOTEL_DETAIL_DATA";
    public MultiTypeAdapter adapter;
    public Items items;
    public View topBg;
    public String hotelId;
    public String titleText;
    /**
     * Null until a detail answer with iRet "1" arrives; the top-right menu tests both it and its
     * data before offering any choice.
     */
    public HotelDetailBean hotelDetail;
    public NestedScrollView scrollView;
    public BlurView blurView;
    public LinearLayout menuBtnLayout;
    public View menuLine;

    public TextView orderNumText;
    public ImageView riskImage;
    public LinearLayout orderNumLayout;

    public LinearLayout btn1Layout;
    public LinearLayout btn2Layout;
    public LinearLayout btn3Layout;
    public LinearLayout btn4Layout;
    public LinearLayout btn5Layout;
    public RecyclerView panoRecyclerView;
    public View line2;
    public View line3;
    public View line4;
    public View line5;
    public View line6;
    public LinearLayout guestPhotosLayout;
    public View line7;

    /**
     * Kept in a field so the content view's click listener can dismiss the popup it belongs to.
     */
    public CustomPopWindow popWindow;
    /**
     * Shows the dialog_bubble_desc bubble below the centre title; reachable only from the title
     * click that bindDetail wires when is_need_pass_card is "1".
     */
    private void showDescPopup() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_bubble_desc, null, false);
        // The offset is the title's measured width minus dp_134, e.g. a 400 px title and a 268 px
        // dp_134 give 132 px, shifting the bubble right from the title's start edge; the measured
        // width is already set because the title has been laid out by the time it can be tapped.
        int xOff = (int) (topBarCenterTitle.getMeasuredWidth() - getResources().getDimension(R.dimen.dp_134));
        popWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setContentView(contentView)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                })
                .build()
                .showAsDropDownWithGravity(topBarCenterTitle, xOff, 0, Gravity.START);
        // Tapping the bubble itself also closes it.
        contentView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                popWindow.dismiss();
            }
        });
    }

    /**
     * Position in levelOptions of the last chosen level; it starts at 0, so the picker first
     * preselects "S" and later opens on the previous choice.
     */
    public int levelIndex;
    /**
     * Filled in bindViews in the order S, A+, A, B, C, so each list position equals that option's
     * CommonData id.
     */
    public List<CommonData> levelOptions = new ArrayList<>();
    /**
     * Value sent as cooperation_level by requestSetLevel; set from the picked option just before
     * that call.
     */
    public String cooperationLevel;
    /**
     * Status bar height plus dp_44, computed in bindViews and given to the top background, the
     * scroll spacer and the blur view.
     */
    public int statusBarHeight;

    /**
     * Passes the title and id as "title" and "id" extras, which bindViews reads back under the
     * same keys.
     */
    public static void start(Context context, String title, String id) {
        Intent intent = new Intent(context, HotelDetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("id", id);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public boolean shouldAddStatusBarPlaceholder() {
        return false;
    }

    @Override
    public void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_hotel_detail);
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
        findViewById(R.id.frameTitle).setBackgroundResource(R.color.transparent);
        // For example, a 72 px status bar and a 132 px dp_44 give 204 px; the same height goes to
        // topBg and scroll_top below.
        this.statusBarHeight = (int) (ImmersionBar.getStatusBarHeight(this) + getResources().getDimension(R.dimen.dp_44));
        this.topBg = findViewById(R.id.top_bg);
        this.scrollView = findViewById(R.id.sv_main);
        this.menuBtnLayout = findViewById(R.id.ll_btn_menu);
        this.menuLine = findViewById(R.id.line_menu);
        this.orderNumText = findViewById(R.id.tv_order_num);
        this.riskImage = findViewById(R.id.iv_tag_warning);
        this.orderNumLayout = findViewById(R.id.ll_order_num);
        this.topBg.getLayoutParams().height = this.statusBarHeight;
        findViewById(R.id.scroll_top).getLayoutParams().height = this.statusBarHeight;
        // titleText must be read before HotelListAdapter is created further down, since the
        // adapter receives it, and it also becomes the title of each list screen opened from this
        // page.
        this.titleText = getIntent().getStringExtra("title");
        this.hotelId = getIntent().getStringExtra("id");
        setCenterTitle(this.titleText);
        topBarRightImage.setImageResource(R.drawable.nav_btn_more);
        topBarRightImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Before a detail answer has been bound the tap does nothing, because every choice
                // below reads hotelDetail.data.
                if (HotelDetailActivity.this.hotelDetail != null && HotelDetailActivity.this.hotelDetail.data != null) {
                    // The three choices are, in order, share, visit log and set level, matching
                    // onFirstClick, onSecondClick and onThirdClick.
                    DetailDialogFactory.createChoose3Dialog(HotelDetailActivity.this, "分享", "拜访日志", "设置等级", new Choose3Dialog.Choose3Listener() {
                        @Override
                        public void onFirstClick(HLBaseCustomDialog dialog) {
                            dialog.dismissDialog();
                            // Share is skipped when the detail carries no share data, though the
                            // dialog still closes.
                            if (HotelDetailActivity.this.hotelDetail.data.share != null) {
                                HotelDetailActivity.this.share3(HotelDetailActivity.this.hotelDetail.data.share);
                            }
                        }

                        @Override
                        public void onSecondClick(HLBaseCustomDialog dialog) {
                            HotelLogListActivity.start(HotelDetailActivity.this, HotelDetailActivity.this.hotelDetail.data.id, HotelDetailActivity.this.hotelDetail.data.name);
                            dialog.dismissDialog();
                        }

                        @Override
                        public void onThirdClick(final HLBaseCustomDialog dialog) {
                            // The picker opens on levelIndex over levelOptions; the menu dialog
                            // stays open until a level is chosen and is closed in the selection
                            // callback.
                            PickerDialogs.showOptionPicker(HotelDetailActivity.this.getContext(), R.layout.pickerview_my_option, "", HotelDetailActivity.this.levelOptions, HotelDetailActivity.this.levelIndex, new OnOptionsSelectListener() {
                                @Override
                                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                                    dialog.dismissDialog();
                                    // options1 indexes levelOptions, e.g. picking the third row
                                    // gives 2, which stores levelIndex 2 and cooperationLevel "A"
                                    // and then sends it.
                                    if (HotelDetailActivity.this.levelOptions.get(options1) != null) {
                                        HotelDetailActivity.this.levelIndex = options1;
                                        HotelDetailActivity.this.cooperationLevel = HotelDetailActivity.this.levelOptions.get(options1).getValue();
                                        HotelDetailActivity.this.requestSetLevel();
                                    }

                                }
                            }, null);
                        }
                    });
                }
            }
        });

        this.btn1Layout = findViewById(R.id.ll_btn_1);
        this.btn2Layout = findViewById(R.id.ll_btn_2);
        this.btn3Layout = findViewById(R.id.ll_btn_3);
        this.btn4Layout = findViewById(R.id.ll_btn_4);
        this.btn5Layout = findViewById(R.id.ll_btn_5);
        this.panoRecyclerView = findViewById(R.id.rv_panos);
        this.line2 = findViewById(R.id.line_2);
        this.line3 = findViewById(R.id.line_3);
        this.line4 = findViewById(R.id.line_4);
        this.line5 = findViewById(R.id.line_5);
        this.line6 = findViewById(R.id.line_6);
        this.guestPhotosLayout = findViewById(R.id.ll_btn_7);
        this.line7 = findViewById(R.id.line_7);
        this.adapter = new MultiTypeAdapter();
        this.items = new Items();
        // Hall entries are laid out two per row.
        panoRecyclerView.setLayoutManager(new HLGridLayoutManager(this, 2));
        // Hall items are rendered by HotelListAdapter, which receives the hotel title.
        this.adapter.register(HotelListItem.class, new HotelListAdapter(titleText));
        // The same items instance stays attached, so bindDetail refills it in place and only has
        // to notify the adapter.
        this.adapter.setItems(this.items);
        this.panoRecyclerView.setAdapter(this.adapter);
        // The blur view is shown and sized only when AndroidQHelper.needsScopedStorage() returns
        // true; otherwise no scroll listener is set.
        if (AndroidQHelper.needsScopedStorage()) {
            this.blurView = (BlurView) findViewById(R.id.bv_main);
            blurView.getLayoutParams().height = statusBarHeight;
            blurView.setVisibility(View.VISIBLE);
            this.scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // The solid top background shows only at scroll offset 0 and hides at any
                    // other offset; blurView is re-laid out on every scroll step.
                    if (scrollY == 0) {
                        topBg.setVisibility(View.VISIBLE);
                    } else {
                        topBg.setVisibility(View.INVISIBLE);
                    }
                    blurView.requestLayout();
                }
            });
        }
        // levelIndex is a position in this list, so reordering these lines changes which level a
        // stored index means.
        this.levelOptions.add(new CommonData(0L, "S", "S"));
        this.levelOptions.add(new CommonData(1L, "A+", "A+"));
        this.levelOptions.add(new CommonData(2L, "A", "A"));
        this.levelOptions.add(new CommonData(3L, "B", "B"));
        this.levelOptions.add(new CommonData(4L, "C", "C"));
    }

    @Override
    public void initListener() {
        super.initListener();
        this.menuBtnLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Opens the menu screen for this hotel's id and name; bindDetail makes the button
                // visible only when is_menu is "1".
                HotelMenuSelectActivity.start(HotelDetailActivity.this.getContext(), HotelDetailActivity.this.hotelDetail.data.id, HotelDetailActivity.this.hotelDetail.data.name);
            }
        });
    }

    /**
     * The hotel id becomes an "id" URL part on marketHotelV2Url; the tag routes the answer back to
     * onNetworkError, and setting HotelDetailBean as result class is what lets that branch cast
     * it.
     */
    public final void requestDetail() {
        HLRequestParamsEntity entity = (new HLRequestParamsEntity()).addUrlPart("id", this.hotelId).build();
        RequestBuilder2 builder = (new RequestBuilder2()).setListener(this).setMethod(2001).setUrl(AppConfig.marketHotelV2Url).setTag(REQUEST_HOTEL_DETAIL_DATA_KEY).setResultClass(HotelDetailBean.class).setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    /**
     * Called only from the detail branch of onNetworkError after iRet "1", so hotelDetail is
     * non-null here; the hall list is cleared before refilling, so a second bind does not
     * duplicate rows.
     */
    @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
    private void bindDetail() {
        // 内容区域
        showContent();
        // 厅列表
        this.items.clear();
        if (!CollectionUtils.isEmpty(hotelDetail.data.hall)) {
            this.items.addAll(hotelDetail.data.hall);
        }
        adapter.notifyDataSetChanged();

        // 是否需要通行证
        if ("1".equals(hotelDetail.data.is_need_pass_card)) {
            // setCompoundDrawables draws with the drawable's own bounds, so setBounds with its
            // minimum size is needed for the icon to appear at the title's end.
            Drawable rightDrawable = getResources().getDrawable(R.drawable.nav_ico_shuoming);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            this.topBarCenterTitle.setCompoundDrawables(null, null, rightDrawable, null);

            topBarCenterTitle.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    showDescPopup();
                }
            });
        }
        // 本年 预定 累计 风险
        if (TextUtils.isEmpty(hotelDetail.data.year_order_num) &&
                TextUtils.isEmpty(hotelDetail.data.order_num)
                && TextUtils.isEmpty(hotelDetail.data.event)) {
            // 隐藏
            this.orderNumLayout.setVisibility(View.GONE);
        } else {
            // 显示
            this.orderNumLayout.setVisibility(View.VISIBLE);
            // Reached when at least one of year_order_num, order_num or event is non-empty;
            // year_complete_order_num is not part of that test but is still printed first.
            this.orderNumText.setText("本年履约" + hotelDetail.data.year_complete_order_num
                    + "单 / 今年已签" + hotelDetail.data.year_order_num
                    + "单 / 累计已签" + hotelDetail.data.order_num + "单");
            // Only the event values "红牌" and "黄牌" show a tag, using sale_risk_high and
            // sale_risk_low respectively; any other value, empty included, hides it.
            if ("红牌".equals(hotelDetail.data.event)) {
                this.riskImage.setVisibility(View.VISIBLE);
                this.riskImage.setImageResource(R.drawable.sale_risk_high);
            } else if ("黄牌".equals(hotelDetail.data.event)) {
                this.riskImage.setVisibility(View.VISIBLE);
                this.riskImage.setImageResource(R.drawable.sale_risk_low);
            } else {
                this.riskImage.setVisibility(View.GONE);
            }
        }

        // 酒店菜单
        if ("1".equals(hotelDetail.data.is_menu)) {
            // 显示菜单按钮
            this.menuBtnLayout.setVisibility(View.VISIBLE);
            // The menu button and its separator are always shown or hidden together.
            this.menuLine.setVisibility(View.VISIBLE);
        } else {
            // 隐藏
            this.menuBtnLayout.setVisibility(View.GONE);
            this.menuLine.setVisibility(View.GONE);
        }

        // 入口按钮及分隔线
        List<Object> showList = new ArrayList<>();
        // showList collects, in screen order, each visible entry button followed by its own
        // separator where it has one, so its last element tells whether the row of entries ends
        // with a separator.
        if (CollectionUtils.isEmpty(hotelDetail.data.visit_videos)) {
            this.btn1Layout.setVisibility(View.GONE);
            this.line2.setVisibility(View.GONE);
        } else {
            this.line2.setVisibility(View.VISIBLE);
            this.btn1Layout.setVisibility(View.VISIBLE);
            // Button and line are added as a pair, so a trailing line in showList means the last
            // visible button still has a separator after it.
            showList.add(this.btn1Layout);
            showList.add(this.line2);
            this.btn1Layout.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // Passes the hotel title, the heading "探店视频" and visit_videos to the video
                    // list screen.
                    VideoListActivity.start(HotelDetailActivity.this, HotelDetailActivity.this.titleText, "探店视频", hotelDetail.data.visit_videos);
                }
            });
        }

        if (CollectionUtils.isEmpty(hotelDetail.data.intro_images)) {
            this.btn2Layout.setVisibility(View.GONE);
            this.line3.setVisibility(View.GONE);
        } else {
            this.line3.setVisibility(View.VISIBLE);
            this.btn2Layout.setVisibility(View.VISIBLE);
            showList.add(this.btn2Layout);
            showList.add(this.line3);
            this.btn2Layout.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    List<HotelImageTypeItem> imageTypeItems = new ArrayList<>();
                    // intro_images is wrapped in a single HotelImageTypeItem labelled "图文介绍",
                    // because startImageList is called with a list of HotelImageTypeItem here.
                    imageTypeItems.add(new HotelImageTypeItem("图文介绍", hotelDetail.data.intro_images));
                    ImageListActivity.startImageList(HotelDetailActivity.this, HotelDetailActivity.this.titleText, imageTypeItems);
                }
            });
        }

        if (CollectionUtils.isEmpty(hotelDetail.data.handpick_images)) {
            this.btn3Layout.setVisibility(View.GONE);
            this.line4.setVisibility(View.GONE);
        } else {
            this.line4.setVisibility(View.VISIBLE);
            this.btn3Layout.setVisibility(View.VISIBLE);
            showList.add(this.btn3Layout);
            showList.add(this.line4);
            this.btn3Layout.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    List<HotelImageTypeItem> imageTypeItems = new ArrayList<>();
                    imageTypeItems.add(new HotelImageTypeItem("精选图片", hotelDetail.data.handpick_images));
                    ImageListActivity.startImageList(HotelDetailActivity.this, HotelDetailActivity.this.titleText, imageTypeItems);
                }
            });
        }
        // btn4 and btn5 have no separator of their own, so adding either one makes showList end
        // with a button.
        if (CollectionUtils.isEmpty(hotelDetail.data.gallery_images)) {
            this.btn4Layout.setVisibility(View.GONE);
        } else {
            this.btn4Layout.setVisibility(View.VISIBLE);
            showList.add(this.btn4Layout);
            this.btn4Layout.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // gallery_images is passed as it is, unlike the two image buttons above, which
                    // wrap their list in a new HotelImageTypeItem.
                    ImageListActivity.startImageList(HotelDetailActivity.this, HotelDetailActivity.this.titleText, HotelDetailActivity.this.hotelDetail.data.gallery_images);
                }
            });
        }
        if (CollectionUtils.isEmpty(hotelDetail.data.publicity_videos)) {
            this.btn5Layout.setVisibility(View.GONE);
        } else {
            this.btn5Layout.setVisibility(View.VISIBLE);
            showList.add(this.btn5Layout);
            this.btn5Layout.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    VideoListActivity.start(HotelDetailActivity.this, HotelDetailActivity.this.titleText, "酒店视频", hotelDetail.data.publicity_videos);
                }
            });
        }
        // Hides a separator left after the last visible button, e.g. with only visit_videos and
        // intro_images present showList is [btn1, line2, btn2, line3] and line3 is hidden; if
        // gallery_images is also present it ends with btn4 and nothing is hidden.
        if (!CollectionUtils.isEmpty(showList)) {
            // 末尾是分隔线时将其隐藏
            if (!(showList.get(showList.size() - 1) instanceof LinearLayout)) {
                ((View) showList.get(showList.size() - 1)).setVisibility(View.GONE);
            }
        } else {
            // With no entry button visible, line6 is hidden instead.
            this.line6.setVisibility(View.GONE);
        }
        // Wired on every bind, independent of the data checks above; it opens the guest photos
        // list for this hotel's id and name.
        this.guestPhotosLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                HotelGuestPhotosListActivity.start(getContext(), hotelDetail.data.id, hotelDetail.data.name);
            }
        });
    }

    /**
     * Hands the share data to the base class share dialog with the fixed arguments 1 and 4.
     */
    public final void share3(ShareData shareData) {
        this.showShareDialogV2(shareData, 1, 4);
    }

    /**
     * Despite its name this callback handles successful answers too: tag selects the branch, and
     * each branch treats iRet "1" as success.
     */
    @Override
    public void onNetworkError(String tag, int iAction, String strMsg, BaseHaloBean baseHaloBean) {
        super.onNetworkError(tag, iAction, strMsg, baseHaloBean);
        switch (tag) {
            case REQUEST_HOTEL_DETAIL_DATA_KEY:
                // On success the bean is the HotelDetailBean asked for in requestDetail; otherwise
                // the server's info is toasted and the empty layout replaces the loading state.
                if ("1".equals(baseHaloBean.iRet)) {
                    this.hotelDetail = ((HotelDetailBean) baseHaloBean);
                    this.bindDetail();
                } else {
                    ToastUtil.showToast(baseHaloBean.info);
                    showEmptyLayout();
                }
                break;

            case REQUEST_HOTEL_SET_KEY:
                // Closes the transparent dialog opened by requestSetLevel whatever the outcome.
                this.dismissTransparentDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    // Posts an empty SpareBeanB1 so event bus subscribers are notified after a
                    // successful level change; this page itself does not request the detail again.
                    EventBusHelper.getDefault().post(new SpareBeanB1());
                    ToastUtil.showToast("设置等级完成~");
                } else {
                    ToastUtil.showToast(baseHaloBean.info);
                }
                break;
        }
    }

    public static final String REQUEST_HOTEL_SET_KEY = "REQUEST_HOTEL_SET";

    /**
     * Sends cooperationLevel for hotelId as URL parts "id" and "cooperation" on marketHotelUrl;
     * the transparent dialog shown first stays up until the REQUEST_HOTEL_SET_KEY branch of
     * onNetworkError closes it, and the answer is read only for iRet and info.
     */
    public final void requestSetLevel() {
        this.showTransparentDialog();
        HLRequestParamsEntity entity = (new HLRequestParamsEntity()).addUrlPart("id", this.hotelId).addUrlPart("cooperation").add("cooperation_level", this.cooperationLevel).build();
        RequestBuilder2 builder = (new RequestBuilder2()).setListener(this).setMethod(2004).setUrl(AppConfig.marketHotelUrl).setTag(REQUEST_HOTEL_SET_KEY).setResultClass(BaseHaloBean.class).setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }
}
