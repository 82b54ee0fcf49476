/*
 * Shows a paged list of clothes orders filtered by status, city code and user, and drives each
 * order's payment, scoring and deposit refund. Each request goes out through ApiRequestHelper with
 * this fragment as callback, and onRequestSuccess routes the reply by its tag. A row action either
 * opens the score dialog or goes straight to the refund amount dialog, and a successful score
 * submission then opens that same amount dialog. A photo chosen from the gallery or camera is
 * uploaded, and its remote URL is kept in returnImagePath for the refund and for the score dialog.
 * The fields selectedOrder, returnImagePath, scoreDialog and priceEditDialog carry state between
 * these callbacks, and EventBus events reload the list from its first page.
 */
package app.clothes.appoint;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import app.callback.TextActionListener;

import app.page.BaseListFragment;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.baserooter.bean.ImageVideoItem;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.detail.dialog.ShoppingCartPriceEditDialog;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.shopping.clothes.CollectionActivity;
import com.peltebex.halozhuge.shopping.clothes.bean.ConfirmOrderBean;
import com.peltebex.halozhuge.shopping.clothes.bean.OrderListBean;
import com.peltebex.halozhuge.shopping.clothes.bean.OrderListItem;
import com.peltebex.halozhuge.shopping.clothes.dialog.CustomerDresserPackageScoreDialog;
import com.peltebex.halozhuge.utils.QiniuUploader2;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;

import http.HttpRequest;

import app.util2.CollectionUtils;
import app.util2.DateUtils2;

import event.OrderPaidEvent;
import app.bean.TextBean;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import library.util.Callback;
import library.util.JsonUtils;

import bus.EventBusHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import app.toast.ToastUtil;

import log.Logger;

import permission.AppPermissionInterceptor;

import app.picture.engine.GlideImageEngine;
import app.picture.engine.LubanCompressEngine;

import app.util3.CameraInterceptFactory;

import app.config4.AppConfig;
import app.config4.ApiRequestHelper;

import app.crash.CrashHandler;

import listend.ListEndAdapter;

import app.clothes.adapter.OrderListAdapter;

/**
 * Paged order list that sends list, payment, refund and score requests, with a photo upload step
 * before scoring and refund.
 */
public class ClothesOrderListFragment extends BaseListFragment {
    public static final int REQUEST_CODE = 1;
    /**
     * Each request carries one of these tags, and onRequestSuccess switches on it to choose how to
     * read the reply.
     */
    public static final String TAG_REQUEST_DATA = "request_data";
    public static final String TAG_REQUEST_DATA_RETURN_DEPOSIT = "request_data_return_deposit";
    public static final String TAG_REQUEST_DATA_PAY = "request_data_pay";
    public static final String TAG_REQUEST_CLOTHES_GOODWILL_SCORE = "REQUEST_CLOTHES_GOODWILL_SCORE";

    /**
     * Filters sent with every list request, read from the fragment arguments in initVariables;
     * userUuid can later be replaced by a TextBean event.
     */
    public String status;
    public String cityCode;
    public String city;
    public String userUuid;
    public String isManager;
    /**
     * The order whose row action was tapped last; the score dialog, submitScore and the refund
     * after scoring all read from it.
     */
    public OrderListItem selectedOrder;
    public CustomerDresserPackageScoreDialog scoreDialog;
    /**
     * Holds the local path of the picked photo until the upload succeeds, then the remote URL; it
     * is sent as return_image and cleared when the dialog's photo is deleted.
     */
    public String returnImagePath;
    public ShoppingCartPriceEditDialog priceEditDialog;
    /**
     * "1" opens the gallery, whose result arrives in onActivityResult; any other value opens the
     * camera with a direct result callback.
     */
    public String pickMode = "1";

