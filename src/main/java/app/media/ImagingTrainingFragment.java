/*
 * Shows a refreshable list of imaging-training categories for one category id, each category drawn
 * by TrainingTypeAdapter and followed by a list-end marker. The id and name arrive as fragment
 * arguments and are read in setupAdapter. requestOrderCheck then sends the id to the college
 * endpoint, triggered by both loadData and pull-to-refresh. onRequestResult passes the tagged
 * response to showData, which either replaces the list items or shows the empty state. An EventBus
 * subscriber raises the view count of any video whose id matches a posted text and then redraws
 * the list.
 */
package app.media;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.peltebex.app.R;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.execute.imagingtraining.bean.ImagingTrainingBean;
import com.peltebex.halozhuge.execute.imagingtraining.bean.ImagingTrainingDataType;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import http.HttpRequest;

import app.util2.CollectionUtils;

import app.bean.TextHolderV;

import me.drakeet.multitype.MultiTypeAdapter;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.imaging.ui.TrainingTypeAdapter;

import app.toast.ToastUtil;

import listend.ListEndAdapter;

import app.config4.AppConfig;
import app.config4.ApiRequestHelper;

import app.page.BaseListFragment;

public class ImagingTrainingFragment extends BaseListFragment {
    /**
     * The same tag is set on the request and matched in onRequestResult to pick out its response.
     */
    public static final String REQUEST_TAG_ORDER_CHECK = "REQUEST_ORDER_CHECK";
    public String cateId;
    public String cateName;
    /**
     * Stays null until the first response with a non-empty list; onChangeEvent edits the view
     * counts inside it in place.
     */
    public List<ImagingTrainingDataType> dataList;

    /**
     * The keys used here must match the ones setupAdapter reads back from the arguments.
     */
    public static Fragment newInstance(String cateId, String cateName) {
        Fragment fragment = new ImagingTrainingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cate_id", cateId);
        bundle.putString("cate_name", cateName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        // cateId has to be set here before requestOrderCheck sends it as the cate_id parameter and
        // before it is handed to the adapter below.
        cateId = getArguments().getString("cate_id");
        cateName = getArguments().getString("cate_name");
        adapter.register(ImagingTrainingDataType.class, new TrainingTypeAdapter().setSourceType(cateId));
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void loadData() {
        super.loadData();
        showContentState();
        requestOrderCheck();
    }

    private void requestOrderCheck() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("cate_id", cateId)
                .build();


        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setRequestType(2001)
                .setUrl(AppConfig.marketInsideCollegeUrl)
                .setTag(REQUEST_TAG_ORDER_CHECK)
                .setResponseClass(ImagingTrainingBean.class)
                .setParams(entity);

        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }


    @Override
    public void onRequestResult(String tag, int what, String url, BaseHaloBean baseBean) {
        super.onRequestResult(tag, what, url, baseBean);
        switch (tag) {
            case REQUEST_TAG_ORDER_CHECK:
                showLoadingState();
                // Only an iRet of "1" counts as success; any other value shows the server's info
                // text as a toast and hides the state layout.
                if ("1".equals(baseBean.iRet)) {
                    // This cast relies on setResponseClass(ImagingTrainingBean.class) in
                    // requestOrderCheck.
                    ImagingTrainingBean bean = (ImagingTrainingBean) baseBean;
                    showData(bean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseBean.info);
                    hideStateLayout();
                }

                break;
        }
    }

    public final void showData(ImagingTrainingBean bean) {
        // A null bean, null data or an empty list all fall through to the empty state.
        if (bean != null && bean.data != null && !CollectionUtils.isEmpty(bean.data.list)) {
            // Clearing first makes a refresh replace the old rows instead of appending to them;
            // the end marker is always added last.
            clearItems();
            dataList = bean.data.list;
            addItems(dataList);
            addItem(new ListEndItem());
            autoRefreshImmediately();
            notifyDataChanged();
        } else {
            stateLayout.showEmpty(R.string.no_null, com.peltebex.halozhuge.R.drawable.detail_default_pic,com.peltebex.halozhuge.R.string.no_data_detail);
            autoRefresh();
        }
    }

    @Override
    public void onFirstShow() {
        super.onFirstShow();
        setEventBusEnabled(true);
        // Load-more is turned off because loadMoreData does nothing, so the whole list arrives in
        // one page.
        endLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), com.peltebex.halozhuge.R.color.f4f5f7));
        refreshLayout.setEnableLoadMore(false);
    }


    @Override
    public int getLayoutId() {
        return com.peltebex.halozhuge.R.layout.layout_base_smart_pull_to_refresh;
    }

    @Override
    public void onRefresh() {
        requestOrderCheck();
    }

    @Override
    public void loadMoreData() {

    }

    /**
     * Returns early for a null event, empty text or data not yet loaded. Otherwise it checks every
     * video in every category and increments each match. For example, text "42" that matches one
     * video with view_count 10 leaves it at 11. The list is redrawn even when nothing matched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(TextHolderV bean) {
        if (bean == null) {
            return;
        }
        if (TextUtils.isEmpty(bean.text)) {
            return;
        }
        if (dataList == null) {
            return;
        }
        for (int i = 0; i < dataList.size(); i++) {
            for (int j = 0; j < dataList.get(i).video.size(); j++) {
                if (TextUtils.equals(dataList.get(i).video.get(j).id, bean.text)) {
                    dataList.get(i).video.get(j).view_count++;
                }
            }
        }
        notifyDataChanged();
    }
}
