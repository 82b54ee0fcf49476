package com.peltebex.halozhuge.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.Dbg;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.homepage.bean.StatisticsItem;
import com.peltebex.halozhuge.homepage.bean.StatisticsItemTitle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import app.binder.StatisticsTitleBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import okhttp3.HttpUrl;

/** The statistics pages, each opened from its tile in a section of the data tab (StatisticsTitleBinder). */
@RunWith(RobolectricTestRunner.class)
public class StatisticsScreensTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    /** The tile of this section, bound by StatisticsTitleBinder and tapped as the data tab does. */
    private static ScreenTestSupport.Starter tile(String section, String title, String value, String type) {
        return host -> {
            StatisticsItem item = new StatisticsItem();
            item.title = title;
            item.subtitle = title + "分析";
            item.value = value;
            item.type = type;
            StatisticsItemTitle group = new StatisticsItemTitle();
            group.title = section;
            group.list = Collections.singletonList(item);
            MultiTypeAdapter adapter = new MultiTypeAdapter(Collections.singletonList(group));
            adapter.register(StatisticsItemTitle.class, new StatisticsTitleBinder());
            RecyclerView list = new RecyclerView(host);
            list.setLayoutManager(new LinearLayoutManager(host));
            list.setAdapter(adapter);
            host.setContentView(list);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView grid = list.getChildAt(0).findViewById(R.id.rv_data);
            grid.getChildAt(0).performClick();
        };
    }

    private static View root(android.app.Activity activity) {
        return activity.getWindow().getDecorView();
    }

    @Test
    public void roleOverviewRanksThePeopleAndSwitchesRanking() throws Exception {
        backend.answer("/market/travel/service/statistic/overall", "{\"list\":[{\"title\":\"接单排行\",\"list\":["
                + "{\"title\":\"本月\",\"field\":[\"排名\",\"姓名\",\"单数\"],\"list\":[{\"name\":\"李四\",\"num\":\"12\"},{\"name\":\"王五\",\"num\":\"9\"}]},"
                + "{\"title\":\"本年\",\"field\":[\"排名\",\"姓名\",\"单数\"],\"list\":[{\"name\":\"赵六\",\"num\":\"88\"},{\"name\":\"钱七\",\"num\":\"70\"}]}]}]}");
        StatisticsPersonTotalActivity activity = ScreenTestSupport.open(StatisticsPersonTotalActivity.class,
                tile("摄影统计", "摄影总览", "photographer", null));

        HttpUrl asked = backend.request("/market/travel/service/statistic/overall").getRequestUrl();
        assertEquals("photographer", asked.queryParameter("type"));
        ScreenTestSupport.waitForText(activity, "王五");
        Dbg.dump(root(activity));
        assertNotNull(ScreenTestSupport.waitForText(activity, "王五"));
        assertNotNull(ScreenTestSupport.findText(root(activity), "李四"));

        activity.findViewById(R.id.tv_filter_2).performClick();
        assertNotNull(ScreenTestSupport.waitForText(activity, "钱七"));
    }
}
