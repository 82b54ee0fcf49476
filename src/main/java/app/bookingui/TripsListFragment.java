/*
 * Shows a fixed list of trips handed in through the fragment arguments, with no network request.
 * newInstance stores the list, onAttach reads it back into trips, and loadData turns each trip
 * into a CarRouteChildItem with a title and labelled detail rows. Refresh and load-more are turned
 * off because the data comes only from the arguments. Rows are bound by a clickable
 * CarRouteBinder, and the list ends with a transparent ListEndItem.
 */
package app.bookingui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.bean.CarOrderDetailData;
import com.peltebex.halozhuge.execute.bean.CarRouteChildItem;
import com.peltebex.halozhuge.execute.bean.CarRouteInfoItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import me.drakeet.multitype.MultiTypeAdapter;
import app.adapter2.CarRouteBinder;
import listend.ListEndAdapter;
import app.page.BaseListFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TripsListFragment extends BaseListFragment {
    public List<CarOrderDetailData.TripsDateBean.TripsBean> trips;

    public static Fragment newInstance(List<CarOrderDetailData.TripsDateBean.TripsBean> list) {
        // The list is cast to Serializable, so its class must implement it, as ArrayList does; any
        // other list throws ClassCastException here.
        Fragment fragment = new TripsListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", (Serializable) list);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        adapter.register(CarRouteChildItem.class, new CarRouteBinder().setClickable(true));
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void loadData() {
        super.loadData();
        List items = new ArrayList();
        // trips is filled in onAttach, so loadData must not run before attach, and a null argument
        // list would fail at this loop.
        for (CarOrderDetailData.TripsDateBean.TripsBean trip : trips) {
            CarRouteChildItem item = new CarRouteChildItem();
            // The title joins type and car name with a dash; for example, type "A" and car "B"
            // give "A-B".
            item.title = trip.type_title + "-" + trip.car_name;
            item.router = trip.router;
            item.item = new ArrayList<>();
            // Each detail row is added only when its field is non-empty. A trip with only
            // car_number and a person_num of "3" gets two rows: the plate and "3人".
            if (!TextUtils.isEmpty(trip.car_number))
                item.item.add(new CarRouteInfoItem("车牌号码", trip.car_number));
            // A phone without a driver name adds no row. When both are present they are joined by
            // a dash and the row is flagged with setIs_left(1).
            if (!TextUtils.isEmpty(trip.driver_name)) {
                if (!TextUtils.isEmpty(trip.driver_phone))
                    item.item.add(new CarRouteInfoItem("司机信息", trip.driver_name + "-" + trip.driver_phone).setIs_left(1));
                else
                    item.item.add(new CarRouteInfoItem("司机信息", trip.driver_name));
            }
            if (!TextUtils.isEmpty(trip.person_num))
                item.item.add(new CarRouteInfoItem("乘坐人数", trip.person_num + "人"));
            if (!TextUtils.isEmpty(trip.member))
                item.item.add(new CarRouteInfoItem("同行乘坐", trip.member));
            if (!TextUtils.isEmpty(trip.approach_member))
                item.item.add(new CarRouteInfoItem("途经上车", trip.approach_member));
            if (!TextUtils.isEmpty(trip.next_member))
                item.item.add(new CarRouteInfoItem("下站上车", trip.next_member));
            if (!TextUtils.isEmpty(trip.flight_number))
                item.item.add(new CarRouteInfoItem("航班信息", trip.flight_number));
            if (!TextUtils.isEmpty(trip.remark))
                item.item.add(new CarRouteInfoItem("备注信息", trip.remark));

            // Keeps the source trip on the item alongside the derived rows.
            item.org = trip;
            items.add(item);
        }
        // Items are cleared before adding, so repeated loadData calls rebuild the list instead of
        // duplicating it.
        showLoadingState();
        clearItems();
        addItems(items);
        ListEndItem item = new ListEndItem().setBackgroundColor(Color.TRANSPARENT);
        showEndItem(item);
        addEndItemBeforeLayout(item);
        notifyDataChanged();
    }

    @Override
    public void loadMoreData() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void initView() {
        super.initView();
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
    }

    @Override
    public void onAttach(Context context) {
        // Android calls onAttach before the view is created, so trips is ready by the time
        // loadData runs.
        super.onAttach(context);
        trips = (List<CarOrderDetailData.TripsDateBean.TripsBean>) getArguments().getSerializable("list");
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_base_smart_pull_to_refresh;
    }
}
