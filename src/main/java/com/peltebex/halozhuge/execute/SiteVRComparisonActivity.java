/*
 * Lets the user choose two hotels and one panorama venue in each, then requests a comparison and
 * opens a share dialog with the result. Tapping a hotel row records the side in hotelSlot and
 * opens hotel search. The chosen hotel comes back as a FilterSelectedEvent on the EventBus, and
 * onChangeEvent then resets that side and requests its venue list. onNetworkError puts that list
 * into venueList1 or venueList2 according to hotelSlot, and the venue pickers read from these
 * lists. The submit button stays disabled until both siteId1 and siteId2 are set, and it sends
 * both ids in the comparison request.
 */
package com.peltebex.halozhuge.execute;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.bean.FilterSelectedEvent;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import http.HttpRequest.RequestBuilder2;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;
import app.util.ResourceUtil;
import ui.click.DebouncedClickListener;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseShareActivity;
import com.peltebex.halozhuge.baserooter.bean.ShareData;
import com.peltebex.halozhuge.detail.SearchHotelActivityV2;
import com.peltebex.halozhuge.execute.bean.PlaceDetailItem;
import com.peltebex.halozhuge.execute.bean.PlaceListDetailBean;
import com.peltebex.halozhuge.execute.bean.SiteVrComparisonBean;
import com.peltebex.halozhuge.execute.bean.SiteVrComparisonData;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

/**
 * 场地VR对比
 */
