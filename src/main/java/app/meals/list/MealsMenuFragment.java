/*
 * Shows the meal menu as a horizontal strip and scrolls it to the entry for today's weekday.
 * onViewCreated builds the adapter, the MealsMenuBinder and a MenuDecoration on the same
 * RecyclerView. loadData sends one request with no parameters. onRequestResult matches the reply
 * by tag, replaces the strip's items with the returned list, and then asks the decoration to
 * scroll. Both the binder and the decoration use 10dp between items and 17dp at the edges, so they
 * agree on spacing.
 */
package app.meals.list;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.haloui.view.NestScrollRecyclerView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.meals.bean.MealMenuBean;
import com.peltebex.halozhuge.meals.bean.MealMenuItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import java.util.Calendar;
import java.util.TimeZone;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.page.BaseStateFragment;
import app.toast.ToastUtil;
import multitype.MultiTypeAdapterBuilder;
import http.HttpRequest;
import decoration.MenuDecoration;
import decoration.MenuSpacing;
import mealsbinder.MealsMenuBinder;
import me.drakeet.multitype.MultiTypeAdapter;

import me.drakeet.multitype.Items;

public class MealsMenuFragment extends BaseStateFragment {

    /**
     * Set as the request's tag, and compared against the tag in onRequestResult to pick out this
     * reply.
     */
    public static final String MENU_DATA_REQUEST = "REQUEST_MEALS_MENU_DATA";

    public static Fragment newInstance() {
        return new MealsMenuFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_meals_menu;
    }

    public NestScrollRecyclerView menuRecyclerView;
    public MultiTypeAdapter menuAdapter;
    public Items menuItems;
    public MenuDecoration menuDecoration;
    public MealsMenuBinder menuBinder;

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        // menuBinder is assigned inside the register call. Its MenuSpacing takes the same 10dp and
        // 17dp dimensions that the decoration gets below.
        menuRecyclerView = getView().findViewById(R.id.recyclerView);
        menuAdapter = new MultiTypeAdapter();
        menuItems = new Items();
        MultiTypeAdapterBuilder.create(menuRecyclerView, menuAdapter, menuItems)
                .setLayoutManager(new HLLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false))
                .register(MealMenuItem.class, menuBinder = new MealsMenuBinder(new MenuSpacing((int) getResources().getDimension(com.peltebex.app.R.dimen.dp_10), (int) getResources().getDimension(com.peltebex.app.R.dimen.dp_17))))
                .attach();

        // The decoration sets the spacing and the horizontal orientation, and later does the
        // scrolling to the current day's position.
        menuDecoration = new MenuDecoration();
        menuDecoration.setItemSpacing(getResources().getDimension(com.peltebex.app.R.dimen.dp_10));
        menuDecoration.setEdgeSpacing(getResources().getDimension(com.peltebex.app.R.dimen.dp_17));
        menuDecoration.setScaleFactor(1.0f);
        menuDecoration.setOrientation(LinearLayoutManager.HORIZONTAL);
        menuDecoration.attachToRecyclerView(menuRecyclerView);

    }

    @Override
    public void loadData() {
        super.loadData();
        // Shows the content state before the request is sent, so the strip is visible while the
        // reply is on its way.
        showContentState();
        requestMenuData();
    }

    private void requestMenuData() {
        HLRequestParamsEntity paramsEntity = new HLRequestParamsEntity()
                .build();
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2()
                .setFragment(this)
                .setRequestType(2001)
                .setUrl(AppConfig.marketTravelMenuIndexUrl)
                .setTag(MENU_DATA_REQUEST)
                .setResponseClass(MealMenuBean.class)
                .setParams(paramsEntity);
        // The reply comes back through onRequestResult under the tag MENU_DATA_REQUEST.
        ApiRequestHelper.sendZhugeAltRequest(
                getContext(),
                requestBuilder
        );
    }

    @Override
    public void onRequestResult(String tag, int status, String info, BaseHaloBean response) {
        super.onRequestResult(tag, status, info, response);
        switch (tag) {
            case MENU_DATA_REQUEST:
                showLoadingState();
                if ("1".equals(response.iRet)) {//如果返回成功
                    MealMenuBean request = (MealMenuBean) response;
                    // Clearing first means a repeated load replaces the strip's items instead of
                    // adding a second copy.
                    menuItems.clear();
                    menuItems.addAll(request.data.list);
                    menuAdapter.notifyDataSetChanged();

                    // 滚动到当前位置
                    Calendar cal = Calendar.getInstance();
                    // The zone is fixed to GMT+8, so the weekday comes out the same whatever zone
                    // the device is set to.
                    cal.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
                    // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so week - 1 gives 0 to
                    // 6 with Sunday as 0. For a Wednesday, DAY_OF_WEEK is 4, and the first item
                    // with week_day 3 is picked.
                    int week = cal.get(Calendar.DAY_OF_WEEK);
                    // Stays 0 when no item matches, so the strip then starts at its first entry.
                    int scrollPosition = 0;
                    for (int j = 0; j < request.data.list.size(); j++) {
                        if (week - 1 == request.data.list.get(j).week_day) {
                            scrollPosition = j;
                            break;
                        }
                    }
                    menuDecoration.scrollToPosition(scrollPosition);
                } else {//返回错误
                    // On failure the server's message is shown and the state layout is hidden.
                    // Items already shown are left as they were.
                    ToastUtil.showToastWithoutContext(response.info);
                    hideStateLayout();
                }
                break;

        }
    }

}
