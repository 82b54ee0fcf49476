/*
 * Shows one market customer lead: its status, lead id, source time, an editable attribute list and
 * a follow-record list. loadData sends two requests, one for the channel/source tree and one for
 * the lead detail. Their responses arrive in onNetworkError, which routes them by tag into
 * loadChannelSources and bindCustomerInfo. Tapping an attribute that has a field name opens a text
 * dialog that posts that field. Tapping one without a field opens a two-level channel/source
 * picker, whose choice is turned from names into ids and saved. After either save succeeds, a
 * refresh event is posted and the detail is fetched again.
 */
package com.peltebex.halozhuge.execute.market;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.detail.bean.CustomerChanceFollowBean;
import com.peltebex.halozhuge.detail.dialog.TextEditDialog;
import com.peltebex.halozhuge.execute.bean.ChannelSourceBean;
import com.peltebex.halozhuge.execute.bean.ChannelSourceItem;
import com.peltebex.halozhuge.execute.check.bean.AttrBean;
import com.peltebex.halozhuge.execute.market.bean.MarketCustomerFollowRecordItem;
import com.peltebex.halozhuge.homepage.bean.CustomerBean;
import com.peltebex.hldialog.HLBaseCustomDialog;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.util2.CollectionUtils;

import event.CustomerRefreshEvent;

import app.callback.DialogFieldListener;

import app.config4.AppConfig;
import app.config4.ApiRequestHelper;

import execute.approve.view.DetailTopAdapter;
import execute.approve.view.FollowRecordAdapter;

import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;

import http.HttpRequest;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;

import log.Logger;

import app.toast.ToastUtil;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;

import me.drakeet.multitype.Items;

public class MarketCustomerDetailActivity extends HaloBaseHttpAppActivity {

    /**
     * Each request sets one of these tags, and onNetworkError switches on it to decide how to
     * handle the response.
     */
    public static final String SOURCE_DATA_TAG = "REQUEST_SOURCE_DATA";
    public static final String REQUEST_DATA_TAG = "request_data";
    public static final String EDIT_TAG = "REQUEST_EDIT_DATA";
    public static final String EDIT_CHANCE_TAG = "edit_chance_data";

    public String customerId;

    /**
     * These are parallel lists. channelNames[i] and channelItems[i] describe top-level channel i,
     * while sourceNames[i] and sourceItems[i] hold that channel's child sources. For example, A(id
     * 1, parent 0), B(id 2, parent 0) and C(id 3, parent 1) give channelNames [A, B] and
     * sourceNames [[C], []].
     */
    public ArrayList<String> channelNames = new ArrayList<>();
    public ArrayList<ChannelSourceItem> channelItems = new ArrayList<>();
    public ArrayList<ArrayList<String>> sourceNames = new ArrayList<>();
    public ArrayList<ArrayList<ChannelSourceItem>> sourceItems = new ArrayList<>();
    public String channelId;
    public String sourceId;
    /**
     * The last picker choice, used to preselect the picker the next time it opens.
     */
    public int channelIndex;
    public int sourceIndex;

    public RecyclerView infoRecycler;
    public MultiTypeAdapter infoAdapter;
    public Items infoItems;

    public CardView recordCard;
    public RecyclerView recordRecycler;
    public MultiTypeAdapter recordAdapter;
    public Items recordItems;

    public TextView statusText;
    public TextView chanceIdText;
    public TextView timeText;
    public TextEditDialog editDialog;