    /**
     * The argument keys must match the ones read in initVariables and setupAdapter, or those
     * fields stay null.
     */
    public static Fragment newInstance(String status, String cityCode, String city, String isManager, String userUuid) {
        Fragment fragment = new ClothesOrderListFragment();
        Bundle args = new Bundle();
        args.putString("status", status);
        args.putString("city_code", cityCode);
        args.putString("city", city);
        args.putString("is_manager", isManager);
        args.putString("user_uuid", userUuid);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Prefers the compressed file when there is one, so the upload sends the smaller image. The
     * LocalMedia is copied through a JSON round trip before it goes into a one-item list for
     * uploadImages.
     */
    private void handleSelectedMedia(LocalMedia localMedia) {
        returnImagePath = localMedia.isCompressed() ? localMedia.getCompressPath() : localMedia.getRealPath();
        ArrayList<ImageVideoItem> imageList = new ArrayList<>();
        ImageVideoItem item = new ImageVideoItem();
        item.isFromNet = false;
        item.path = returnImagePath;
        item.localMedia = JsonUtils.fromJson(JsonUtils.toJson(localMedia), LocalMedia.class);
        imageList.add(item);
        uploadImages(imageList);
    }

    /**
     * A refresh asks for page "0"; otherwise it asks for currentPage + 1. For example, with
     * currentPage 1 a load-more asks for page 2, and on success onRequestSuccess raises
     * currentPage to 2.
     */
    private void requestOrderList(boolean isRefresh) {
        HLRequestParamsEntity params = new HLRequestParamsEntity()
                .add("page", isRefresh ? "0" : String.valueOf(currentPage + 1))
                .add("per_page", String.valueOf(pageSize))
                .add("status", status)
                .add("city_code", cityCode)
                .add("user_uuid", userUuid)
                .build();

        HttpRequest.RequestBuilder2 builder2 = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketProductOrderUrl)
                .setTag(TAG_REQUEST_DATA)
                .setResponseClass(OrderListBean.class)
                .setParams(params);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder2);
    }

    /**
     * Precondition: priceEditDialog must already exist, because it is dismissed before the
     * request. The amount typed in the dialog becomes back_cash_amount, and the current
     * returnImagePath goes with it.
     */
    private void requestRefund(String payNo, String depositPrice) {
        priceEditDialog.dismissDialog();
        showTransparentDialog();
        HLRequestParamsEntity params = new HLRequestParamsEntity()
                .addUrlPart("refund")
                .add("pay_no", payNo)
                .add("back_cash_amount", depositPrice)
                .add("return_image", returnImagePath)
                .build();

        HttpRequest.RequestBuilder2 builder2 = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2002)
                .setUrl(AppConfig.marketProductOrderV2Url)
                .setTag(TAG_REQUEST_DATA_RETURN_DEPOSIT)
                .setResponseClass(BaseHaloBean.class)
                .setParams(params);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder2);
    }

    /**
     * The order id is used both as a URL segment (orderId/resume/pay) and as the id parameter; the
     * reply is read as a ConfirmOrderBean for the payment screen.
     */
    private void requestPayment(String orderId) {
        showTransparentDialog();
        HLRequestParamsEntity params = new HLRequestParamsEntity()
                .addUrlPart(orderId)
                .addUrlPart("resume")
                .addUrlPart("pay")
                .add("id", orderId)
                .build();
        HttpRequest.RequestBuilder2 builder2 = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2002)
                .setUrl(AppConfig.marketProductOrderUrl)
                .setTag(TAG_REQUEST_DATA_PAY)
                .setResponseClass(ConfirmOrderBean.class)
                .setParams(params);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder2);
    }

    private void openPicker() {
        // The storage permission request goes through AppPermissionInterceptor; the picker opens
        // only in onGranted, and a denial is just logged.
        XXPermissions.with(ClothesOrderListFragment.this).permission("android.permission.MANAGE_EXTERNAL_STORAGE").interceptor(new AppPermissionInterceptor())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        Logger.info("permission", "camera:授权拍照权限");
                        PictureSelectorStyle selectorStyle = new PictureSelectorStyle();
                        PictureWindowAnimationStyle windowAnimationStyle = new PictureWindowAnimationStyle(com.luck.picture.lib.R.anim.ps_anim_album_show, com.luck.picture.lib.R.anim.ps_anim_album_dismiss);
                        selectorStyle.setWindowAnimationStyle(windowAnimationStyle);
                        if ("1".equals(pickMode)) {
                            // The gallery is opened with forResult(CHOOSE_REQUEST), so its
                            // selection comes back through onActivityResult and not through a
                            // listener.
                            PictureSelector.create(ClothesOrderListFragment.this)
                                    .openGallery(SelectMimeType.ofImage())
                                    .setImageEngine(GlideImageEngine.getInstance())
                                    .setSelectionMode(1)
                                    .setSelectorUIStyle(selectorStyle)
                                    .setCompressEngine(new LubanCompressEngine())
                                    .forResult(PictureConfig.CHOOSE_REQUEST);
                        } else {
                            // The camera result goes straight to this listener; only the first
                            // item is used.
                            PictureSelector.create(getActivity()).openCamera(SelectMimeType.ofImage())
                                    .setCompressEngine(new LubanCompressEngine()).setCameraInterceptListener(new CameraInterceptFactory().create(false))
                                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                                        @Override
                                        public void onResult(ArrayList<LocalMedia> result) {
                                            LocalMedia media = result.get(0);
                                            handleSelectedMedia(media);
                                        }

                                        @Override
                                        public void onCancel() {
                                            Logger.warn("TAG", "PictureSelector Cancel");
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        Logger.info("permission", "camera:拒绝拍照权限");
                    }
                });
    }

    /**
     * An empty or missing list shows the empty state. Otherwise the items are appended, and once
     * the item count reaches the server's total an end item is added. For example, with total 25
     * and 20 items per page, the first page leaves 20 < 25, and the second brings 25 >= 25 and
     * adds the end marker.
     */
    private void onOrderListLoaded(OrderListBean listBean) {
        if (listBean == null || listBean.data == null || CollectionUtils.isEmpty(listBean.data.list)) {
            stateLayout.showEmpty(com.peltebex.app.R.string.no_null, com.peltebex.halozhuge.R.drawable.detail_default_pic, com.peltebex.halozhuge.R.string.no_data_detail);
            autoRefresh();
        } else {
            addItems(listBean.data.list);
            autoRefresh();
            if (getAllItemCount() >= listBean.data.total) {
                ListEndItem endItem = new ListEndItem();
                showEndItem(endItem);
                addEndItemAfterLayout(endItem);
                autoRefreshImmediately();
            }
            notifyDataChanged();
        }
    }

    /**
     * Needs selectedOrder set and its wedding_date non-null, because contains is called on it. A
     * date of the form yyyy-MM-dd becomes MM月dd日 followed by " - " and the hotel name; a value
     * without "-" is kept as is. Submitting in the dialog sends the score with selectedOrder's id,
     * the photo button opens the picker, and delete clears returnImagePath.
     */
    private void showGoodwillScoreDialog() {
        if (selectedOrder == null) {
            return;
        }
        String order = selectedOrder.wedding_date;
        // The split expects at least three "-" separated parts; index 1 is the month and index 2
        // the day.
        if (order.contains("-")) {
            order = selectedOrder.wedding_date.split("-")[1] + "月" + selectedOrder.wedding_date.split("-")[2] + "日";
        }
        order = order + " - " + selectedOrder.hotel_name;
        String title = selectedOrder.chance_id + " - " + selectedOrder.customer_name;
        scoreDialog = CustomerDresserPackageScoreDialog.createDialog(getContext(),
                order,
                title,
                selectedOrder.is_show_out_score,
                selectedOrder.detailed_image,
                returnImagePath,
                new CustomerDresserPackageScoreDialog.PackageSubmitCallback() {
                    @Override
                    public void submit(String score, String text, String outScore, String outText) {
                        submitScore(selectedOrder.id, "1", score, text, outScore, outText);
                    }
                },
                new CustomerDresserPackageScoreDialog.PhotoClickListener() {
                    @Override
                    public void onClick() {
                        openPicker();
                    }
                },
                new CustomerDresserPackageScoreDialog.DeleteListener() {
                    @Override
                    public void onDelete() {
                        returnImagePath = "";
                    }
                });
    }

    @Override
    public void onRefresh() {
        requestOrderList(true);
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        // isManager is read here rather than in initVariables, so the row adapter gets it when it
        // is built.
        isManager = getArguments().getString("is_manager");
        // The row callback decides between scoring first and refunding directly; the order click
        // starts payment for that order.
        adapter.register(OrderListItem.class, new OrderListAdapter(isManager).setListener(new Callback<OrderListItem>() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void onResult(OrderListItem item) {
                selectedOrder = item;
                if (!TextUtils.isEmpty(selectedOrder.chance_id) && !"0".equals(selectedOrder.chance_id) && selectedOrder.planner_manager_score <= 0 && (TextUtils.isEmpty(selectedOrder.wedding_date) || DateUtils2.isPastDeadline(selectedOrder.wedding_date))) {
                    //有商机且尚未打分时，先弹出打分窗口
                    showGoodwillScoreDialog();
                } else {
                    // On the direct route the order's cash_amount is passed to the amount dialog,
                    // and the confirmed text is sent as the refund amount for this order's pay_no.
                    priceEditDialog = DetailDialogFactory.createShoppingCartPriceEditDialog(getActivity(), null, item.cash_amount, null, new TextActionListener() {
                        @Override
                        public void onAction(String text) {
                            requestRefund(item.pay_no, text);
                        }
                    });
                    priceEditDialog.showDialog();
                }
            }
        }).setClickListener(new OrderListAdapter.OrderClickListener() {
            @Override
            public void onOrderClick(OrderListItem item) {
                requestPayment(item.id);
            }
        }));

        // Registers the adapter for the end-of-list marker added by onOrderListLoaded.
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void loadData() {
        super.loadData();
        showContentState();
        // The first load goes through the load-more path; with currentPage at its base value this
        // asks for the next page number.
        requestOrderList(false);
    }

    @Override
    public void onRequestSuccess(String tag, int id, String url, BaseHaloBean data) {
        super.onRequestSuccess(tag, id, url, data);
        switch (tag) {
            // The page parameter echoed back in the reply decides whether this is a fresh first
            // page, which resets currentPage to 1 and clears old rows, or a next page, which
            // increments currentPage.
            case TAG_REQUEST_DATA:
                dismissTransparentDialog();
                showLoadingState();
                if ("1".equals(data.iRet)) {
                    if (isFirstPage(data.requestParamsEntity.paramsMap.get("page"))) {
                        currentPage = 1;
                        clearItems();
                    } else {
                        currentPage++;
                    }

                    onOrderListLoaded((OrderListBean) data);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), data.info);
                }
                break;
            case TAG_REQUEST_DATA_RETURN_DEPOSIT:
                // On success, posting a TextBean also reaches this fragment's own
                // onEvent(TextBean), which reloads the list from the first page.
                if ("1".equals(data.iRet)) {
                    EventBusHelper.getInstance().post(new TextBean());
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), data.info);
                    dismissTransparentDialog();
                }
                break;
            case TAG_REQUEST_DATA_PAY:
                dismissTransparentDialog();
                if ("1".equals(data.iRet)) {
                    // The payment screen opens only when the reply has data; it gets the QR code
                    // URL, pay number and payment together with cityCode.
                    if (((ConfirmOrderBean) data).data != null) {
                        CollectionActivity.start(getContext(), ((ConfirmOrderBean) data).data.pay_qr_url, ((ConfirmOrderBean) data).data.pay_no, ((ConfirmOrderBean) data).data.payment, cityCode, "");
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), data.info);
                }
                break;
            case TAG_REQUEST_CLOTHES_GOODWILL_SCORE:
                dismissTransparentDialog();
                // After a score is saved, the flow goes on to the refund amount dialog for the
                // same selectedOrder, as the direct route does.
                if ("1".equals(data.iRet)) {
                    EventBusHelper.getInstance().post(new TextBean());
                    ToastUtil.showToastWithoutContext("提交成功");
                    priceEditDialog = DetailDialogFactory.createShoppingCartPriceEditDialog(getActivity(), null, selectedOrder.cash_amount, null, new TextActionListener() {
                        @Override
                        public void onAction(String text) {
                            requestRefund(selectedOrder.pay_no, text);
                        }
                    });
                    priceEditDialog.showDialog();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), data.info);
                    dismissTransparentDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The type argument is not used in the request. out_score and out_remark are added only when
     * non-empty, so an order without an outside score sends only score and remark. Unlike the
     * other requests, this one goes through sendZhugeRequest.
     */
    public final void submitScore(String orderId, String type, String score, String text, String outScore, String outText) {
        showTransparentDialog();
        HLRequestParamsEntity params = new HLRequestParamsEntity()
                .addUrlPart("id", orderId)
                .addUrlPart("package")
                .addUrlPart("score")
                .add("score", score)
                .add("remark", text)
                .build();
        if (!TextUtils.isEmpty(outScore)) {
            params.add("out_score", outScore);
        }
        if (!TextUtils.isEmpty(outText)) {
            params.add("out_remark", outText);
        }
        HttpRequest.RequestBuilder2 builder2 = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2002)
                .setUrl(AppConfig.marketProductOrderUrl)
                .setTag(TAG_REQUEST_CLOTHES_GOODWILL_SCORE)
                .setResponseClass(BaseHaloBean.class)
                .setParams(params);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder2);
    }

    @Override
    public void loadMoreData() {
        requestOrderList(false);
    }

    /**
     * On error, a fallback message is shown when errMsg is empty, and the report is sent on a new
     * thread, off the main thread.
     */
    public void uploadImages(List<ImageVideoItem> imageVideoItems) {
        showTransparentDialog();
        QiniuUploader2.getInstance().uploadImages(getContext(), "", imageVideoItems, new QiniuUploader2.UploadCallback() {
            @Override
            public void onError(final String errMsg) {
                dismissTransparentDialog();
                ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), (TextUtils.isEmpty(errMsg) ? "网络异常，请检查网络后重新拍照上传" : errMsg));
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        CrashHandler.getInstance().sendReport("【婚纱收款-退押金-礼服上传】\n" + errMsg);
                    }
                }).start();
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(String msg) {
            }

            @Override
            public void onSuccess(List<String> resultObjs) {
                dismissTransparentDialog();
                Logger.print(resultObjs.size());
                // Each result is a JSON string. The first one with a non-empty base_url wins:
                // base_url "B" and path "P" give "BP", which becomes returnImagePath and is shown
                // in the dialog, and the loop stops there.
                for (int i = 0; i < resultObjs.size(); i++) {
                    String fileJson = resultObjs.get(i);
                    JSONObject object = null;
                    try {
                        object = new JSONObject(fileJson);
                        if (!TextUtils.isEmpty(object.optString("base_url"))) {
                            returnImagePath = object.optString("base_url") + object.optString("path");
                            scoreDialog.showPhoto(returnImagePath);
                            return;
                        } else {
                            Logger.print(object.toString());
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    @Override
    public void initVariables() {
        super.initVariables();
        // Enabling the event bus is what lets the two onEvent methods below receive refresh
        // events.
        setEventBusEnabled(true);
        status = getArguments().getString("status");
        cityCode = getArguments().getString("city_code");
        userUuid = getArguments().getString("user_uuid");
    }

    @Override
    public int getLayoutId() {
        return com.peltebex.halozhuge.R.layout.layout_base_smart_pull_to_refresh;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. CHOOSE_REQUEST carries the gallery selection; any
        // other request code is treated as a content URI to resolve.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                ArrayList<LocalMedia> localMediaList = PictureSelector.obtainSelectorList(data);
                LocalMedia localMedia = localMediaList.get(0);
                handleSelectedMedia(localMedia);
            } else {
                // Looks up the file path in the MediaStore DATA column of the returned URI and
                // wraps it in a LocalMedia, so it follows the same upload path as a gallery pick.
                Uri uri = data.getData();
                String videoPath = null;
                ContentResolver contentResolver = getActivity().getContentResolver();
                Cursor query = contentResolver.query(uri, null, null, null, null);
                if (query.moveToFirst()) {
                    int dataIndex = query.getColumnIndex(MediaStore.Video.Media.DATA);
                    videoPath = query.getString(dataIndex);

                    LocalMedia media = new LocalMedia();
                    media.setPath(videoPath);
                    media.setRealPath(videoPath);

                    handleSelectedMedia(media);
                    Logger.info("videoPath", videoPath);
                }
                // The cursor is closed whether or not it had a first row.
                query.close();

            }
        }
    }

    /**
     * Text that is not empty replaces the user filter, and "0" clears it to an empty string; with
     * or without text, the list reloads from the first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TextBean event) {
        if (event != null && !TextUtils.isEmpty(event.text)) {
            userUuid = event.text;
            if ("0".equals(userUuid)) {
                userUuid = "";
            }
        }
        requestOrderList(true);
    }
    /**
     * After an order is paid elsewhere, the list reloads from the first page so it shows the new
     * status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderPaidEvent event) {
        requestOrderList(true);
    }
}
