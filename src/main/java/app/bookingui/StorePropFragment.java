/*
 * Shows one store's goods as a column of groups on the left and a three-column grid of the
 * selected group's goods, with a price-order toggle and a stock editor. requestData loads the
 * whole list for cityCode and parentId; the REQUEST_DATA response stores listData, and showData
 * filters it by stockFilter into groups and selects a group. selectItem then marks neighbours and
 * calls refreshTotal, which copies the selected group's goods into the grid. Tapping a good's
 * stock button opens a dialog whose value goes to requestStockUpdate, and the REQUEST_DATA_UPDATE
 * response writes the new stock back. A city change event resets the ordering and reloads.
 */
package app.bookingui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.bean.StoreHousePropListGoodsBean;
import com.peltebex.halozhuge.execute.bean.StoreHousePropListGoodsData;
import com.peltebex.halozhuge.execute.bean.StoreHousePropListGoodsItem;
import com.peltebex.halozhuge.execute.dialog.SnackManageDialog;
import com.peltebex.halozhuge.homepage.bean.ListEmptyItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.view.HLEndLayout;
import com.peltebex.halozhuge.view.HLGridLayoutManager;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;
import com.peltebex.hldialog.HLBaseCustomDialog;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import me.drakeet.multitype.MultiTypeAdapter;
import event.CityChangeEvent;
import app.adapter2.ClothesTypeAdapter;
import app.adapter2.SnackManageGoodsAdapter;
import app.binder.ListEmptyBinder;
import app.callback.DialogFieldListener;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;
import app.util.ListEndUtil;
import app.util2.CollectionUtils;
import app.page.BaseListFragment;
import http.HttpRequest;
import library.util.Callback;
import listend.ListEndAdapter;
import scroll.ScrollUtil;
import ui.click.DebouncedClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.drakeet.multitype.Items;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StorePropFragment extends BaseListFragment {

    /**
     * Shows the count of goods in the selected group, set by refreshTotal.
     */
    public TextView totalView;
    /**
     * Its tag holds the ordering state as a string: "0" none, "1" ascending, "2" descending;
     * initGoodsList sets it to "0" and the click listener cycles it.
     */
    public LinearLayout priceRankLayout;
    public TextView priceRankText;
    public ImageView priceRankIcon;

    public RecyclerView typeRecycler;
    public MultiTypeAdapter typeAdapter;
    /**
     * Holds only StoreHousePropListGoodsItem groups, which selectItem's cast relies on.
     */
    public Items typeItems;

    public RecyclerView goodsRecycler;
    public MultiTypeAdapter goodsAdapter;
    /**
     * Holds the selected group's PropBean goods plus at most the end or empty rows, read by the
     * span lookup.
     */
    public Items goodsItems;

    /**
     * Last successful list payload; kept when a response carries null data, so showData then
     * reuses the previous one.
     */
    public StoreHousePropListGoodsData listData;

    public HLEndLayout bottomEndLayout;

    /**
     * "asc", "desc" or empty; empty or null means requestData sends no order fields.
     */
    public String priceOrder;

    public StoreHousePropListGoodsBean goodsBean;

    /**
     * Taken from the "index" argument: 0 keeps every good, 1 goods with non-zero stock, 2 goods
     * with zero stock, any other value goods whose is_enable is "0".
     */
    public int stockFilter;
    public String cityCode;
    public String parentId;


    /**
     * Request tags used to route responses in onHttpResponse.
     */
    public static final String REQUEST_DATA = "request_data";
    public static final String REQUEST_DATA_UPDATE = "REQUEST_DATA_UPDATE";


    /**
     * Builds the fragment with the argument keys that initViews reads back; index becomes
     * stockFilter.
     */
    public static Fragment newInstance(int index, String city_code, String parent_id) {
        Fragment fragment = new StorePropFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putString("city_code", city_code);
        bundle.putString("parent_id", parent_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_snack_manage;
    }

    @Override
    public void initViews() {
        // Arguments and views must be read before initTypeList and initGoodsList, because
        // initGoodsList sets the tag on priceRankLayout.
        super.initViews();
        setEventBusEnabled(true);
        stockFilter = getArguments().getInt("index");
        cityCode = getArguments().getString("city_code");
        parentId = getArguments().getString("parent_id");

        totalView = getView().findViewById(R.id.tv_total);
        priceRankLayout = getView().findViewById(R.id.ll_rank_price);
        priceRankText = getView().findViewById(R.id.tv_rank_price);
        priceRankIcon = getView().findViewById(R.id.iv_rank_price);

        typeRecycler = getView().findViewById(R.id.rv_type);
        goodsRecycler = getView().findViewById(R.id.rv_goods);
        bottomEndLayout = (HLEndLayout) getView().findViewById(R.id.endLayout);

        initTypeList();
        initGoodsList();
    }

    private void initTypeList() {
        typeAdapter = new MultiTypeAdapter();
        typeItems = new Items();
        // A tapped group becomes selectedItem, and selectItem swaps the grid to that group's
        // goods.
        typeAdapter.register(StoreHousePropListGoodsItem.class, new ClothesTypeAdapter().setListener(new Callback<StoreHousePropListGoodsItem>() {
            @Override
            public void onResult(StoreHousePropListGoodsItem storeHousePropListGoodsItem) {
                selectedItem = storeHousePropListGoodsItem;
                selectItem(selectedItem);
            }
        }));
        typeRecycler.setLayoutManager(new HLLinearLayoutManager(getContext()));
        typeAdapter.setItems(typeItems);
        typeRecycler.setAdapter(typeAdapter);
    }

    private void initGoodsList() {
        goodsAdapter = new MultiTypeAdapter();
        goodsItems = new Items();
        // Tapping a cover opens the photo viewer with that single image at position 0.
        goodsAdapter.register(StoreHousePropListGoodsItem.PropBean.class, new SnackManageGoodsAdapter().setCoverClickListener(new Callback<StoreHousePropListGoodsItem.PropBean>() {
            @Override
            public void onResult(StoreHousePropListGoodsItem.PropBean propBean) {
                List<String> images = new ArrayList<>();
                images.add(propBean.cover);
                HLPhotoViewActivity.startWithUrls(getActivity(), images, 0, false);
            }
        }).setDkpClickListener(new Callback<StoreHousePropListGoodsItem.PropBean>() {
            @Override
            public void onResult(StoreHousePropListGoodsItem.PropBean propBean) {
                // selectedProp is kept so the dialog's submitted value and the later update
                // response both act on the same good.
                selectedProp = propBean;
                SnackManageDialog.show(getContext(), selectedProp).setCallback(new DialogFieldListener() {
                    @Override
                    public void onDialogSubmit(HLBaseCustomDialog dialog, String type, String msg) {
                        stockValue = msg;
                        requestStockUpdate();
                    }
                });
            }
        }));
        goodsAdapter.register(ListEndItem.class, new ListEndAdapter());
        goodsAdapter.register(ListEmptyItem.class, new ListEmptyBinder());
        GridLayoutManager layoutManager = new HLGridLayoutManager(getContext(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Only goods items take one of the three columns. Any other item type, including
                // the end and empty rows, spans the full width.
                if (goodsItems.get(position) instanceof StoreHousePropListGoodsItem.PropBean) {
                    return 1;
                } else {
                    return 3;
                }
            }
        });
        goodsRecycler.setLayoutManager(layoutManager);
        goodsAdapter.setItems(goodsItems);
        goodsRecycler.setAdapter(goodsAdapter);

        // Starts the price toggle in the unordered state that the click listener expects.
        priceRankLayout.setTag("0");
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void onRefreshData() {
        requestData();
    }

    @Override
    public void loadData() {
        // Each load fetches the complete list; there is no paging, so loadMoreData has nothing to
        // do.
        super.loadData();
        requestData();
    }

    @Override
    public void loadMoreData() {

    }

    @Override
    public void addEndItemBeforeLayout(ListEndItem listEndItem) {
        // The check waits for a layout pass so the grid's real measured extent is known before
        // deciding where the end marker goes.
        goodsRecycler.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @SuppressLint("NotifyDataSetChanged")
            public void onGlobalLayout() {
                // Removing the listener first makes this run once per added end item rather than
                // on every later layout.
                goodsRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The end row is added invisible so it takes part in measuring without showing
                // until placement is decided.
                listEndItem.visiable = View.INVISIBLE;
                goodsItems.add(listEndItem);
                goodsAdapter.notifyDataSetChanged();
                // 有滚动的时候就不做高度判断
                if (!ScrollUtil.canScrollVertically(goodsRecycler, -1) && !ScrollUtil.canScrollVertically(goodsRecycler, 1)) {
                    // 获取当前控件的布局管理器
                    RecyclerView.LayoutManager layoutManager = goodsRecycler.getLayoutManager();
                    // True when the content is shorter than the grid, as judged by the ListEndUtil
                    // check for the manager in use.
                    boolean b = false;
                    if (layoutManager instanceof StaggeredGridLayoutManager) {
                        b = ListEndUtil.isStaggeredContentShort(goodsRecycler, (StaggeredGridLayoutManager) layoutManager, listEndItem);
                    } else if (layoutManager instanceof GridLayoutManager) {
                        b = ListEndUtil.isGridContentShort(goodsRecycler, (GridLayoutManager) layoutManager, listEndItem);
                    } else if (layoutManager instanceof LinearLayoutManager) {
                        b = ListEndUtil.isLinearContentShort(goodsRecycler, (LinearLayoutManager) layoutManager, listEndItem);
                    } else {
                        // For any other layout manager no measurement is possible, so the in-list
                        // row is simply shown.
                        listEndItem.visiable = View.VISIBLE;
                        bottomEndLayout.hide();
                        goodsAdapter.notifyDataSetChanged();
                        return;
                    }
                    // 如果内容不够一屏并且已经到底了,就删掉悬浮的布局、显示真正的线性布局
                    if (b && ListEndUtil.isAtBottom(goodsRecycler)) {
                        // Swaps the in-list end row for the fixed bottomEndLayout below the list.
                        goodsItems.remove(listEndItem);
                        bottomEndLayout.show();
                    } else {
                        listEndItem.visiable = View.VISIBLE;
                        bottomEndLayout.hide();
                    }
                } else {
                    listEndItem.visiable = View.VISIBLE;
                    bottomEndLayout.hide();
                }
                goodsAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        priceRankLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // Each tap moves the tag one step through "0" to "1" to "2" and back to "0",
                // setting priceOrder to "asc", "desc" and then empty.
                String tag = priceRankLayout.getTag().toString();
                switch (tag) {
                    case "0":
                        priceOrder = "asc";
                        priceRankLayout.setTag("1");
                        priceRankText.setTextColor(ContextCompat.getColor(view.getContext(), R.color.a0C8EFF));
                        priceRankIcon.setImageResource(R.drawable.carry_price_rank_high);
                        break;
                    case "1":
                        priceOrder = "desc";
                        priceRankLayout.setTag("2");
                        priceRankText.setTextColor(ContextCompat.getColor(view.getContext(), R.color.a0C8EFF));
                        priceRankIcon.setImageResource(R.drawable.carry_price_rank_low);
                        break;
                    case "2":
                        priceOrder = "";
                        priceRankLayout.setTag("0");
                        priceRankText.setTextColor(ContextCompat.getColor(view.getContext(), R.color.a939CA8));
                        priceRankIcon.setImageResource(R.drawable.carry_price_rank);
                        break;
                }
                // With defaultOrder false, showData keeps the current group selected by id instead
                // of jumping to the first.
                defaultOrder = false;
                requestData();
            }

        });
    }


    private void requestData() {
        showTransparentDialog();
        // city_code and parent_id are always sent; order_field and order_type only when an order
        // is chosen.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().add("city_code", cityCode).build();
        if (!TextUtils.isEmpty(priceOrder)) {
            entity.add("order_field", "price");
            entity.add("order_type", priceOrder);
        }
        entity.add("parent_id", parentId);
        // The REQUEST_DATA tag routes the response to the list branch of onHttpResponse, which
        // also dismisses the dialog shown above.
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setHost(this)
                .setRequestCode(2001)
                .setUrl(AppConfig.marketSnackProductUrl)
                .setTag(REQUEST_DATA)
                .setBeanClass(StoreHousePropListGoodsBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    /**
     * Set by the stock button callback and read by requestStockUpdate and its response.
     */
    public StoreHousePropListGoodsItem.PropBean selectedProp;
    /**
     * Raw text submitted from the stock dialog; the update response parses it as an int, so it
     * must hold a whole number there.
     */
    public String stockValue;

    // 根据 id 去调用 update 接口改变库存
    private void requestStockUpdate() {
        showTransparentDialog();
        // The good is identified by its region id, and the new stock is sent as the dialog text.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart("stock").add("id", selectedProp.region.id).add("stock", stockValue).build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setHost(this)
                .setRequestCode(2004)
                .setUrl(AppConfig.marketSnackProductUrl)
                .setTag(REQUEST_DATA_UPDATE)
                .setBeanClass(BaseHaloBean.class).
                setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    /**
     * The group currently shown in the grid; survives reloads so its id can be matched again.
     */
    public StoreHousePropListGoodsItem selectedItem;

    @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
    private void refreshTotal() {
        // Starts empty so that, if no group is marked selected, the grid is cleared and the total
        // reads zero.
        List<StoreHousePropListGoodsItem.PropBean> beans = new ArrayList<>();
        // Scans every group; if several were marked selected, the last one wins.
        for (StoreHousePropListGoodsItem item : groups) {
            if (item.is_selected) {
                beans = item.list;
            }
        }

        // The goods list is rebuilt in place so the adapter, which holds this same Items object,
        // sees the change.
        goodsItems.clear();
        goodsItems.addAll(beans);
        int size = goodsItems.size();
        if (size > 0) {
            totalView.setText("共" + size + "个内容");
        } else {
            totalView.setText("共0个内容");
        }
        goodsAdapter.notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    private void selectItem(StoreHousePropListGoodsItem item) {
        // Items holds plain Objects, so the raw cast lets the loop treat every entry as a group.
        for (StoreHousePropListGoodsItem i : (Iterable<StoreHousePropListGoodsItem>) (Iterable) typeItems) {
            i.is_selected = false;
            i.is_pre = false;
            i.is_next = false;
        }
        // Neighbour flags let the adapter style the rows around the selection; for groups A, B, C
        // selecting B sets A.is_pre and C.is_next, while selecting A sets only B.is_next.
        item.is_selected = true;
        if (typeItems.indexOf(item) - 1 >= 0) {
            ((StoreHousePropListGoodsItem) typeItems.get(typeItems.indexOf(item) - 1)).is_pre = true;
        }
        if (typeItems.indexOf(item) + 1 < typeItems.size()) {
            ((StoreHousePropListGoodsItem) typeItems.get(typeItems.indexOf(item) + 1)).is_next = true;
        }
        typeAdapter.notifyDataSetChanged();
        // Changing the group always refreshes the grid and the total.
        refreshTotal();
    }

    /**
     * The filtered groups from the last showData, in response order, backing typeItems.
     */
    public List<StoreHousePropListGoodsItem> groups = new ArrayList<>();
    /**
     * True selects the first group after a load; set false once the user picks a price order, true
     * again on a city change.
     */
    public boolean defaultOrder = true;

    @SuppressLint("NotifyDataSetChanged")
    private void sortGroups() {
        typeItems.clear();
        switch (priceRankLayout.getTag().toString()) {
            case "0":
                for (int i = 0; i < groups.size(); i++) {
                    List<StoreHousePropListGoodsItem.PropBean> list = groups.get(i).list;
                    Collections.sort(list, new Comparator<StoreHousePropListGoodsItem.PropBean>() {
                        @Override
                        public int compare(StoreHousePropListGoodsItem.PropBean o1, StoreHousePropListGoodsItem.PropBean o2) {
                            // Subtraction gives the sign the comparator needs, e.g. stocks 5 and 2
                            // give 3, so 2 sorts first.
                            return o1.region.stock - o2.region.stock;
                        }
                    });
                    groups.get(i).list = list;
                }
                break;
            case "1":
                for (int i = 0; i < groups.size(); i++) {
                    List<StoreHousePropListGoodsItem.PropBean> list = groups.get(i).list;
                    Collections.sort(list, new Comparator<StoreHousePropListGoodsItem.PropBean>() {
                        @Override
                        public int compare(StoreHousePropListGoodsItem.PropBean o1, StoreHousePropListGoodsItem.PropBean o2) {
                            return o2.region.stock - o1.region.stock;
                        }
                    });
                    groups.get(i).list = list;
                }
                break;
            case "2":

                break;
        }
        typeItems.addAll(groups);
        typeAdapter.notifyDataSetChanged();
    }


    /**
     * A city change resets the price order to none and reloads the list for the city code carried
     * in event.cityCode (SnackManageListActivity posts it when a city is picked).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(CityChangeEvent event) {
        if (event != null) {
            // Putting the toggle back to its unordered state keeps tag, priceOrder and icon in
            // step before the reload.
            defaultOrder = true;
            priceOrder = "";
            priceRankLayout.setTag("0");
            priceRankText.setTextColor(ContextCompat.getColor(getContext(), R.color.a939CA8));
            priceRankIcon.setImageResource(R.drawable.carry_price_rank);
            cityCode = event.cityCode;
            requestData();

        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onHttpResponse(String tag, int flag, String msg, BaseHaloBean baseBean) {
        super.onHttpResponse(tag, flag, msg, baseBean);
        switch (tag) {
            case REQUEST_DATA:
                // The loading state is shown for any list response, success or not; a failure
                // keeps the previous content and shows the server's info text.
                showLoadingState();
                dismissTransparentDialog();
                // An iRet of "1" marks success for both request kinds.
                if ("1".equals(baseBean.iRet)) {
                    goodsBean = (StoreHousePropListGoodsBean) baseBean;
                    if (goodsBean.data != null) {
                        listData = goodsBean.data;
                    }
                    showData();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseBean.info);
                }
                break;
            case REQUEST_DATA_UPDATE:
                dismissTransparentDialog();
                if ("1".equals(baseBean.iRet)) {
                    // Only the local good is updated and the grid redrawn; the list is not
                    // reloaded.
                    selectedProp.stock = Integer.parseInt(stockValue);
                    cityCode = selectedProp.region.city_code;
                    goodsAdapter.notifyDataSetChanged();
                }
                // The server's info text is shown whether the update succeeded or not.
                ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseBean.info);
                break;
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void showData() {
        // groups is rebuilt from listData on every call, so filtering always starts from the
        // latest response.
        groups.clear();
        if (listData == null || CollectionUtils.isEmpty(listData.list)) {
            // With no groups at all the empty state is shown and the grid and group column keep
            // their earlier content.
            stateLayout.showEmpty(com.peltebex.app.R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            autoRefresh();
            return;
        }
        for (StoreHousePropListGoodsItem groupItem : listData.list) {
            // Groups without goods are dropped whatever the filter.
            if (CollectionUtils.isEmpty(groupItem.list)) {
                continue;
            }
            if (stockFilter == 0) {
                groups.add(groupItem);
                continue;
            }
            // Filtered goods replace the group's own list; e.g. stocks [0, 5, 3] become [5, 3] for
            // filter 1 and [0] for filter 2, and a group left with nothing is dropped.
            List<StoreHousePropListGoodsItem.PropBean> list = new ArrayList<>();
            for (StoreHousePropListGoodsItem.PropBean bean : groupItem.list) {
                if (1 == stockFilter) {
                    if (bean.region != null && bean.region.stock != 0) {
                        list.add(bean);
                    }
                } else if (2 == stockFilter) {
                    if (bean.region != null && bean.region.stock == 0) {
                        list.add(bean);
                    }
                } else {
                    if ("0".equals(bean.is_enable)){
                        list.add(bean);
                    }
                }
            }
            if (!CollectionUtils.isEmpty(list)) {
                groupItem.list = list;
                groups.add(groupItem);
            }
        }
        // Filtering can remove every group, which gets the same empty state as an empty response.
        if (CollectionUtils.isEmpty(groups)) {
            stateLayout.showEmpty(com.peltebex.app.R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            autoRefresh();
            return;
        }
        typeItems.clear();
        typeItems.addAll(groups);
        // The first group is taken after a default load or when nothing was picked yet; otherwise
        // the group with the same id as before is reselected.
        if (defaultOrder || selectedItem == null) {
            selectedItem = groups.get(0);
            selectItem(selectedItem);
        } else {
            // If no group keeps that id, selectItem is not called and the grid keeps its previous
            // goods.
            for (int i = 0; i < groups.size(); i++) {
                StoreHousePropListGoodsItem item = groups.get(i);
                if (TextUtils.equals(item.id, selectedItem.id)) {
                    selectItem(item);
                }
            }
        }

        // The type column is refreshed after selection so it shows the current groups and their
        // selection flags.
        typeAdapter.notifyDataSetChanged();
        autoRefresh();
    }
}
