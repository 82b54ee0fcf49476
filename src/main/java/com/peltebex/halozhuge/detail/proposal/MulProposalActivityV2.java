/*
 * Runs a proposal builder screen where the user picks one of three structures (base, single,
 * multi) and then walks a chain of server-driven choices. Base goes conditions → places →
 * decorations. Single goes conditions → area → one hotel → decorations. Multi goes conditions →
 * package → areas → hotels → decorations. Every response, success or failure, comes back through
 * onNetworkError keyed by a tag string, and each handler rebuilds the recycler list with
 * resetItems, appendItem and notifyAdapter. The handlers and binder callbacks share mutable state:
 * choiceTypes, destinationCode, cateIds, selectedPlaces, selectedCases and selectedHotels, and the
 * submit button reads the last three. Submitting sends one create request, then polls its status
 * every three seconds until it finishes, fails or runs out of attempts.
 */
package com.peltebex.halozhuge.detail.proposal;

import app.adapter.MulProposalChoiceTypeAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

import app.toast.ToastUtil;

import event.ProposalCreatedEvent;
import app.bean.WeddingPlaceList;

import app.binder.ProposalCaseMoreBinder;
import app.binder.ProposalChoiceTypeAdapter;
import app.binder.ProposalChoiceTypeAdapter2;
import app.binder.ProposalChoiceTypeBinder;
import app.binder.ProposalPlaceMoreBinder;
import app.binder.ProposalPlaceTypeBinder;

import app.util2.CollectionUtils;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.detail.AddCustomProposalCaseActivity;
import com.peltebex.halozhuge.detail.AddCustomProposalWeddingActivity;
import com.peltebex.halozhuge.detail.bean.MulProposalChoiceType;
import com.peltebex.halozhuge.detail.bean.ProposalCreateBean;
import com.peltebex.halozhuge.detail.bean.ProposalPreviewItem;
import com.peltebex.halozhuge.detail.proposal.bean.HotelItem;
import com.peltebex.halozhuge.homepage.bean.ProposalChoiceBean;
import com.peltebex.halozhuge.homepage.bean.ProposalChoiceDestinationData;
import com.peltebex.halozhuge.homepage.bean.ProposalChoiceDestinationItem;
import com.peltebex.halozhuge.homepage.bean.ProposalChoiceItem;
import com.peltebex.halozhuge.homepage.bean.ProposalChoiceType;
import com.peltebex.halozhuge.homepage.bean.ProposalCreateUploadItem;
import com.peltebex.halozhuge.homepage.bean.ProposalImageItem;
import com.peltebex.halozhuge.homepage.bean.ProposalWeddingPlaceBean;
import com.peltebex.halozhuge.homepage.bean.ProposalWeddingPlaceBeanV2;
import com.peltebex.halozhuge.homepage.bean.ProposalWeddingPlaceItem;
import com.peltebex.halozhuge.homepage.bean.ProposalWeddingPlaceItemTypeV2;
import com.peltebex.halozhuge.homepage.bean.ProposalWeddingPlaceType;
import com.peltebex.halozhuge.homepage.bean.SpecialProposalChoiceBean;
import com.peltebex.halozhuge.homepage.bean.SpecialProposalChoiceType;
import com.peltebex.halozhuge.homepage.binder.ProposalCaseMoreItem;
import com.peltebex.halozhuge.homepage.binder.ProposalPlaceMoreItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import http.HttpRequest;

import log.Logger;

import library.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import bus.EventBusHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ui.click.DebouncedClickListener;

/**
 * 提案中心：按提案结构选择条件、酒店和布置后合成提案
 */
public class MulProposalActivityV2 extends HaloBaseRecyclerActivity {

  /**
   * Bound in bindViews; submitButton is enabled or disabled only by updateSubmitButton, and
   * exportLayout is hidden by clearSelections and shown again by buildCaseSelection.
   */
  public ImageView backButton;
  public View statusBarView;
  public FrameLayout exportLayout;
  public TextView submitButton;
  public TextView titleView;

  /**
   * Filled from the intent extras in onAdapterReady and used to preselect destination and hall
   * items when condition data arrives; collectSelections clears both and refills them with the
   * current picks.
   */
  public ArrayList<String> destinationList, hallList;

  //所有的配置参数（来自筛选卡片和目的地卡片）
  public String hallTypes, cateIds, destinationCode, quarter, isMultipleAndHour = "", caseIds;
  //选中的布置ids
  public String servicesId;

  //结构切换
  public MulProposalChoiceType structureType;
  /**
   * Assigned only when the structure selector switches to single or multi, and sent as the version
   * parameter by createSingleHotelProposal; while the structure is base it keeps whatever it held
   * before.
   */
  public String version;//single_hotel|cross_hotel
  /**
   * Starts as base in initStructureType; the submit click and the condition listener switch on it
   * with no default branch, so any other value makes those clicks do nothing.
   */
  public String structure;// 当前结构类型：base|single|multi

  /**
   * Value of the picked person_num option; sent with cateIds in requestMultiAreaHotelData.
   */
  public String personNum;

  /**
   * Read from the intent; a non-empty value makes the first condition group and every destination
   * clickable from the start, and it is sent with the place request and both create requests.
   */
  public String chanceId;


  // 选中的案例数据和页面数据
  public List<ProposalWeddingPlaceItem> selectedCases = new ArrayList<>();
  /**
   * Full decoration list from the case response or from the case picker event; selectedCases is
   * always rebuilt as the subset whose is_selected is true.
   */
  public List<ProposalWeddingPlaceItem> caseItems;
  /**
   * Set to null whenever the conditions change, so the next buildCaseSelection creates and appends
   * a fresh row instead of refreshing an existing one in place.
   */
  public ProposalWeddingPlaceType caseType;
  /**
   * Carries the empty hint flag ("1" shows empty, "0" hides it) for the decoration row and opens
   * the case picker when tapped.
   */
  public ProposalCaseMoreItem caseMoreItem;

  //选中的场馆数据和页面数据
  public List<ProposalChoiceItem> choiceItems;
  public List<ProposalChoiceItem> selectedChoices = new ArrayList<>();
  public List<ProposalChoiceType> choiceTypes;
  /**
   * placeItems is the flat list made from every group in placeTypes; selectedPlaces is the
   * selected subset and is the same list object shown as placeType.list.
   */
  public List<ProposalWeddingPlaceItem> selectedPlaces = new ArrayList<>(), placeItems;
  /**
   * Fallback source for caseIds when selectedPlaces is empty; cleared by collectCateIdList and
   * clearSelections.
   */
  public String selectedPlaceIds;
  public ProposalWeddingPlaceType placeType;
  public ProposalPlaceMoreItem placeMoreItem;
  /**
   * Grouped hotel data from the place response or the place picker; it is passed to the picker
   * as-is, and applyPlaceData empties it when no places come back.
   */
  public List<ProposalWeddingPlaceItemTypeV2> placeTypes;

  /**
   * Destination card; each destination item carries its own condition groups, which are copied
   * into choiceTypes when that destination is picked.
   */
  public ProposalChoiceDestinationData destinationData;

  /**
   * month holds the quarter extra and becomes the title; weddingDate starts empty and is sent with
   * the place request.
   */
  public String month, weddingDate = "";
  public String proposalId;//提案id

  //单接口
  public SpecialProposalChoiceType areaType = new SpecialProposalChoiceType();
  /**
   * These option rows are created once and reused; each response handler overwrites their type,
   * value, title and list rather than creating new objects.
   */
  public SpecialProposalChoiceType personNumType = new SpecialProposalChoiceType();
  public SpecialProposalChoiceType hotelType = new SpecialProposalChoiceType();
  /**
   * Hotels parsed from the JSON value of the picked hotel options; the whole list is serialized
   * into the hotel parameter of the single/multi create request.
   */
  public List<HotelItem> selectedHotels = new ArrayList<>();

  /**
   * Intent keys shared by start and onAdapterReady; onAdapterReady reads some of them through
   * string literals, so both places must change together.
   */
  public static final String EXTRA_DESTINATION = "destination";
  public static final String EXTRA_WEDDING_DATE = "wedding_date";
  public static final String EXTRA_CHANCE_ID = "chance_id";
  public static final String EXTRA_MONTH = "month";
  public static final String EXTRA_HALL = "hall";

