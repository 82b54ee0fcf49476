/*
 * Shows the image files of one approval record in a two-column staggered grid: the whole list or
 * only the selected files, depending on the "type" argument. newInstance stores type, id and image
 * type as arguments. initView reads them back and turns off pull-to-refresh and load-more.
 * loadData sends one request, and its response arrives in onNetworkError under REQUEST_DATA_KEY
 * and goes to renderDetail. renderDetail rebuilds both the grid items and the parallel imagePaths
 * list, which the click handler uses to open a photo viewer at the tapped position, or a video
 * screen when the file has a live video path.
 */
package execute.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.page.BaseListFragment;
import com.peltebex.app.R;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.execute.bean.ExecuteApproveDetailBean;
import com.peltebex.halozhuge.execute.bean.ExecuteApproveDetailImageItem;
import com.peltebex.halozhuge.execute.bean.ExecuteApproveDetailItem;
import com.peltebex.halozhuge.execute.view.MyStaggeredGridLayoutManager;
import com.peltebex.halozhuge.hotel.VideoDetailActivity;
import com.peltebex.halozhuge.hotel.bean.HotelVideoItem;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import execute.approve.view.SelectFilmAdapter;
import http.HttpRequest;
import java.util.ArrayList;
import java.util.List;
import me.drakeet.multitype.MultiTypeAdapter;
import multitype.ItemActionListener;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;

public class ApproveDetailFragment extends BaseListFragment {

    /**
     * Tag set on the detail request and matched in onNetworkError to route its response.
     */
    public static final String REQUEST_DATA_KEY = "request_data";
    /**
     * "all" selects data.files; any other value, null included, selects data.select_files.
     */
    public String dataType;
    public String approveId;
    public String imageType;
    public LinearLayout topFilterLayout;

    /**
     * Files shown by the latest render; each render replaces the list rather than appending to it.
     */
    public List<ExecuteApproveDetailItem> approveFiles;
    /**
     * Holds the path of each entry of approveFiles, in the same order as the image items added to
     * the grid, so a grid position is also an index here.
     */
    public List<String> imagePaths = new ArrayList<>();

    /**
     * These keys must match the ones read in initView; a null value simply leaves the matching
     * field null.
     */
    public static Fragment newInstance(String type, String id, String image_type) {
        ApproveDetailFragment fragment = new ApproveDetailFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("id", id);
        args.putString("image_type", image_type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return com.peltebex.halozhuge.R.layout.fragment_film_selected;
    }

    private void requestData() {
        // The approval id is sent both as a URL segment and as the "id" parameter. Status is fixed
        // at "2", and type comes from the image_type argument.
        HLRequestParamsEntity requestParamsEntity = new HLRequestParamsEntity()
                .addUrlPart(approveId)
                .build();
        requestParamsEntity.add("id", approveId);
        requestParamsEntity.add("status", "2");
        requestParamsEntity.add("type", imageType);

        // The response is expected as an ExecuteApproveDetailBean, which is the type it is cast to
        // when rendered.
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketTravelToolOrderImageSelectUrl)
                .setTag(REQUEST_DATA_KEY)
                .setBeanClass(ExecuteApproveDetailBean.class)
                .setParams(requestParamsEntity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuilder);
    }

    @Override
    public void onNetworkError(String tag, int index, String msg, BaseHaloBean baseBean) {
        super.onNetworkError(tag, index, msg, baseBean);
        // Tags other than REQUEST_DATA_KEY are left to the superclass alone.
        switch (tag) {
            case REQUEST_DATA_KEY:
                showLoadingState();
                // Only an iRet of "1" is rendered; otherwise the bean's info text is shown as a
                // toast.
                if ("1".equals(baseBean.iRet)) {
                    renderDetail( (ExecuteApproveDetailBean) baseBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseBean.info);
                }
                break;
        }
    }

    @Override
    public void initView() {
        super.initView();
        // Reads the arguments stored by newInstance; without arguments the three fields stay null.
        if(getArguments() != null) {
            dataType = getArguments().getString("type");
            approveId = getArguments().getString("id");
            imageType = getArguments().getString("image_type");
        }
        topFilterLayout = rootView.findViewById(com.peltebex.halozhuge.R.id.ll_top_filter);
        topFilterLayout.setVisibility(View.GONE);
        // Both gestures are turned off because the detail is fetched as a single unpaged response.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
    }

    @Override
    public void loadData() {
        super.loadData();
        showContentState();
        requestData();
    }

    @Override
    public void onRefresh() {
        // requestData takes no page, so refresh and load-more both refetch the same full record.
        requestData();
    }

    public final void renderDetail(ExecuteApproveDetailBean detailBean) {
        // Drops a response that arrives after the host activity is gone or destroyed.
        if(getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        // Only data.files is checked here, whichever list dataType selects below.
        if(detailBean == null || detailBean.data == null || CollectionUtils.isEmpty(detailBean.data.files)) {
            stateLayout.showEmpty(R.string.no_null,
                    com.peltebex.halozhuge.R.drawable.ico_blank,
                    com.peltebex.halozhuge.R.string.no_data_boe);
            autoRefresh();
            return;
        }
        // Grid items and paths are cleared together so the two lists stay aligned by index.
        clearItems();
        imagePaths.clear();
        if("all".equals(dataType)) {
            approveFiles = detailBean.data.files;
        } else {
            approveFiles = detailBean.data.select_files;
        }

        List<ExecuteApproveDetailImageItem> imageList = new ArrayList<>();
        // Each file becomes one wrapper item and adds its path: three files give three grid cells
        // and an imagePaths list of size 3 with matching indexes.
        for (ExecuteApproveDetailItem item : approveFiles) {
            imageList.add(new ExecuteApproveDetailImageItem(item));
            imagePaths.add(item.path);
        }
        addItems(imageList);
        autoRefresh();
        autoRefreshImmediately();
        notifyDataChanged();
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        // Selection is turned off; the action callback chooses between video playback and photo
        // viewing.
        adapter.register(ExecuteApproveDetailImageItem.class, new SelectFilmAdapter().setSelectable(false).setActionListener(new ItemActionListener<ExecuteApproveDetailImageItem>() {
            @Override
            public void onAction(ExecuteApproveDetailImageItem item, String... args) {
                // A non-empty live_video_path opens the video screen with a one-item list, using
                // the image path as cover and the video path as source, starting at index 0.
                if(! TextUtils.isEmpty(item.executeApproveDetailItem.live_video_path)) {
                    List<HotelVideoItem> videoItems = new ArrayList<>();
                    HotelVideoItem videoItem = new HotelVideoItem();
                    videoItem.cover = item.executeApproveDetailItem.path;
                    videoItem.video = item.executeApproveDetailItem.live_video_path;
                    videoItem.name = "LIVE图选片";
                    videoItems.add(videoItem);
                    VideoDetailActivity.startWithDownload(getContext(), videoItems, 0, "LIVE图选片", "0");
                } else {
                    // The item's index among displayed items is used as the start index into
                    // imagePaths, so both lists must keep the same order.
                    HLPhotoViewActivity.startWithUrls(getActivity(), imagePaths, displayItems.indexOf(item), false);
                }
            }
        }));
    }

    @Override
    public void loadMoreData() {
        requestData();
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        new StaggeredGridLayoutManager(2 , StaggeredGridLayoutManager.VERTICAL);
        // Two vertical columns.
        return new MyStaggeredGridLayoutManager(2 , StaggeredGridLayoutManager.VERTICAL);
    }
}