public class SiteVRComparisonActivity extends HaloBaseShareActivity {
    /**
     * Tags that route the two responses in onNetworkError: the venue list for a chosen hotel, and
     * the comparison result.
     */
    public static final String PLACE_LIST_DETAIL_REQUEST = "REQUEST_PLACE_LIST_DETAIL";
    public static final String CREATE_REQUEST = "REQUEST_CREATE";
    public TextView submitButton;
    /**
     * Which side, "1" or "2", the current hotel search and the next venue-list response belong to;
     * onChangeEvent and onNetworkError treat any value other than "1" as side 2.
     */
    public String hotelSlot;
    public TextView cityText1;
    public TextView cityText2;
    public TextView hotelText1;
    public TextView hotelText2;
    /**
     * Hotel and venue ids for each side; requestComparison sends siteId1 and siteId2, and submit
     * is enabled only when both are non-empty.
     */
    public String hotelId1;
    public String hotelId2;
    public String siteId1;
    public String siteId2;
    public String hotelName1;
    public String hotelName2;
    public TextView siteText1;
    public TextView siteText2;
    /**
     * Venue options for each side as shown in the picker, plus the last picked position on each
     * side, where the picker opens.
     */
    public List<CommonData> venueList1 = new ArrayList<>();
    public List<CommonData> venueList2 = new ArrayList<>();
    public int venueIndex1;
    public int venueIndex2;
    public LinearLayout cityLayout1;
    public LinearLayout hotelLayout1;
    public LinearLayout siteLayout1;
    public LinearLayout cityLayout2;
    public LinearLayout hotelLayout2;
    public LinearLayout siteLayout2;

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_site_vr_comparison);
    }

    @Override
    public void onNetworkError(String tag, int httpCode, String message, BaseHaloBean baseHaloBean) {
        super.onNetworkError(tag, httpCode, message, baseHaloBean);
        switch (tag) {
            case PLACE_LIST_DETAIL_REQUEST:
                dismissTransparentDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    PlaceListDetailBean bean = (PlaceListDetailBean) baseHaloBean;
                    if (bean.data != null && !CollectionUtils.isEmpty(bean.data.list)) {
                        for (int i = 0; i < bean.data.list.size(); i++) {
                            PlaceDetailItem item = bean.data.list.get(i);
                            // Only venues whose has_pano_new is "1" are offered. The first
                            // CommonData argument is the 1-based position in the full response, so
                            // skipped venues leave gaps; for example, a three-item list whose
                            // second item has no panorama gives entries numbered 1 and 3.
                            if ("1".equals(item.has_pano_new)) {
                                // The list is routed by the current hotelSlot, which the hotel-row
                                // tap set before the search and the request.
                                if ("1".equals(hotelSlot)) {
                                    venueList1.add(new CommonData(i + 1, item.name, item.id));
                                } else {
                                    venueList2.add(new CommonData(i + 1, item.name, item.id));
                                }
                            }
                        }
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
            case CREATE_REQUEST:
                dismissTransparentDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    SiteVrComparisonBean comparisonBean = (SiteVrComparisonBean) baseHaloBean;
                    if (comparisonBean.data != null) {
                        SiteVrComparisonData data = comparisonBean.data;
                        // The share dialog opens only when the response carries share data;
                        // otherwise only the progress dialog is dismissed.
                        if (data.share != null) {
                            showShareDialogV2(data.share, 1, 4);
                        }
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
        }
    }

    /**
     * Enabled state and background are changed together so that the button's look always matches
     * whether it accepts taps.
     */
    public final void setSubmitEnabled(boolean enabled) {
        submitButton.setEnabled(enabled);
        if (enabled) {
            submitButton.setBackgroundResource(R.drawable.btn_37b1fc_1b7bf8_bg_c6);
        } else {
            submitButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c6);
        }

    }

    private void requestPlaceList(String hotelId) {
        showTransparentDialog();
        // The hotel id and the hall segment are added as URL parts rather than body fields, and
        // the response is parsed as PlaceListDetailBean under PLACE_LIST_DETAIL_REQUEST.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("id", hotelId)
                .addUrlPart("hall")
                .build();
        RequestBuilder2 builder2 = new RequestBuilder2().setCallback(this).setRequestType(2001).setUrl(AppConfig.marketTravelOrderEnquiryHotelV3Url).setTag(PLACE_LIST_DETAIL_REQUEST).setResponseClass(PlaceListDetailBean.class).setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder2);
    }

    public final void requestComparison() {
        // The transparent dialog stays up until onNetworkError dismisses it for CREATE_REQUEST, on
        // success and on failure.
        showTransparentDialog();
        HLRequestParamsEntity requestParamsEntity = new HLRequestParamsEntity()
                .add("hall_id1", siteId1)
                .add("hall_id2", siteId2)
                .build();

        RequestBuilder2 builder2 = new RequestBuilder2().setCallback(this).setRequestType(2002).setUrl(AppConfig.marketTravelOrderPlaceCompareUrl).setTag(CREATE_REQUEST).setResponseClass(SiteVrComparisonBean.class).setParams(requestParamsEntity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder2);
    }

    @Override
    public void loadData() {
        super.loadData();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // EventBus delivery is switched on so that onChangeEvent receives the hotel picked in the
        // search screen.
        setEventBusEnabled(true);
        cityLayout1 = (LinearLayout) findViewById(R.id.ll_city_1);
        cityText1 = (TextView) findViewById(R.id.tv_city_1);

        hotelLayout1 = (LinearLayout) findViewById(R.id.ll_hotel_1);
        hotelText1 = (TextView) findViewById(R.id.tv_hotel_1);

        siteLayout1 = (LinearLayout) findViewById(R.id.ll_site_1);
        siteText1 = (TextView) findViewById(R.id.tv_site_1);

        cityLayout2 = (LinearLayout) findViewById(R.id.ll_city_2);
        cityText2 = (TextView) findViewById(R.id.tv_city_2);

        hotelLayout2 = (LinearLayout) findViewById(R.id.ll_hotel_2);
        hotelText2 = (TextView) findViewById(R.id.tv_hotel_2);

        siteLayout2 = (LinearLayout) findViewById(R.id.ll_site_2);
        siteText2 = (TextView) findViewById(R.id.tv_site_2);

        submitButton = (TextView) findViewById(R.id.tv_submit);

        setCenterTitle(ResourceUtil.getStringValue(R.string.Site_VR_comparison));
        // Submit starts disabled; only the venue pickers enable it, and a hotel change disables it
        // again.
        submitButton.setEnabled(false);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();

        hotelLayout1.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The slot is set before launching so that the returning event and the venue
                // response go to side 1; 2000 is the request code that onChangeEvent checks.
                hotelSlot = "1";
                SearchHotelActivityV2.launch(v.getContext(), 2000);
            }
        });
        siteLayout1.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Picking a venue needs a hotel first and a non-empty venue list. The list is
                // empty both while its request is pending and when the hotel has no panorama
                // venues, and both cases show the no-venue toast.
                if (TextUtils.isEmpty(hotelName1)) {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Please_select_a_hotel_first));
                    return;
                }
                if (CollectionUtils.isEmpty(venueList1)) {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.The_hotel_has_no_venue));
                    return;
                }
                PickerDialogs.showOptionPicker(getActivityContext(), R.layout.pickerview_my_option, "", venueList1,
                        venueIndex1, new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3, View
                                    tvOptionPick) {
                                // The picked entry sets side 1's id, label and remembered index.
                                // Submit is enabled only if side 2 already has a venue, so picking
                                // one side alone leaves it disabled.
                                if (venueList1.get(options1) != null) {
                                    venueIndex1 = options1;
                                    siteId1 = venueList1.get(options1).getValue();
                                    siteText1.setText(venueList1.get(options1).getName());
                                    if (!TextUtils.isEmpty(siteId2)) {
                                        submitButton.setEnabled(true);
                                        submitButton.setBackgroundResource(R.drawable.btn_37b1fc_1b7bf8_bg_c6);
                                    }
                                }
                            }
                        }, null);
            }
        });
        hotelLayout2.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Same as side 1, but routes the search result and the venue list to side 2.
                hotelSlot = "2";
                SearchHotelActivityV2.launch(v.getContext(), 2000);
            }
        });
        siteLayout2.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (TextUtils.isEmpty(hotelName2)) {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Please_select_a_hotel_first));
                    return;
                }
                if (CollectionUtils.isEmpty(venueList2)) {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.The_hotel_has_no_venue));
                    return;
                }
                PickerDialogs.showOptionPicker(getActivityContext(), R.layout.pickerview_my_option, "", venueList2,
                        venueIndex2, new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3, View
                                    tvOptionPick) {
                                // Mirrors side 1: submit becomes enabled only when siteId1 is
                                // already set.
                                if (venueList2.get(options1) != null) {
                                    venueIndex2 = options1;
                                    siteId2 = venueList2.get(options1).getValue();
                                    siteText2.setText(venueList2.get(options1).getName());
                                    if (!TextUtils.isEmpty(siteId1)) {
                                        submitButton.setEnabled(true);
                                        submitButton.setBackgroundResource(R.drawable.btn_37b1fc_1b7bf8_bg_c6);
                                    }
                                }
                            }
                        }, null);
            }
        });
        submitButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                requestComparison();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(FilterSelectedEvent event) {
        // Events with any other request code are ignored, so only results from searches started on
        // this screen change state.
        if (event.requestCode == 2000) {
            if ("1".equals(hotelSlot)) {
                // A non-empty id selects the hotel and fetches its venues; an empty id clears the
                // hotel for side 1.
                if (!TextUtils.isEmpty(event.id)) {
                    hotelId1 = event.id;
                    hotelName1 = event.name;
                    requestPlaceList(hotelId1);
                } else {
                    hotelId1 = "";
                    hotelName1 = "";
                }
                // On both branches, the side's venue id, label, options and the submit state are
                // reset, so a venue from the previous hotel is never sent; the new options arrive
                // later through onNetworkError.
                siteId1 = "";
                siteText1.setText("");
                venueList1.clear();
                setSubmitEnabled(false);
                hotelText1.setText(hotelName1);

            } else {
                // Same handling for side 2: a non-empty id fetches venues, and an empty id clears
                // the hotel.
                if (!TextUtils.isEmpty(event.id)) {
                    hotelId2 = event.id;
                    hotelName2 = event.name;
                    requestPlaceList(hotelId2);
                } else {
                    hotelId2 = "";
                    hotelName2 = "";
                }
                siteId2 = "";
                siteText2.setText("");
                venueList2.clear();
                setSubmitEnabled(false);
                hotelText2.setText(hotelName2);
            }
        }
    }

    /**
     * Starts the screen through ActivityNavigator with the login-check flag, like the list screen.
     */
    public static void start(Context context) {
        Intent in = new Intent(context, SiteVRComparisonActivity.class);
        ActivityNavigator.startLoginCheckedActivity(context, in, true);
    }

}