    /**
     * The slide transition is applied only when the context is an Activity. Any other context
     * still starts the screen, but without the animation.
     */
    public static void start(Context activity, String id) {
        Intent intent = new Intent(activity, MarketCustomerDetailActivity.class);
        intent.putExtra("id", id);
        activity.startActivity(intent);
        if (activity instanceof Activity) {
            ((Activity) activity).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    @Override
    public void bindViews() {
        super.bindViews();
        setCenterTitle("客资详情");
        customerId = getIntent().getStringExtra("id");
        infoRecycler = (RecyclerView) findViewById(R.id.recycler_info);
        recordCard = (CardView) findViewById(R.id.card_record);
        recordRecycler = (RecyclerView) findViewById(R.id.recycler_record);

        statusText = (TextView) findViewById(R.id.tv_status_title);
        chanceIdText = (TextView) findViewById(R.id.tv_chance_id);
        timeText = (TextView) findViewById(R.id.tv_time);

        infoAdapter = new MultiTypeAdapter();
        // An attribute with a non-empty field is edited in place through a text dialog. One
        // without a field opens the channel/source picker instead.
        infoAdapter.register(AttrBean.class, new DetailTopAdapter().setAttrEditListener(new DetailTopAdapter.AttrEditListener() {
            @Override
            public void onAttrEdit(View view, AttrBean bean) {
                if (!TextUtils.isEmpty(bean.field)) {
                    String labelTemp = bean.label;
                    // Number-typed fields pass "phone" to the dialog factory in place of their
                    // label.
                    if ("number".equals(bean.field_type)) {
                        labelTemp = "phone";
                    }
                    editDialog = DetailDialogFactory.createTextEditDialog(MarketCustomerDetailActivity.this, labelTemp, bean.value, new DialogFieldListener() {
                        @Override
                        public void onDialogSubmit(HLBaseCustomDialog dialog, String hint, final String text) {
                            // The dialog is kept in editDialog so that onNetworkError can dismiss
                            // it only after the server accepts the edit.
                            postFieldEdit(bean.field, text);
                        }
                    });
                    editDialog.show();
                } else {
                    // The keyboard is hidden first so it does not cover the picker.
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    showChannelPicker();
                }
            }
        }));
        infoItems = new Items();
        infoAdapter.setItems(infoItems);
        infoRecycler.setLayoutManager(new HLLinearLayoutManager(getActivity()));
        infoRecycler.setAdapter(infoAdapter);

        recordAdapter = new MultiTypeAdapter();
        recordAdapter.register(MarketCustomerFollowRecordItem.class, new FollowRecordAdapter());
        recordItems = new Items();
        recordAdapter.setItems(recordItems);
        recordRecycler.setLayoutManager(new HLLinearLayoutManager(getActivity()));
        recordRecycler.setAdapter(recordAdapter);
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_market_customer_detail);
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        // Both requests go out together, and their responses are handled independently by tag. The
        // picker reads the channel lists only when it is opened.
        requestChannelSources();
        requestCustomerDetail(false);
    }

    private void showChannelPicker() {
        OptionsPickerView pvNoLinkOptions = new OptionsPickerBuilder(getContext(), new OnOptionsSelectListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Rejects selections that fall outside the lists. For example, choosing channel B
                // from the example above, which has no sources, leaves options2 with nothing valid
                // to point at, so the method returns without saving.
                if (options1 < 0 || options1 >= channelNames.size() || options1 >= sourceNames.size()
                        || options2 < 0 || options2 >= sourceNames.get(options1).size()) {
                    return;
                }
                channelIndex = options1;
                sourceIndex = options2;
                // The picker reports indices. These are turned back into names here, and
                // selectChannelSourceByName maps the names to ids before saveChannel sends them.
                selectChannelSourceByName(channelNames.get(options1), sourceNames.get(options1).get(options2));
                saveChannel();
            }
        }).setTitleText("").setSelectOptions(channelIndex, sourceIndex).setContentTextSize(20).build();
        pvNoLinkOptions.setPicker(channelNames, sourceNames);
        pvNoLinkOptions.show();
    }

    @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
    private void bindCustomerInfo(CustomerBean bean) {
        // A null response or an empty info list shows the empty state, and the views below keep
        // whatever they held before.
        if (bean == null || bean.data == null || CollectionUtils.isEmpty(bean.data.info)) {
            stateLayout.showEmpty("", R.drawable.detail_default_pic_search, "暂无数据");
            return;
        }
        statusText.setText(bean.data.status_title);
        // Only the exact status title "已生成" gets the customer_tag_03 background. Every other
        // status gets the grey background.
        if ("已生成".equals(bean.data.status_title)) {
            statusText.setBackgroundResource(R.drawable.customer_tag_03);
        } else {
            statusText.setBackgroundResource(R.drawable.btn_939ca8_bg_c3);
        }
        // These seed the ids that saveChannel sends, so they are replaced only by a successful
        // picker lookup or a later detail response.
        channelId = bean.data.chance_id;
        sourceId = bean.data.source_id;
        chanceIdText.setText("机会ID：" + bean.data.chance_id);
        timeText.setText("来源时间：" + bean.data.created_at);

        infoItems.clear();
        infoItems.addAll(bean.data.info);
        infoAdapter.notifyDataSetChanged();

        // The record card is hidden when there are no records. recordItems keeps its previous
        // content in that case.
        if (!CollectionUtils.isEmpty(bean.data.records)) {
            recordCard.setVisibility(View.VISIBLE);
            recordItems.clear();
            recordItems.addAll(bean.data.records);
            recordAdapter.notifyDataSetChanged();
        } else {
            recordCard.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the picker lists in two passes over the flat list. The first pass collects channels
     * whose parent_id is "0". The second pass gathers, for each channel, the items whose parent_id
     * equals that channel's id. Results are appended to the lists as they stand, and a null or
     * empty response leaves them untouched.
     */
    public final void loadChannelSources(ChannelSourceBean bean) {
        if (bean == null || bean.data == null || CollectionUtils.isEmpty(bean.data.list)) {
            return;
        }
        for (int i = 0; i < bean.data.list.size(); i++) {
            if ("0".equals(bean.data.list.get(i).parent_id)) {
                channelNames.add(bean.data.list.get(i).name);
                channelItems.add(bean.data.list.get(i));
            }
        }
        for (int i = 0; i < channelItems.size(); i++) {
            ArrayList<String> sourceTitle = new ArrayList<>();
            ArrayList<ChannelSourceItem> sourceData = new ArrayList<>();
            // This inner scan runs once per channel, so building the lists costs channels × items
            // comparisons.
            for (int j = 0; j < bean.data.list.size(); j++) {
                if (TextUtils.equals(channelItems.get(i).id, bean.data.list.get(j).parent_id)) {
                    sourceTitle.add(bean.data.list.get(j).name);
                    sourceData.add(bean.data.list.get(j));
                }
            }
            sourceNames.add(sourceTitle);
            sourceItems.add(sourceData);
        }
    }

    public final void requestChannelSources() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .build();
        HttpRequest.Builder builder = new HttpRequest.Builder()
                .setListener(this)
                .setRequestType(2001)
                .setUrl(AppConfig.marketChannelSourceUrl)
                .setTag(SOURCE_DATA_TAG)
                .setBeanClass(ChannelSourceBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    private void requestCustomerDetail(boolean isEdit) {
        // The customer id is sent both as a URL part and as the "id" parameter.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart(customerId)
                .add("id", customerId)
                .build();
        HttpRequest.Builder builder = new HttpRequest.Builder()
                .setListener(this)
                .setRequestType(2001)
                .setUrl(AppConfig.marketSaleChanceMarketUrl)
                .setTag(REQUEST_DATA_TAG)
                .setBeanClass(CustomerBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    private void postFieldEdit(String fieldName, String fieldValue) {
        // The URL path is built as the customer id followed by "field", and the field name and new
        // value are sent as parameters. Request type 2004 is shared with saveChannel.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart(customerId)
                .addUrlPart("field").add("id", customerId).add("field", fieldName).add("value", fieldValue).build();
        HttpRequest.Builder request = new HttpRequest.Builder()
                .setListener(this)
                .setRequestType(2004)
                .setUrl(AppConfig.marketSaleChanceMarketUrl)
                .setTag(EDIT_CHANCE_TAG)
                .setBeanClass(CustomerChanceFollowBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), request);
    }

    public final void saveChannel() {
        // Sends whatever channelId and sourceId hold at the moment of the call. These are the
        // values resolved by selectChannelSourceByName, or the ones bindCustomerInfo seeded if no
        // match was found.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart(customerId)
                .addUrlPart("channel").add("id", customerId).add("channel_id", channelId).add("source_id", sourceId).build();
        HttpRequest.Builder request = new HttpRequest.Builder()
                .setListener(this)
                .setRequestType(2004)
                .setUrl(AppConfig.marketSaleChanceMarketUrl)
                .setTag(EDIT_TAG)
                .setBeanClass(BaseHaloBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), request);
    }

    /**
     * Looks up ids by display name. Each channel whose name matches sets channelId, and then every
     * source group is searched for an item that is both a child of that channel and named
     * sourceName. The first such item sets sourceId and ends the search. If no source matches,
     * channelId keeps the last matching channel's id and sourceId is left unchanged.
     */
    public final void selectChannelSourceByName(String channelName, String sourceName) {
        if (CollectionUtils.isEmpty(channelItems) || CollectionUtils.isEmpty(sourceItems)) {
            return;
        }
        for (int m = 0; m < channelItems.size(); m++) {
            if (TextUtils.equals(channelName, channelItems.get(m).name)) {
                channelId = channelItems.get(m).id;
                Logger.log("更新渠道", "channel_id=" + channelId);
                for (int i = 0; i < sourceItems.size(); i++) {
                    ArrayList<ChannelSourceItem> sourceList = sourceItems.get(i);
                    for (int j = 0; j < sourceList.size(); j++) {
                        if (TextUtils.equals(channelItems.get(m).id, sourceList.get(j).parent_id) && TextUtils.equals(sourceName, sourceList.get(j).name)) {
                            sourceId = sourceList.get(j).id;
                            Logger.log("更新渠道", "source_id=" + sourceId);
                            return;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onNetworkError(String tag, int errorType, String errorMsg, BaseHaloBean baseHaloBean) {
        super.onNetworkError(tag, errorType, errorMsg, baseHaloBean);
        // Tags without a case here fall through with only the base class handling.
        switch (tag) {
            case REQUEST_DATA_TAG:
                dismissTransparentDialog();
                showContent();
                // "1" in iRet marks a successful response. In that case the bean is cast to the
                // class the request was built with.
                if ("1".equals(baseHaloBean.iRet)) {
                    bindCustomerInfo((CustomerBean) baseHaloBean);
                } else {
                    showEmptyLayout();
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
            case SOURCE_DATA_TAG:
                if ("1".equals(baseHaloBean.iRet)) {
                    loadChannelSources((ChannelSourceBean) baseHaloBean);
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                }
                break;
            case EDIT_TAG:
            case EDIT_CHANCE_TAG:
                if ("1".equals(baseHaloBean.iRet)) {
                    if (editDialog != null) {
                        editDialog.dismiss();
                    }
                    // Other screens are told to refresh, and the detail is fetched again so this
                    // screen shows the saved value.
                    EventBus.getDefault().post(new CustomerRefreshEvent());
                    requestCustomerDetail(true);
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                }
                break;
        }
    }
}