  /**
   * 轮询次数
   */
  public int pollCount = 0;
  /**
   * With the three-second delay between polls, 100 attempts give roughly 300 seconds before the
   * timeout toast.
   */
  public final int maxPollCount = 100;
  /**
   * Holds the delayed poll runnables; onDestroy removes all of them, so no status request fires
   * after the screen is destroyed.
   */
  private final Handler pollHandler = new Handler();

  /**
   * The quarter argument is stored under EXTRA_MONTH and later shown as the title; the slide
   * transition is applied only when the context is an Activity, because overridePendingTransition
   * exists only there.
   */
  public static void start(Context context, String chanceId, String quarter, ArrayList<String> destination, ArrayList<String> hall, String weddingDate) {
    Intent intent = new Intent(context, MulProposalActivityV2.class);
    intent.putExtra(EXTRA_CHANCE_ID, chanceId);
    intent.putExtra(EXTRA_MONTH, quarter);
    intent.putExtra(EXTRA_WEDDING_DATE, weddingDate);
    intent.putStringArrayListExtra(EXTRA_DESTINATION, destination);
    intent.putStringArrayListExtra(EXTRA_HALL, hall);
    context.startActivity(intent);
    if (context instanceof Activity) {
      ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }
  }

  /**
   * Empty because bindViews turns off both pull-to-refresh and load-more on refreshLayout.
   */
  @Override
  public void onRefresh() {
  }

  @Override
  public void onLoadMore() {
  }

