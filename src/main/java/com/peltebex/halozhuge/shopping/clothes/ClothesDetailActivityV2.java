/*
 * Shows clothes details as vertical pages, one ClothesDetailFragment per item in the goods list
 * passed in the launching intent, and opens on the page whose id matches the requested clothes id.
 * Callers launch it through start or startWithFromType, which write the intent extras. bindViews
 * reads those extras back into fields, and setupPager turns the fields into the pager adapter.
 * Page changes come from outside as DetailPageSwitchEvent, and each successful move posts
 * ClothesPageSwitchedEvent.
 */
package com.peltebex.halozhuge.shopping.clothes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesListGoodsBean;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesListGoodsItem;
import com.peltebex.halozhuge.shopping.clothes.view.VerticalViewPager;

import app.util2.CollectionUtils;
import events.DetailPageSwitchEvent;
import event.ClothesPageSwitchedEvent;
import app.clothes.appoint.ClothesDetailFragment;
import app.config4.ActivityNavigator;
import bus.EventBusHelper;
import log.Logger;
import app.tabs.TabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClothesDetailActivityV2 extends HaloBaseHttpAppActivity {

    /**
     * Opts out of the base activity's status bar placeholder for this screen.
     */
    @Override
    public boolean shouldAddStatusBarPlaceholder() {
        return false;
    }

    @Override
    public void setupLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_clothes_detail_v2);
    }

    public VerticalViewPager viewPager;
    public TabPagerAdapter pagerAdapter;
    /**
     * titles and fragments are parallel lists: index i of each belongs to list item i, and
     * setupPager clears and refills both together.
     */
    public ArrayList<String> titles = new ArrayList<>();
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public String clothesId;
    public String cityCode;
    public String city;
    /**
     * Only startWithFromType writes from_type, so after start this stays null and is passed as
     * null to every fragment.
     */
    public String fromType;

    /**
     * Holds the full list the pager was built from; onChangeEvent also reads its size as the upper
     * bound for paging.
     */
    public ClothesListGoodsBean goodsBean;

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        // setupPager reads viewPager, goodsBean, clothesId and the city fields, so it needs
        // bindViews to have filled them first.
        setupPager();

    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Registers this activity on the event bus so that onChangeEvent receives
        // DetailPageSwitchEvent.
        setEventBusEnabled(true);

        viewPager = findViewById(R.id.viewPager);
        if (getIntent() != null) {
            clothesId = getIntent().getStringExtra("clothes_id");
            cityCode = getIntent().getStringExtra("city_code");
            city = getIntent().getStringExtra("city");
            fromType = getIntent().getStringExtra("from_type");
            // The goods list travels as a Serializable extra under "data"; a missing extra leaves
            // goodsBean null and the pager with no pages.
            goodsBean = (ClothesListGoodsBean) getIntent().getSerializableExtra("data");

            if (goodsBean != null && goodsBean.data != null) {
                Logger.log("goodsBean", goodsBean.data.list.size());
            }
        }
    }


    /**
     * Builds one page per list item and picks the start page. Example: list ids A, B, C with
     * clothesId B give titles and fragments of size 3 and pos 1. If no id matches, pos stays 0. A
     * null or empty list gives the adapter empty lists.
     */
    private void setupPager() {
        titles.clear();
        fragments.clear();
        int pos = 0;
        if (goodsBean != null && goodsBean.data != null && !CollectionUtils.isEmpty(goodsBean.data.list)) {
            final List<ClothesListGoodsItem> list = goodsBean.data.list;
            final int size = list.size();
            for (int i = 0; i < size; i++) {
                final ClothesListGoodsItem item = list.get(i);
                titles.add(item.name);
                fragments.add(ClothesDetailFragment.newInstanceWithFromType(item.id, false, "", cityCode, city, fromType));
                // clothesId is expected to be non-null whenever the list has items, since equals
                // is called on it. With duplicate ids the last match wins, because pos is
                // overwritten on each match.
                if (clothesId.equals(item.id)) {
                    pos = i;
                }
            }
        }

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), titles, fragments);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(pos);
    }

    /**
     * start and startWithFromType write the same extras except from_type, and both go through the
     * login-checked navigator with false as its third argument.
     */
    public static void start(Context context, String clothesId, ClothesListGoodsBean goodsBean, String cityCode, String CityName) {
        final Intent intent = new Intent(context, ClothesDetailActivityV2.class);
        intent.putExtra("clothes_id", clothesId);
        intent.putExtra("city_code", cityCode);
        intent.putExtra("city", CityName);
        intent.putExtra("data", goodsBean);

        ActivityNavigator.startLoginCheckedActivity(context, intent, false);
    }

    public static void startWithFromType(Context context, String clothesId, ClothesListGoodsBean goodsBean, String cityCode, String CityName, String fromType) {
        final Intent intent = new Intent(context, ClothesDetailActivityV2.class);
        intent.putExtra("clothes_id", clothesId);
        intent.putExtra("city_code", cityCode);
        intent.putExtra("city", CityName);
        intent.putExtra("data", goodsBean);
        intent.putExtra("from_type", fromType);

        ActivityNavigator.startLoginCheckedActivity(context, intent, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(DetailPageSwitchEvent event) {
        if (event != null) {
            int position = viewPager.getCurrentItem();
            if ("1".equals(event.text)) {
                if (position < goodsBean.data.list.size() - 1) {
                    position++;
                    viewPager.setCurrentItem(position);
                    EventBusHelper.getDefault().post(new ClothesPageSwitchedEvent());
                }
            } else if ("0".equals(event.text)) {
                if (position != 0) {
                    position--;
                    viewPager.setCurrentItem(position);
                    EventBusHelper.getDefault().post(new ClothesPageSwitchedEvent());
                }
            } else {
                finish();
            }
        }
    }


}
