/*
 * Loads a planner's orders for the chosen month, user and hotel filters and shows them as one flat
 * list. loadData clears the rows and calls requestPlanOrders. The reply comes back through
 * onRequestResult under REQUEST_DATA_KEY, and showPlanOrders turns it into header, order and end
 * rows. The filter fields, the items list, the adapter and the state layout are shared with the
 * parent class. initView must run before any reply arrives because it registers the row binders
 * and creates items.
 */
package app.customer.list2;

import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.peltebex.app.R;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.homepage.bean.PlanMonthOrderItem;
import com.peltebex.halozhuge.homepage.bean.PlanOrderBean;
import com.peltebex.halozhuge.homepage.bean.PlanOrderItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import http.HttpRequest;
import app.util2.CollectionUtils;
import app.toast.ToastUtil;
import log.Logger;
import app.binder.PlanDateHeaderAdapter;
import app.binder.PlanOrderAdapter;
import listend.ListEndAdapter;
import page.ListPageView;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

import java.util.Calendar;

import me.drakeet.multitype.Items;

@Deprecated
public class PlanScheduleFragment extends PlannerFilterBase implements ListPageView {

    /**
     * Tag that routes the order reply to its case in onRequestResult.
     */
    public static final String REQUEST_DATA_KEY = "request_data";

    public static Fragment newInstance() {
        return new PlanScheduleFragment();
    }

    /**
     * 获取订单数据
     */
    private void requestPlanOrders() {
        // Each filter is sent only when it is non-empty, so an unset month, user or hotel leaves
        // its key out of the request. The hotelName field goes out as hotel_id.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .build();
        Logger.log("month", "month---" + selectedDate);
        if (!TextUtils.isEmpty(selectedDate))
            entity.add("month", selectedDate);
        if (!TextUtils.isEmpty(selectedValue))
            entity.add("user_uuid", selectedValue);
        if (!TextUtils.isEmpty(hotelName))
            entity.add("hotel_id", hotelName);
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setRequestType(2001)
                .setUrl(AppConfig.marketPlannerOrderV2Url)
                .setTag(REQUEST_DATA_KEY)
                .setBeanClass(PlanOrderBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }


    private void showPlanOrders(PlanOrderBean bean) {
        // Replies can arrive after the activity is gone, and then nothing is drawn.
        if (getActivity() == null || getActivity().isDestroyed())
            return;
        // A missing body or an empty list shows the empty state and leaves items as they were.
        // loadData has already cleared them, but onFilterChanged does not clear them first.
        if (bean == null || bean.data == null || CollectionUtils.isEmpty(bean.data.list)) {
            stateLayout.showEmpty(R.string.no_null,
                    com.peltebex.halozhuge.R.drawable.ico_blank,
                    com.peltebex.halozhuge.R.string.no_data_boe);
            return;
        }

        items.clear();
        // Flattens the groups. With dateUnset true, 2 groups of 3 and 1 orders give 2 headers, 4
        // orders and the end row, 7 rows in all. With dateUnset false only the 4 orders and the
        // end row are added, 5 rows, and each order's is_show_month is set to match.
        for (PlanOrderItem item : bean.data.list) {
            if (dateUnset) // 展示日期
                items.add(item);
            for (PlanMonthOrderItem inItem : item.list) {
                inItem.is_show_month = dateUnset;
                items.add(inItem);
            }
        }
        items.add(new ListEndItem());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestResult(String tag, int requestCode, String msg, BaseHaloBean baseHaloBean) {
        super.onRequestResult(tag, requestCode, msg, baseHaloBean);
        switch (tag) {
            case REQUEST_DATA_KEY:
                showLoadingState();
                // Only an iRet of "1" is drawn; any other code shows the server's info text as a
                // toast and keeps the current rows.
                if ("1".equals(baseHaloBean.iRet)) {
                    showPlanOrders((PlanOrderBean) baseHaloBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        // Rows from the previous load are dropped before the new request goes out.
        items.clear();
        showContentState();
        requestPlanOrders();
    }

    @Override
    public int getLayoutId() {
        return com.peltebex.halozhuge.R.layout.fragment_plan_schedule_progress;
    }

    @Override
    public View getContentView() {
        return recyclerView;
    }

    @Override
    public void setData(Object data) {

    }

    @Override
    public void onFilterChanged() {
        // A filter change sends a new request without clearing the current rows.
        requestPlanOrders();
    }

    @Override
    public void initView() {
        super.initView();

        // Binds each row class that showPlanOrders produces to its view binder; showPlanOrders
        // fills the same items list the adapter is given here.
        adapter.register(PlanOrderItem.class, new PlanDateHeaderAdapter());
        adapter.register(PlanMonthOrderItem.class, new PlanOrderAdapter());
        adapter.register(ListEndItem.class, new ListEndAdapter());
        items = new Items();
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
        recyclerView.setBackgroundColor(ContextCompat.getColor(getActivity(), com.peltebex.halozhuge.R.color.f4f5f7));
        // Seeds the date picker with the current date.
        Calendar selectedDate = Calendar.getInstance();
        showDatePicker(selectedDate);
    }


}