  /**
   * Dispatches every response by its tag; iRet "1" means the call succeeded, and anything else
   * shows the server's info text. Each cast below relies on the response class set for that tag
   * when the request was built.
   */
  @Override
  public void onNetworkError(String url, int requestCode, String errorMsg, BaseHaloBean baseHaloBean) {
    super.onNetworkError(url, requestCode, errorMsg, baseHaloBean);
    switch (url) {
      // Answer to requestChoiceData, used for the base structure; it goes through
      // applyDestinationData so the destination card is shown first.
      case REQUEST_DATA:
        showContent();
        this.dismissTransparentDialog();
        if ("1".equals(baseHaloBean.iRet)) {
          ProposalChoiceBean bean = (ProposalChoiceBean) baseHaloBean;
          this.applyDestinationData(bean);
        } else {
          ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
        }
        break;
      // Single and multi both request this condition data; only the later steps differ between
      // them.
      case REQUEST_DATA_SINGLE://单即接口
        this.dismissTransparentDialog();
        if ("1".equals(baseHaloBean.iRet)) {
          ProposalChoiceBean bean = (ProposalChoiceBean) baseHaloBean;
          this.applySingleChoiceData(bean);
        } else {
          ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
        }
        break;
      // Multi flow step two: the package/person options, shown by personType after a condition was
      // picked.
      case REQUEST_DATA_MUL_PERSON://交叉接口-获取人数接口
        this.dismissTransparentDialog();
        if ("1".equals(baseHaloBean.iRet)) {
          //处理选择人数数据
          SpecialProposalChoiceBean bean = (SpecialProposalChoiceBean) baseHaloBean;
          personType(bean);
        } else {
          ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
        }
        break;
      // Single flow: area options, each area carrying its hotels in its list, built by
      // hotelAreaType.
      case REQUEST_HOTEL_DATA://单接口/地区
        this.dismissTransparentDialog();
        if ("1".equals(baseHaloBean.iRet)) {
          //处理选择地区数据
          SpecialProposalChoiceBean bean = (SpecialProposalChoiceBean) baseHaloBean;
          hotelAreaType(bean);
        } else {
          ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
        }
        break;
      // Multi flow: areas with their hotels, which become a multi-select row in crossAreaType.
      case REQUEST_DATA_MUL_AREA_HOTEL://交叉接口-获取地区+酒店
        this.dismissTransparentDialog();
        if ("1".equals(baseHaloBean.iRet)) {
          //处理选择区域数据
          SpecialProposalChoiceBean bean = (SpecialProposalChoiceBean) baseHaloBean;
          crossAreaType(bean);
        } else {
          ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
        }
        break;
      // Base flow: place response; applyPlaceData shows it and then always asks for decoration
      // data.
      case REQUEST_PLACE_DATA:
        this.dismissTransparentDialog();
        //场馆数据
        if ("1".equals(baseHaloBean.iRet)) {
          ProposalWeddingPlaceBeanV2 bean = (ProposalWeddingPlaceBeanV2) baseHaloBean;
          this.applyPlaceData(bean);
        } else {
          ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
        }
        break;
      // Every decoration is tagged is_case "1" so the place binder's click callback takes the
      // decoration branch, and recommended items start selected. An empty or missing list still
      // builds the row, showing the empty hint.
      case REQUEST_CASE_DATA:
        this.dismissTransparentDialog();
        //案例数据
        if ("1".equals(baseHaloBean.iRet)) {
          ProposalWeddingPlaceBean bean = (ProposalWeddingPlaceBean) baseHaloBean;
          if (bean.data != null && !CollectionUtils.isEmpty(bean.data.list)) {
            caseItems = bean.data.list;
            for (ProposalWeddingPlaceItem proposalWeddingPlaceItem : caseItems) {
              proposalWeddingPlaceItem.is_case = "1";
              if ("1".equals(proposalWeddingPlaceItem.is_recommend)) {
                proposalWeddingPlaceItem.is_selected = true;
              }
            }
          } else {
            caseItems = new ArrayList<>();
          }
          this.buildCaseSelection();
        } else {
          ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
        }
        break;
      // Status "1" means the proposal is ready: an event is posted, the preview opens with the
      // returned id and this screen closes. "0" means still in progress and another poll is
      // scheduled. Any other status shows a failure toast. The loading dialog stays up for the
      // whole polling loop.
      case REQUEST_CREATE_STATUS:
        if ("1".equals(baseHaloBean.iRet)) {
          ProposalCreateBean createBean = (ProposalCreateBean) baseHaloBean;
          if (createBean.data != null) {
            if ("1".equals(createBean.data.status)) {
              this.dismissLoadingDialog();
              EventBusHelper.getBus().post(new ProposalCreatedEvent());
              ProposalPreviewActivity.start(getContext(), createBean.data.id);
              finish();
            } else if ("0".equals(createBean.data.status)) {//正在处理，保留在当前页面并轮询，直至status变为1
              // No further poll is scheduled once the host is finishing; the Handler callbacks are
              // also cleared in onDestroy.
              if (!getHostActivity().isFinishing()) {
                //轮询
                pollHandler.postDelayed(new Runnable() {
                  @Override
                  public void run() {
                    // 在UI线程中执行UI操作
                    getHostActivity().runOnUiThread(new Runnable() {
                      @Override
                      public void run() {
                        // pollCount counts scheduled polls; when it reaches maxPollCount the loop
                        // stops with a timeout toast, otherwise the next status request goes out.
                        // For example, a count of 99 becomes 100, which equals 100, so no request
                        // is sent.
                        pollCount++;
                        if (pollCount >= maxPollCount) {
                          dismissLoadingDialog();
                          ToastUtil.showToastWithoutContext("合成超时，请稍后再试～");
                        } else {
                          pollCreateStatusRequest();
                        }
                      }
                    });
                  }
                }, 3000); // 延迟时间为3000毫秒，即3秒
              }
            } else {
              ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), "合成失败，请稍后再试～");
              this.dismissLoadingDialog();
            }
          } else {
            ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
            this.dismissLoadingDialog();
          }
        } else {
          ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
          this.dismissLoadingDialog();
        }
        break;
      // Both create requests share this handler: the returned id is kept for the status URL, and
      // pollCount is reset to 0 so each new submission gets the full 100 attempts. The first
      // status check goes out immediately, without the three-second delay.
      case REQUEST_DATA_CREATE_SINGLE://single/multi 创建提案
      case REQUEST_DATA_CREATE:
        if ("1".equals(baseHaloBean.iRet)) {
          ProposalCreateBean bean = (ProposalCreateBean) baseHaloBean;
          //轮询
          if (bean.data != null) {
            proposalId = bean.data.id;
            pollCount = 0;
            pollCreateStatusRequest();
          } else {
            this.dismissLoadingDialog();
            ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
          }
        } else {
          this.dismissLoadingDialog();
          ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
        }
        break;
    }
  }


  /**
   * Builds the status URL from marketHotelProposalUrl by adding proposalId and then "status" as
   * URL parts, so proposalId must already be set by a create response.
   */
  private void pollCreateStatusRequest() {
    HLRequestParamsEntity entity = new HLRequestParamsEntity()
            .addUrlPart(proposalId)
            .addUrlPart("status")
            .build();
    HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
            .setCallback(this)
            .setRequestType(2001)
            .setUrl(AppConfig.marketHotelProposalUrl)
            .setTag(REQUEST_CREATE_STATUS)
            .setResponseClass(ProposalCreateBean.class)
            .setParams(entity);
    ApiRequestHelper.sendRequest(getContext(), builder);
  }

  @Override
  public void loadData() {
    // After the base setup, the structure selector is built and the base condition data is
    // requested.
    super.loadData();
    //初始化所有页面
    this.initStructureType();
  }

  @Override
  public boolean shouldAddStatusBarPlaceholder() {
    // The layout provides its own status bar view (statusBarView), so the base class should not
    // add a placeholder.
    return false;
  }

  @Override
  public void bindViews() {
    super.bindViews();
    // The event bus must be on for onChangeEvent to receive the results of the place and case
    // picker screens.
    setEventBusEnabled(true);
    backButton = findViewById(R.id.iv_back);
    statusBarView = findViewById(R.id.view_status_bar);
    refreshLayout.setEnableRefresh(false);
    refreshLayout.setEnableLoadMore(false);
    titleView = findViewById(R.id.tv_title);
    exportLayout = findViewById(R.id.fl_export);
    submitButton = findViewById(R.id.tv_export);
    // Shows the quarter extra as the screen title.
    titleView.setText(month);
  }

  @Override
  public void bindListeners() {
    super.bindListeners();
    //  返回
    backButton.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        finish();
      }
    });

    //生成提案
    submitButton.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        // Single and multi share one create request, distinguished only by the version field; base
        // builds its hotel payload from the selected places instead.
        switch (structure) {
          case "single":
          case "multi":
            createSingleHotelProposal();
            break;
          case "base":
            createProposal();
            break;
        }

      }
    });

  }

  @Override
  public void setLayout(Bundle savedInstanceState) {
    setContentView(R.layout.activity_new_proposal);
  }

  /**
   * Receives the picker result: title "1" matches the "1" passed to the case picker, and any other
   * title is treated as the place picker's result. The place branch needs placeItems to exist
   * already, which applyPlaceData ensures.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onChangeEvent(WeddingPlaceList weddingPlaceList) {
    // Both branches require places to be non-null, even though the place branch reads placesV2.
    if (weddingPlaceList == null || weddingPlaceList.title == null || weddingPlaceList.places == null) {
      return;
    }
    if ("1".equals(weddingPlaceList.title)) {
      caseItems = weddingPlaceList.places;
      this.filterSelectedCases();
    } else {
      // placeItems is rebuilt in place from the returned groups, so the selected subset is
      // recomputed from the picker's is_selected flags.
      placeTypes = weddingPlaceList.placesV2;
      placeItems.clear();
      for (ProposalWeddingPlaceItemTypeV2 bean : placeTypes) {
        placeItems.addAll(bean.list);
      }
      this.filterSelectedPlaces();
    }
    this.updateSubmitButton();
    notifyAdapter();
  }


  /**
   * 初始化提案结构选择器
   */
  private void initStructureType() {
    // The selector holds four entries, including a blank one whose empty value matches none of the
    // structure cases. structure is set to base to match the preselected item, so the listener's
    // equality check does not reload base on the first selection event.
    structureType = new MulProposalChoiceType();
    structureType.type = "radio";
    structureType.value = "type_proposal";
    structureType.title = "选择提案结构(单选/必选)";
    structureType.list = new ArrayList<>();
    ProposalChoiceItem baseItem = new ProposalChoiceItem("base", "标准提案");
    baseItem.is_selected = true;
    structure = "base";
    baseItem.isCanChoice = true;
    structureType.list.add(baseItem);
    //空白占位项
    structureType.list.add(new ProposalChoiceItem("", ""));
    ProposalChoiceItem singleItem = new ProposalChoiceItem("single", "单一酒店提案");
    singleItem.isCanChoice = true;
    structureType.list.add(singleItem);
    ProposalChoiceItem multiItem = new ProposalChoiceItem("multi", "交叉对比提案");
    multiItem.isCanChoice = true;
    structureType.list.add(multiItem);
    showContent();
    resetItems();
    appendItem(structureType);
    notifyAdapter();
    // The response arrives under REQUEST_DATA and is handled by applyDestinationData.
    requestChoiceData();
  }


  /**
   * 处理目的地数据
   *
   * @param bean
   */
  public final void applyDestinationData(ProposalChoiceBean bean) {
    //刷新 ：所有类型的数据
    this.resetItems();
    this.appendItem(structureType);
    // With no destinations, only the structure row remains, and the stored choiceTypes and
    // destinationData are left as they were.
    if (bean == null || bean.data == null || bean.data.destination == null || CollectionUtils.isEmpty(bean.data.destination.list)) {
      this.startRefresh();
      this.notifyAdapter();
      return;
    }
    //目的地数据
    destinationData = bean.data.destination;
    destinationData.isCanChoice = true;
    this.appendItem(destinationData);
    //处理默认目的地显示
    choiceTypes = new ArrayList<>();
    for (int i = 0; i < destinationData.list.size(); i++) {
      // With a chanceId, every destination is made clickable; otherwise each keeps the isCanChoice
      // value the server sent.
      if (!TextUtils.isEmpty(chanceId)) {
        destinationData.list.get(i).isCanChoice = true;
      }
      // Destinations passed in the intent start selected, and their condition groups are merged in
      // order; two preselected destinations add both sets of groups to choiceTypes.
      if (destinationList.contains(destinationData.list.get(i).value)) {
        destinationData.list.get(i).is_selected = true;
        choiceTypes.addAll(destinationData.list.get(i).list);
      }
    }
    //刷新页面
    this.restoreHallSelections();
    // restoreHallSelections runs before appending, so the groups show enabled and with the
    // intent's hall picks already applied.
    this.appendItems(choiceTypes);
    this.startRefresh();
    this.notifyAdapter();
  }


  /**
   * 处理目的地改变时，酒店类型的重置问题
   */

  public final void restoreHallSelections() {
    // Enables every group and item and copies each group's type onto its items. It reapplies
    // hall_type picks from hallList, and always clears the is_multiple_and_hour group along with
    // its field, so that choice must be made again after a destination change.
    for (int i = 0; i < choiceTypes.size(); i++) {
      ProposalChoiceType choiceType = choiceTypes.get(i);
      choiceType.isCanChoice = true;
      for (ProposalChoiceItem choiceItem : choiceType.list) {
        choiceItem.type = choiceType.type;
        choiceItem.isCanChoice = true;

        // A hall value matching an item selects both the item and its group; for example, a
        // hallList of [A] selects item A and marks the hall_type group as picked.
        if (!CollectionUtils.isEmpty(hallList) && "hall_type".equals(choiceType.value)) {
          for (String hallValue : hallList) {
            if (hallValue.equals(choiceItem.value)) {
              choiceType.is_selected = true;
              choiceItem.is_selected = true;
            }
          }
        }
        if ("is_multiple_and_hour".equals(choiceType.value)) {
          isMultipleAndHour = "";
          choiceType.is_selected = false;
          choiceItem.is_selected = false;
        }
      }
    }
  }


  /**
   * 记录筛选条件（目的地、酒店类型、季度等），需要时请求场馆数据
   */
  public final void collectSelections(boolean isRefresh) {
    // These strings are built by += concatenation, so they are reset first; without the reset each
    // call would append to the previous result.
    destinationCode = "";
    hallTypes = "";
    quarter = "";

    // Both lists are refilled below from the current picks, so later rebuilds of the page restore
    // exactly what is selected now.
    destinationList.clear();
    hallList.clear();

    for (ProposalChoiceType tagChoice : choiceTypes) {
      switch (tagChoice.value) {
        // Treated as single choice: if several items were selected, the last one wins.
        case "quarter":
          for (int i = 0; i < tagChoice.list.size(); i++) {
            ProposalChoiceItem quarterItem = tagChoice.list.get(i);
            if (quarterItem.is_selected) {
              quarter = quarterItem.value;
            }
          }
          break;
        // The first selected item wins. If none is selected, isMultipleAndHour keeps its earlier
        // value, because it is not reset at the top of this method.
        case "is_multiple_and_hour":


          for (int i = 0; i < tagChoice.list.size(); i++) {
            ProposalChoiceItem item = tagChoice.list.get(i);
            if (item.is_selected) {
              isMultipleAndHour = item.value;
              break;
            }

          }


          break;
        // Selected hall values are joined with commas, with no trailing comma; picks A, B and C
        // give "A,B,C".
        case "hall_type":
          List<String> halls = new ArrayList<>();
          for (int i = 0; i < tagChoice.list.size(); i++) {
            ProposalChoiceItem hallItem = tagChoice.list.get(i);
            if (hallItem.is_selected) {
              halls.add(hallItem.value);
              hallList.add(hallItem.value);
            }
          }
          for (int i = 0; i < halls.size(); i++) {
            if (i != halls.size() - 1) {
              hallTypes += halls.get(i) + ",";
            } else {
              hallTypes += halls.get(i);
            }
          }
          break;
        // Selected destination values are joined into destinationCode with the same comma rule as
        // hall types.
        case "destination_code":

          List<String> destinations = new ArrayList<>();
          for (int i = 0; i < tagChoice.list.size(); i++) {
            ProposalChoiceItem item = tagChoice.list.get(i);
            if (item.is_selected) {
              destinations.add(item.value);
              destinationList.add(item.value);
            }
          }

          for (int i = 0; i < destinations.size(); i++) {
            if (i != destinations.size() - 1) {
              destinationCode += destinations.get(i) + ",";
            } else {
              destinationCode += destinations.get(i);
            }
          }

          break;
      }
    }

    // Destinations picked on the destination card are then added to destinationCode with the same
    // joining, continuing the same string.
    List<String> destinations = new ArrayList<>();
    for (int i = 0; i < destinationData.list.size(); i++) {
      if (destinationData.list.get(i).is_selected) {
        ProposalChoiceDestinationItem item = destinationData.list.get(i);
        destinations.add(item.value);
        destinationList.add(item.value);
      }
    }

    for (int i = 0; i < destinations.size(); i++) {
      if (i != destinations.size() - 1) {
        destinationCode += destinations.get(i) + ",";
      } else {
        destinationCode += destinations.get(i);
      }
    }

    // Only a refresh call sends the place request; onTypeSelected passes false just to capture the
    // picks before swapping the condition groups.
    if (isRefresh) requestPlaceData();
  }


  //请求场馆数据

  private void requestPlaceData() {
    // Each condition group is sent under its own value as the key, holding its selected values
    // comma-joined. The trailing comma is removed with substring, so "a,b," becomes "a,b", and a
    // group with no picks sends an empty string.
    this.showTransparentDialog();
    HLRequestParamsEntity entity = new HLRequestParamsEntity()
            .add("destination_code", destinationCode)
            .add("wedding_date", weddingDate)
            .add("chance_id", chanceId)
            .build();
    //把所有筛选数据都过滤一下
    for (ProposalChoiceType choiceType : choiceTypes) {
      String value = "";
      String ids = "";
      for (int i = 0; i < choiceType.list.size(); i++) {
        ProposalChoiceItem choiceItem = choiceType.list.get(i);
        if (choiceItem.is_selected) {
          value += choiceItem.value + ",";
        }
      }
      if (!TextUtils.isEmpty(value)) {
        ids = value.substring(0, value.length() - 1);
      }
      entity.add(choiceType.value, ids);
    }


    //请求数据
    HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
            .setCallback(this)
            .setRequestType(2001)
            .setUrl(AppConfig.marketHotelProposalV3Url)
            .setTag(REQUEST_PLACE_DATA)
            .setResponseClass(ProposalWeddingPlaceBeanV2.class)
            .setParams(entity);
    ApiRequestHelper.sendRequest(getContext(), builder);
  }

  /**
   * caseIds joins the selected place ids with commas, falling back to selectedPlaceIds; the
   * request itself carries only destination_code as its parameter.
   */
  private void requestCaseData() {
    caseIds = "";
    if (!CollectionUtils.isEmpty(selectedPlaces)) {
      for (int i = 0; i < selectedPlaces.size(); i++) {
        if (i != selectedPlaces.size() - 1) {
          caseIds += selectedPlaces.get(i).id + ",";
        } else {
          caseIds += selectedPlaces.get(i).id;
        }
      }
    } else if (!TextUtils.isEmpty(selectedPlaceIds)) {
      caseIds = selectedPlaceIds;
    }

    this.showTransparentDialog();
    HLRequestParamsEntity entity = new HLRequestParamsEntity()
            .add("destination_code", destinationCode)
            .build();
    HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
            .setCallback(this)
            .setRequestType(2001)
            .setUrl(AppConfig.marketDestinationServiceProposalUrl)
            .setTag(REQUEST_CASE_DATA)
            .setResponseClass(ProposalWeddingPlaceBean.class)
            .setParams(entity);
    // The response arrives as REQUEST_CASE_DATA, which fills caseItems and calls
    // buildCaseSelection.
    ApiRequestHelper.sendRequest(getContext(), builder);
  }

  /**
   * 过滤选中的案例信息（过滤出选中数据）
   */

  private void filterSelectedCases() {
    // Called after the case picker returns; caseMoreItem must already exist, which
    // buildCaseSelection guarantees once a case response has arrived.
    selectedCases.clear();
    for (ProposalWeddingPlaceItem item : caseItems) {
      if (item.is_selected) {
        selectedCases.add(item);
      }
    }
    if (CollectionUtils.isEmpty(selectedCases)) {
      caseMoreItem.isShowEmpty = "1";
    } else {
      caseMoreItem.isShowEmpty = "0";
    }
  }

  /**
   * 过滤选中的场馆信息（过滤出选中数据）
   */
  private void filterSelectedPlaces() {
    // Same as filterSelectedCases but for places; placeMoreItem is created by applyPlaceData.
    selectedPlaces.clear();
    for (ProposalWeddingPlaceItem item : placeItems) {
      if (item.is_selected) {
        selectedPlaces.add(item);
      }
    }
    if (CollectionUtils.isEmpty(selectedPlaces)) {
      placeMoreItem.isShowEmpty = "1";
    } else {
      placeMoreItem.isShowEmpty = "0";
    }
  }

  /**
   * Reads the intent extras, then registers one binder per item class. These binders' callbacks
   * start every request after the initial condition load.
   */
  @Override
  public void onAdapterReady(MultiTypeAdapter adapter) {
    //获取传递过来的数据
    if (getIntent() != null) {
      // The literal keys equal EXTRA_CHANCE_ID, EXTRA_MONTH and EXTRA_WEDDING_DATE written by
      // start.
      chanceId = getIntent().getStringExtra("chance_id");
      month = getIntent().getStringExtra("month");
      weddingDate = getIntent().getStringExtra("wedding_date");
      destinationList = getIntent().getStringArrayListExtra(EXTRA_DESTINATION);
      hallList = getIntent().getStringArrayListExtra(EXTRA_HALL);
      if (!CollectionUtils.isEmpty(hallList)) {
        // Logs how many hall types came in through the intent.
        Logger.logCount("halls", hallList.size());
      }
    }

    //提案结构类型选择器
    adapter.register(MulProposalChoiceType.class, new MulProposalChoiceTypeAdapter().setListener(new MulProposalChoiceTypeAdapter.OnSelectionChangedListener() {
      @Override
      public void onSelectionChanged() {

        //切换类型时候需要轮询结构所有数据
        for (int i = 0, size = structureType.list.size(); i < size; i++) {
          // Only an item that is selected and differs from the current structure triggers a
          // reload; tapping the current structure again does nothing. Every switch ends with
          // clearSelections, so no places, decorations or hotels carry over.
          ProposalChoiceItem proposalChoiceItem = structureType.list.get(i);
          if (proposalChoiceItem.is_selected && !TextUtils.equals(structure, proposalChoiceItem.value)) {//判断一下防止多次加载
            //当前结构赋值
            structure = proposalChoiceItem.value;
            //获取相关信息
            switch (structure) {
              //基础结构
              case "base":
                // Base reloads the condition data through REQUEST_DATA, which rebuilds the
                // destination card.
                requestChoiceData();
                break;
              case "single":
                // Single and multi request the same condition data; the version string set here is
                // what the create request sends later.
                version = "single_hotel";
                requestSingleChoiceData();
                break;
              case "multi":
                version = "cross_hotel";
                requestSingleChoiceData();
                break;
            }
            //置空选中的案例和场馆数据和页面
            clearSelections();
          }
        }

      }

    }));

    //目的地选项 :是个区域选择器
    adapter.register(ProposalChoiceDestinationData.class, new ProposalChoiceTypeBinder().setListener(new ProposalChoiceTypeBinder.OnChoiceTypeSelectListener() {

      // Captures the current picks, replaces the groups with those of the tapped destination, and
      // restores hall picks by value. For example, hall A picked under destination X stays picked
      // under Y if Y's hall_type group also has A.
      @Override
      public void onTypeSelected(ProposalChoiceDestinationItem item) {
        //切换类型 刷新筛选页面
        //1.记录筛选，重置分类数据choiceType
        //2.重置目的地（根据前面的筛选 相应的置灰和点亮类型）
        collectSelections(false);
        // choiceTypes is changed in place, so it must already have been created by
        // applyDestinationData.
        choiceTypes.clear();
        choiceTypes.addAll(item.list);
        //重置分类信息
        restoreHallSelections();
        //3.notifyAdapter
        resetItems();
        appendItem(structureType);
        appendItem(destinationData);
        appendItems(choiceTypes);
        notifyAdapter();
        clearSelections();
      }

    }));


    //目的地下面的数据
    adapter.register(ProposalChoiceType.class, new ProposalChoiceTypeAdapter().setChoiceListener(new ProposalChoiceTypeAdapter.ChoiceListener() {
      @Override
      public void onChoiceSelected(ProposalChoiceItem choiceItem) {
        // A null caseType makes the next buildCaseSelection append a fresh decoration row after
        // the rebuilt list.
        caseType = null;//置空再筛选的时候重新组装该数据
        //先判断结构 再判断数据
        switch (structure) {
          // In base, group 0 gates the rest. If it has no pick, every group is reset and disabled,
          // except group 0 when a chanceId exists. Once it is picked, all groups are enabled, and
          // the place request goes out only when every group has a pick. For example, with three
          // groups and two picked, the list is just rebuilt and no request is sent.
          case "base": {
            //标准提案：第一项未选时置灰置空其他选项；全部选中后才请求场馆数据
            boolean needRefresh = true;
            if (!choiceTypes.get(0).is_selected) {
              //置灰置空所有
              int size = choiceTypes.size();
              for (int i = 0; i < size; i++) {
                ProposalChoiceType choiceType = choiceTypes.get(i);
                choiceType.is_selected = false;
                if (i == 0 && !TextUtils.isEmpty(chanceId)) {
                  choiceType.isCanChoice = true;
                } else {
                  choiceType.isCanChoice = false;
                }
                for (ProposalChoiceItem option : choiceType.list) {
                  option.isCanChoice = choiceType.isCanChoice;
                  option.is_selected = false;
                }
              }
              resetItems();
              appendItem(structureType);
              appendItem(destinationData);
              appendItems(choiceTypes);
              clearSelections();
            } else {
              boolean choiceSelect = true;
              int size = choiceTypes.size();
              for (int i = 0; i < size; i++) {
                ProposalChoiceType choiceType = choiceTypes.get(i);
                choiceType.isCanChoice = true;
                for (ProposalChoiceItem option : choiceType.list) {
                  option.isCanChoice = true;
                }
                if (!choiceType.is_selected) {
                  choiceSelect = false;
                }
              }
              // When the place request goes out, applyPlaceData rebuilds the list itself, so the
              // rebuild below is skipped.
              if (choiceSelect) {
                collectSelections(true);
                needRefresh = false;
              }
            }
            if (needRefresh) {
              resetItems();
              appendItem(structureType);
              appendItem(destinationData);
              appendItems(choiceTypes);
              clearSelections();
            }
            notifyAdapter();
            break;
          }
          case "single":
            //同一场馆提案的类型选择需要在前面选类型，记录唯一目的地
            destinationCode = choiceItem.destination_code;
            Logger.logDebug("destination_code--" + destinationCode);
            //拿到分类模块的数据
            collectCateIdList();
            break;
          case "multi":
            //交叉的类型就直接记录目的地
            destinationCode = choiceItem.destination_code;
            cateIds = choiceItem.value;
            Logger.logDebug("destination_code--" + destinationCode);
            selectedHotels.clear();
            //请求人数接口
            requestPersonData();
            break;
        }

      }

    }));

    //场馆列表
    adapter.register(ProposalWeddingPlaceType.class, new ProposalPlaceTypeBinder().setOnItemClickListener(new ProposalPlaceTypeBinder.PlaceItemClickListener() {
      @Override
      public void onItemClick(int position, ProposalWeddingPlaceItem item) {
        // A tap here always removes the tapped item, because the row shows only selected items;
        // the selected subset is then rebuilt without it. The empty flag is only ever set to "1"
        // here, never back to "0".
        if ("1".equals(item.is_case)) {
          //置空案例
          selectedCases.clear();
          //循环遍历数据
          for (ProposalWeddingPlaceItem bean : caseItems) {
            if (TextUtils.equals(bean.id, item.id)) {
              bean.is_selected = false;
            }
            if (bean.is_selected) {
              selectedCases.add(bean);
            }
          }
          if (CollectionUtils.isEmpty(selectedCases)) {
            caseMoreItem.isShowEmpty = "1";
          }
          notifyAdapter();
          //刷新提交按钮
          updateSubmitButton();
        } else {
          //置空场馆
          selectedPlaces.clear();
          //循环遍历数据
          for (ProposalWeddingPlaceItem bean : placeItems) {
            if (TextUtils.equals(bean.id, item.id)) {
              bean.is_selected = false;
            }
            if (bean.is_selected) {
              selectedPlaces.add(bean);
            }
          }
          if (CollectionUtils.isEmpty(selectedPlaces)) {
            placeMoreItem.isShowEmpty = "1";
          }
          notifyAdapter();
          updateSubmitButton();
        }
      }
    }));

    //场馆更多 （跳转更多场馆选择项）
    adapter.register(ProposalPlaceMoreItem.class, new ProposalPlaceMoreBinder().setClickListener(new ProposalPlaceMoreBinder.OnAddMoreClickListener() {
      @Override
      public void onAddMoreClick() {
        //添加更多
        AddCustomProposalWeddingActivity.launch(getHostActivity(), "0", selectedPlaces, placeTypes);
      }
    }));

    //案例更多
    adapter.register(ProposalCaseMoreItem.class, new ProposalCaseMoreBinder().setListener(new ProposalCaseMoreBinder.OnMoreClickListener() {
      @Override
      public void onMoreClick() {
        //跳转更多案例选择页
        AddCustomProposalCaseActivity.start(getHostActivity(), "1", caseItems);
      }
    }));


    /**
     * 单一/交叉酒店提案的选择器
     */
    adapter.register(SpecialProposalChoiceType.class, new ProposalChoiceTypeAdapter2().setListener(new ProposalChoiceTypeAdapter2.ProposalChoiceListener() {
      @Override
      public void onItemSelected(ProposalChoiceItem proposalChoiceItem) {
        caseType = null;
        // pre_step_type tells which row was tapped: a person_num pick clears the hotels and
        // requests areas with hotels for the chosen package.
        if ("person_num".equals(proposalChoiceItem.pre_step_type)) {
          selectedHotels.clear();
          personNum = proposalChoiceItem.value;
          requestMultiAreaHotelData();
        } else if ("area_id".equals(proposalChoiceItem.pre_step_type)) {
          // In single, the hotel options are the tapped area's own children, all reset to
          // unselected, and the rows are rebuilt with a radio hotel row.
          if ("single".equals(structure)) {
            selectedHotels.clear();
            resetItems();
            appendItem(structureType);
            appendItems(choiceTypes);
            appendItem(areaType);

            hotelType.isCanChoice = true;
            hotelType.type = "radio";
            hotelType.title = "选择酒店(单选/必选)";
            hotelType.value = "hotel_id";
            for (ProposalChoiceItem item : proposalChoiceItem.list) {
              item.isCanChoice = true;
              item.is_selected = false;
            }
            hotelType.list = proposalChoiceItem.list;
            appendItem(hotelType);
            notifyAdapter();
          } else {
            selectedHotels.clear();
            resetItems();
            appendItem(structureType);
            appendItems(choiceTypes);
            appendItem(personNumType);
            appendItem(areaType);

            hotelType.isCanChoice = true;
            hotelType.type = "multi";
            hotelType.title = "选择酒店(多选/必选)";
            hotelType.value = "hotel_id";
            List<ProposalChoiceItem> hotelList = new ArrayList<>();
            for (ProposalChoiceItem item : areaType.list) {
              if (!item.is_selected) {
                continue;
              }
              for (ProposalChoiceItem hotel : item.list) {
                hotel.isCanChoice = true;
                hotel.is_selected = false;
                hotel.type = "multi";
              }
              Logger.logDebug("hotel_num==" + item.list.size());
              hotelList.addAll(item.list);
            }
            hotelType.list = hotelList;
            appendItem(hotelType);
            notifyAdapter();
          }
        }

        // Every branch above clears selectedHotels, so this leaves the button disabled until
        // hotels and decorations are picked again.
        updateSubmitButton();
      }

      @Override
      public void onHotelSelected(ProposalChoiceItem hotelChoice) {
        if ("single".equals(structure)) {
          // Each hotel option's value holds a JSON HotelItem, parsed here and later serialized
          // back in the create request.
          HotelItem item = JsonUtils.fromJson(hotelChoice.value, HotelItem.class);
          selectedHotels.clear();
          selectedHotels.add(item);
          requestCaseData();
        } else {
          //酒店选择
          selectedHotels.clear();
          // In multi, the selection is rebuilt from every hotel option currently marked selected.
          for (int i = 0; i < hotelType.list.size(); i++) {
            if (hotelType.list.get(i).is_selected) {
              HotelItem item = JsonUtils.fromJson(hotelType.list.get(i).value, HotelItem.class);
              selectedHotels.add(item);
            }
          }
          //注意:交叉的条件为偶数-酒店
          if (selectedHotels.size() > 1 && selectedHotels.size() % 2 != 0) {
            ToastUtil.showToastWithoutContext("注意:酒店数量只能选择1/2/4/6...");
            updateSubmitButton();
          } else {
            requestCaseData();
          }

        }
      }
    }));
  }


  /***
   * 刷新提交按钮状态
   */
  private void updateSubmitButton() {
    // Hotel flows need one hotel or an even number of them.
    if ((!CollectionUtils.isEmpty(selectedPlaces) && !CollectionUtils.isEmpty(selectedCases)) || (!CollectionUtils.isEmpty(selectedHotels)
        && (selectedHotels.size() == 1 || selectedHotels.size() % 2 == 0) && !CollectionUtils.isEmpty(selectedCases))) {
      // Enabled either for the base flow, with places and decorations both picked, or for the
      // hotel flows, with an allowed hotel count and decorations picked. For example, 2 hotels and
      // 1 decoration enable it, while 3 hotels keep it disabled.
      submitButton.setBackgroundResource(R.drawable.btn_37b1fc_1b7bf8_bg_c6);
      submitButton.setEnabled(true);
    } else {
      submitButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c6);
      submitButton.setEnabled(false);
    }
  }

  @Override
  public void onDestroy() {
    // Passing null removes every pending poll runnable, so no status request runs after the screen
    // is gone.
    pollHandler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }

  /**
   * 置空相关操作，案例中心和场馆中心
   */
  private void clearSelections() {
    // Hides the export bar until buildCaseSelection shows it again. selectedPlaces and
    // selectedCases are the very lists the place and case rows display, so clearing them also
    // empties those rows.
    exportLayout.setVisibility(View.GONE);
    selectedCases.clear();
    selectedPlaces.clear();
    selectedPlaceIds = "";
    selectedHotels.clear();
    if (placeItems != null) {
      placeItems.clear();
    }
    //刷新提交按钮
    updateSubmitButton();
  }

  /**
   * 重置所有筛选条件和页面
   */
  private void resetAllChoices() {
    // Clears the selections and chance id, disables and unselects every group and item, and
    // rebuilds the list with only the structure row and the groups.
    clearSelections();
    chanceId = "";
    titleView.setText("");
    for (int i = 0; i < choiceTypes.size(); i++) {
      ProposalChoiceType choiceType = choiceTypes.get(i);
      choiceType.isCanChoice = false;
      choiceType.is_selected = false;
      for (ProposalChoiceItem choiceItem : choiceType.list) {
        choiceItem.type = choiceType.type;
        choiceItem.isCanChoice = false;
        choiceItem.is_selected = false;
      }
    }
    resetItems();
    appendItem(structureType);
    appendItems(choiceTypes);
    notifyAdapter();
  }


  /**
   * 构建案例条目Item
   */
  private void buildCaseSelection() {
    // A new case row is created only when caseType was reset to null; otherwise the existing row
    // is refreshed, because its list is the same selectedCases object cleared and refilled below.
    boolean isNewCaseType = false;
    if (this.caseType == null) {
      this.caseType = new ProposalWeddingPlaceType();
      this.caseType.title = "选择布置(多选/必选)";
      this.caseType.is_case = "1";
      isNewCaseType = true;
    }
    selectedCases.clear();
    for (ProposalWeddingPlaceItem item : caseItems) {
      if (item.is_selected) {
        selectedCases.add(item);
      }
    }
    if (!CollectionUtils.isEmpty(selectedCases)) {
      // The last selected decoration is flagged with is_last "1", so the binder can treat the
      // final entry differently.
      selectedCases.get(selectedCases.size() - 1).is_last = "1";
    }
    this.caseType.list = selectedCases;
    if (this.caseMoreItem == null) {
      this.caseMoreItem = new ProposalCaseMoreItem();
    }
    if (CollectionUtils.isEmpty(selectedCases)) {
      this.caseMoreItem.isShowEmpty = "1";
    } else {
      this.caseMoreItem.isShowEmpty = "0";
    }

    //加入适配器内
    if (isNewCaseType) {
      // The row and its add-more entry are appended only once per rebuild, so repeated case
      // responses do not stack duplicate rows.
      this.appendItem(caseType);
      this.appendItem(caseMoreItem);
    }
    notifyAdapter();
    // The export bar becomes visible once the decoration row exists; updateSubmitButton then
    // decides whether submitting is allowed.
    this.exportLayout.setVisibility(View.VISIBLE);
    // 判断是否可以生成了
    updateSubmitButton();
  }

  /**
   * 处理场馆数据，默认选中推荐场馆，然后请求案例数据
   */
  private void applyPlaceData(ProposalWeddingPlaceBeanV2 bean) {
    // Rebuilds the page from the top and drops the old case row objects, so the case response that
    // follows appends fresh rows below the places. Recommended places start selected, and the last
    // one is flagged is_last.
    resetItems();
    appendItem(structureType);
    if (destinationData != null) {
      appendItem(destinationData);
    }
    appendItems(choiceTypes);
    caseType = null;
    caseMoreItem = null;
    placeType = new ProposalWeddingPlaceType();
    placeType.title = "选择酒店(多选/必选)";
    placeMoreItem = new ProposalPlaceMoreItem();
    selectedPlaces.clear();
    placeItems = new ArrayList<>();
    if (bean != null && bean.data != null && !CollectionUtils.isEmpty(bean.data.list)) {
      placeTypes = bean.data.list;
      for (ProposalWeddingPlaceItemTypeV2 typeBean : placeTypes) {
        placeItems.addAll(typeBean.list);
      }
      for (ProposalWeddingPlaceItem item : placeItems) {
        if ("1".equals(item.is_recommend)) {
          item.is_selected = true;
          selectedPlaces.add(item);
        }
      }
      if (!CollectionUtils.isEmpty(selectedPlaces)) {
        selectedPlaces.get(selectedPlaces.size() - 1).is_last = "1";
      }
      // The place row shows selectedPlaces itself, so later changes to that list appear in the row
      // after notifyAdapter.
      placeType.list = selectedPlaces;
      appendItem(placeType);
      if (CollectionUtils.isEmpty(selectedPlaces)) {
        placeMoreItem.isShowEmpty = "1";
      } else {
        placeMoreItem.isShowEmpty = "0";
      }
      appendItem(placeMoreItem);
    } else {
      // With no places, an empty place row with its empty hint is still shown, and placeTypes is
      // emptied in place so the picker opens with nothing.
      appendItem(placeType);
      placeMoreItem.isShowEmpty = "1";
      appendItem(placeMoreItem);
      if (!CollectionUtils.isEmpty(placeTypes)) {
        placeTypes.clear();
      }
    }
    notifyAdapter();
    // Always chained, so decoration data is requested even when no places came back.
    requestCaseData();
  }

  private void createProposal() {

    //收集选中的布置id
    List<String> ids = new ArrayList<>();
    // Decoration ids are serialized as the services_id parameter.
    for (ProposalWeddingPlaceItem placeItem : selectedCases) {
      ids.add(placeItem.id);
    }
    servicesId = JsonUtils.toJson(ids);

    List<ProposalCreateUploadItem> items = new ArrayList<>();
    // Each selected place becomes an upload item with its images copied field by field into
    // ProposalImageItem.
    for (ProposalWeddingPlaceItem bean : selectedPlaces) {
      ProposalCreateUploadItem item = new ProposalCreateUploadItem();
      item.id = bean.id;
      item.hall_type = bean.hall_type;
      item.destination_code = bean.destination_code;
      item.name = bean.name;
      item.hotel_name = bean.hotel_name;
      item.sell_price = bean.sell_price;

      List<ProposalImageItem> cutImages = new ArrayList<>();
      if (!CollectionUtils.isEmpty(bean.images)) {
        for (ProposalPreviewItem cutBean : bean.images) {
          ProposalImageItem cutimageItem = new ProposalImageItem();
          cutimageItem.path = cutBean.path;
          cutimageItem.height = cutBean.height;
          cutimageItem.width = cutBean.width;
          cutimageItem.hall_id = cutBean.hall_id;
          cutimageItem.hall_name = cutBean.hall_name;
          cutimageItem.hotel_id = cutBean.hotel_id;
          cutimageItem.position = cutBean.position;
          cutImages.add(cutimageItem);
        }
      } else {
        // A place without images aborts the whole submission with a toast before the loading
        // dialog appears, so no request is sent.
        ToastUtil.showToastWithoutContext(bean.hotel_name + " - " + bean.name + "图片数据异常");
        return;
      }
      item.images = cutImages;
      items.add(item);

    }

    // The loading dialog stays up until polling ends with success, failure or timeout.
    this.showLoadingDialog("提案合成中，请稍后～");
    HLRequestParamsEntity entity = new HLRequestParamsEntity()
            .add("chance_id", chanceId)
            .add("hotel", JsonUtils.toJson(items))
            .add("services_id", servicesId)
            .add("is_multiple_and_hour", isMultipleAndHour)
            .build();
    HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
            .setCallback(this)
            .setRequestType(2002)
            .setUrl(AppConfig.marketHotelProposalUrl)
            .setTag(REQUEST_DATA_CREATE)
            .setResponseClass(ProposalCreateBean.class)
            .setParams(entity);
    ApiRequestHelper.sendRequest(getContext(), builder);
  }

  private void createSingleHotelProposal() {
    // Unlike the base flow, there is no image check; the loading dialog is shown first and the
    // parsed hotels are sent as they are.
    this.showLoadingDialog("提案合成中，请稍后～");
    List<String> ids = new ArrayList<>();
    for (ProposalWeddingPlaceItem placeItem : selectedCases) {
      ids.add(placeItem.id);
    }
    servicesId = JsonUtils.toJson(ids);

    HLRequestParamsEntity entity = new HLRequestParamsEntity()
            .add("chance_id", chanceId)
            .add("hotel", JsonUtils.toJson(selectedHotels))
            .add("services_id", servicesId)
            .add("version", this.version)
            .build();

    //请求数据
    HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
            .setCallback(this)
            .setRequestType(2002)
            .setUrl(AppConfig.marketSingleHotelProposalUrl)
            .setTag(REQUEST_DATA_CREATE_SINGLE)
            .setResponseClass(ProposalCreateBean.class)
            .setParams(entity);
    ApiRequestHelper.sendRequest(getContext(), builder);
  }

  /**
   * Tags that route each response in onNetworkError; each must stay unique, or two requests would
   * share a handler.
   */
  public static final String REQUEST_PLACE_DATA = "request_place_data";
  public static final String REQUEST_CASE_DATA = "request_case_data";


  public static final String REQUEST_DATA = "request_data";
  public static final String REQUEST_DATA_SINGLE = "request_data_single";
  public static final String REQUEST_DATA_MUL_PERSON = "request_data_mul_person";
  public static final String REQUEST_DATA_MUL_AREA_HOTEL = "request_data_mul_area_hotel";
  public static final String REQUEST_HOTEL_DATA = "request_hotel_data";
  public static final String REQUEST_DATA_CREATE_SINGLE = "request_data_create_single";
  public static final String REQUEST_DATA_CREATE = "request_data_create";
  public static final String REQUEST_CREATE_STATUS = "request_create_status";


  /**
   * Applies condition data with the same gating as applySingleChoiceData. Group 0 is clickable
   * when a chanceId exists; the other groups are clickable only when the intent supplied
   * destinations or halls. destination_code and hall_type items named in the intent start selected
   * along with their groups.
   */
  private void applyChoiceData(ProposalChoiceBean bean) {
    //刷新 ：所有类型的数据
    this.resetItems();
    this.appendItem(structureType);

    //类型数据
    choiceTypes = bean.data.list;
    //默认类型数据
    for (int i = 0; i < choiceTypes.size(); i++) {
      ProposalChoiceType choiceType = choiceTypes.get(i);
      if (i == 0 && !TextUtils.isEmpty(chanceId)) {
        choiceType.isCanChoice = true;
      } else {
        // Without destinations or halls from the intent, the later groups stay disabled until
        // group 0 is picked in the base listener.
        if (!CollectionUtils.isEmpty(destinationList) || !CollectionUtils.isEmpty(hallList)) {
          choiceType.isCanChoice = true;
        } else {
          choiceType.isCanChoice = false;
        }
      }
      for (ProposalChoiceItem choiceItem : choiceType.list) {
        choiceItem.type = choiceType.type;
        choiceItem.isCanChoice = choiceType.isCanChoice;//是否可以点击分类
        if (!CollectionUtils.isEmpty(destinationList) && "destination_code".equals(choiceType.value)) {
          for (String destinationValue : destinationList) {
            if (destinationValue.equals(choiceItem.value)) {
              choiceType.is_selected = true;
              choiceType.isCanChoice = true;
              choiceItem.is_selected = true;
              choiceItem.isCanChoice = true;
            }
          }
        }

        if (!CollectionUtils.isEmpty(hallList) && "hall_type".equals(choiceType.value)) {
          for (String hallValue : hallList) {
            if (hallValue.equals(choiceItem.value)) {
              choiceType.is_selected = true;
              choiceType.isCanChoice = true;
              choiceItem.is_selected = true;
              choiceItem.isCanChoice = true;
            }
          }
        }
      }
    }
    //刷新页面
    this.appendItems(choiceTypes);
    this.startRefresh();
    this.notifyAdapter();
  }

  /**
   * Used for single and multi condition data. Same rules: group 0 is gated by chanceId, the rest
   * by the intent lists, and intent values preselect destination_code and hall_type items.
   */
  private void applySingleChoiceData(ProposalChoiceBean bean) {
    //刷新 ：所有类型的数据
    this.resetItems();
    this.appendItem(structureType);

    //类型数据
    choiceTypes = bean.data.list;
    //默认类型数据
    for (int i = 0; i < choiceTypes.size(); i++) {
      ProposalChoiceType choiceType = choiceTypes.get(i);
      if (i == 0 && !TextUtils.isEmpty(chanceId)) {
        choiceType.isCanChoice = true;
      } else {
        if (!CollectionUtils.isEmpty(destinationList) || !CollectionUtils.isEmpty(hallList)) {
          choiceType.isCanChoice = true;
        } else {
          choiceType.isCanChoice = false;
        }
      }
      for (ProposalChoiceItem choiceItem : choiceType.list) {
        choiceItem.type = choiceType.type;
        choiceItem.isCanChoice = choiceType.isCanChoice;//是否可以点击分类
        if (!CollectionUtils.isEmpty(destinationList) && "destination_code".equals(choiceType.value)) {
          for (String destinationValue : destinationList) {
            if (destinationValue.equals(choiceItem.value)) {
              choiceType.is_selected = true;
              choiceType.isCanChoice = true;
              choiceItem.is_selected = true;
              choiceItem.isCanChoice = true;
            }
          }
        }

        if (!CollectionUtils.isEmpty(hallList) && "hall_type".equals(choiceType.value)) {
          for (String hallValue : hallList) {
            if (hallValue.equals(choiceItem.value)) {
              choiceType.is_selected = true;
              choiceType.isCanChoice = true;
              choiceItem.is_selected = true;
              choiceItem.isCanChoice = true;
            }
          }
        }
      }
    }
    //刷新页面
    this.appendItems(choiceTypes);
    this.startRefresh();
    this.notifyAdapter();
  }


  // 使用交叉接口解析填充
  private void crossAreaType(SpecialProposalChoiceBean bean) {
    // Configures the multi-select area row for the multi flow and resets every area to selectable
    // and unselected. The hotel row is added later, when an area is tapped.
    areaType.type = "multi";
    areaType.value = "area_id";
    areaType.title = "选择区域(多选/必选)";
    areaType.isCanChoice = true;
    // The previous list is cleared before being replaced, because the row object is reused across
    // responses.
    if (!CollectionUtils.isEmpty(areaType.list)) {
      areaType.list.clear();
    }
    if (bean.data != null && !CollectionUtils.isEmpty(bean.data.list)) {
      for (int i = 0; i < bean.data.list.size(); i++) {
        bean.data.list.get(i).is_selected = false;
        bean.data.list.get(i).isCanChoice = true;
      }
      areaType.list = bean.data.list;
    }
    // Rows are rebuilt in flow order: structure, conditions, package, areas.
    resetItems();
    appendItem(structureType);
    appendItems(choiceTypes);
    appendItem(personNumType);
    appendItem(areaType);
    //最后的选中情况
    updateSubmitButton();
    startRefresh();
    notifyAdapter();
  }

  // 使用交叉接口解析填充
  private void personType(SpecialProposalChoiceBean bean) {
    // Configures the single-choice package row with every option selectable and unselected; areas
    // and hotels are dropped from the page until a package is picked.
    personNumType.type = "radio";
    personNumType.value = "person_num";
    personNumType.title = "选择对比套餐(单选/必选)";
    personNumType.isCanChoice = true;
    if (!CollectionUtils.isEmpty(personNumType.list)) {
      personNumType.list.clear();
    }
    if (bean.data != null && !CollectionUtils.isEmpty(bean.data.list)) {
      personNumType.isCanChoice = true;
      for (int i = 0; i < bean.data.list.size(); i++) {
        bean.data.list.get(i).is_selected = false;
        bean.data.list.get(i).isCanChoice = true;
      }
      personNumType.list = bean.data.list;
    }

    resetItems();
    appendItem(structureType);
    appendItems(choiceTypes);
    appendItem(personNumType);

    //最后的选中情况
    updateSubmitButton();
    startRefresh();
    notifyAdapter();
  }


  // 使用单接口解析填充
  private void hotelAreaType(SpecialProposalChoiceBean bean) {
    // Configures the single-choice area row for the single flow. isCanChoice is set only when
    // areas come back, so on an empty response it keeps its previous value.
    areaType.type = "radio";
    areaType.value = "area_id";
    areaType.title = "选择地区(单选/必选)";
    if (!CollectionUtils.isEmpty(areaType.list)) {
      areaType.list.clear();
    }
    if (bean.data != null && !CollectionUtils.isEmpty(bean.data.list)) {
      areaType.isCanChoice = true;
      for (int i = 0; i < bean.data.list.size(); i++) {
        bean.data.list.get(i).is_selected = false;
        bean.data.list.get(i).isCanChoice = true;
      }
      areaType.list = bean.data.list;
    }

    // Rows are rebuilt as structure, conditions, areas; the hotel row is appended when an area is
    // tapped.
    resetItems();
    appendItem(structureType);
    appendItems(choiceTypes);
    appendItem(areaType);

    //最后的选中情况
    updateSubmitButton();
    startRefresh();
    notifyAdapter();
  }

  private void requestSingleChoiceData() {
    // Sends no parameters; the response arrives as REQUEST_DATA_SINGLE for both single and multi.
    this.showTransparentDialog();
    HLRequestParamsEntity entity = new HLRequestParamsEntity()
            .build();
    HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
            .setCallback(this)
            .setRequestType(2001)
            .setUrl(AppConfig.marketSingleHotelProposalConditionUrl)
            .setTag(REQUEST_DATA_SINGLE)
            .setResponseClass(ProposalChoiceBean.class)
            .setParams(entity);
    ApiRequestHelper.sendRequest(getContext(), builder);
  }

  private void requestChoiceData() {
    // Sends no parameters; the response arrives as REQUEST_DATA and rebuilds the destination card.
    this.showTransparentDialog();
    HLRequestParamsEntity entity = new HLRequestParamsEntity()
            .build();
    HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
            .setCallback(this)
            .setRequestType(2001)
            .setUrl(AppConfig.marketHotelProposalConditionV6Url)
            .setTag(REQUEST_DATA)
            .setResponseClass(ProposalChoiceBean.class)
            .setParams(entity);
    ApiRequestHelper.sendRequest(getContext(), builder);
  }

  private void requestMultiAreaHotelData() {
    // Needs cateIds from the condition pick and personNum from the package pick; the response
    // arrives as REQUEST_DATA_MUL_AREA_HOTEL.
    this.showTransparentDialog();
    HLRequestParamsEntity entity = new HLRequestParamsEntity()
            .add("cate_id", cateIds)
            .add("person_num", personNum)
            .build();
    HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
            .setCallback(this)
            .setRequestType(2001)
            .setUrl(AppConfig.marketCrossHotelProposalAreaUrl)
            .setTag(REQUEST_DATA_MUL_AREA_HOTEL)
            .setResponseClass(SpecialProposalChoiceBean.class)
            .setParams(entity);
    ApiRequestHelper.sendRequest(getContext(), builder);
  }

  // 人数接口
  private void requestPersonData() {
    // Sends the destination taken from the tapped condition; the response arrives as
    // REQUEST_DATA_MUL_PERSON.
    this.showTransparentDialog();
    HLRequestParamsEntity entity = new HLRequestParamsEntity()
            .add("destination_code", destinationCode)
            .build();
    HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
            .setCallback(this)
            .setRequestType(2001)
            .setUrl(AppConfig.marketCrossHotelPersonConditionUrl)
            .setTag(REQUEST_DATA_MUL_PERSON)
            .setResponseClass(SpecialProposalChoiceBean.class)
            .setParams(entity);
    ApiRequestHelper.sendRequest(getContext(), builder);
  }

  private void requestHotels() {
    // Sends the comma-joined cateIds; the response arrives as REQUEST_HOTEL_DATA and fills the
    // area row.
    this.showTransparentDialog();
    HLRequestParamsEntity entity = new HLRequestParamsEntity()
            .add("cate_id", cateIds)
            .build();
    HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
            .setCallback(this)
            .setRequestType(2001)
            .setUrl(AppConfig.marketSingleHotelProposalAreaUrl)
            .setTag(REQUEST_HOTEL_DATA)
            .setResponseClass(SpecialProposalChoiceBean.class)
            .setParams(entity);
    ApiRequestHelper.sendRequest(getContext(), builder);
  }

  // 从分类数据中收集cate_id并请求地区数据
  private void collectCateIdList() {
    // Both strings are reset first. The selected values of each cate_id group are comma-joined, so
    // picks 3 and 7 give "3,7", and requestHotels is called inside that case: once per cate_id
    // group, and not at all if none exists.
    cateIds = "";
    selectedPlaceIds = "";
    for (ProposalChoiceType choiceType : choiceTypes) {
      switch (choiceType.value) {
        case "cate_id":
          List<String> ids = new ArrayList<>();
          int size = choiceType.list.size();
          for (int i = 0; i < size; i++) {
            ProposalChoiceItem choiceItem = choiceType.list.get(i);
            if (choiceItem.is_selected) {
              ids.add(choiceItem.value);
            }
          }

          for (int i = 0; i < ids.size(); i++) {
            if (i != ids.size() - 1) {
              cateIds += ids.get(i) + ",";
            } else {
              cateIds += ids.get(i);
            }
          }
          requestHotels();
          break;
        default:

          break;
      }
    }
  }
}
