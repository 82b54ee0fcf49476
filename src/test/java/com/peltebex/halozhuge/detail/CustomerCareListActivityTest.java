package com.peltebex.halozhuge.detail;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

import app.binder.StatisticsTitleBinder;
import com.peltebex.halozhuge.homepage.bean.StatisticsItem;
import com.peltebex.halozhuge.homepage.bean.StatisticsItemTitle;
import me.drakeet.multitype.MultiTypeAdapter;

/** Customer care (data tab, customer statistics → customer entry → CustomerCareListActivity): birthday and anniversary reminders. */
@RunWith(RobolectricTestRunner.class)
public class CustomerCareListActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void customerCareShowsBirthdayAndAnniversaryReminders() throws Exception {
        backend.answer("/market/customer/birthday", "{\"list\":[{\"date\":\"2025-10\",\"month\":\"10月\",\"list\":["
                + "{\"title\":\"张三 生日\",\"subtitle\":\"10月12日\"},{\"title\":\"李四 生日\",\"subtitle\":\"10月20日\"}]}]}");
        backend.answer("/market/customer/marry/date", "{\"list\":[{\"date\":\"2025-10\",\"month\":\"10月\",\"list\":["
                + "{\"title\":\"王五 结婚一周年\",\"subtitle\":\"10月1日\"}]}]}");
        Intent intent = ScreenTestSupport.startedBy(host -> {
            StatisticsItem customer = new StatisticsItem();
            customer.title = "客户关怀";
            customer.value = "customer";
            StatisticsItemTitle section = new StatisticsItemTitle();
            section.title = "客户统计";
            section.list = new ArrayList<>(Collections.singletonList(customer));
            MultiTypeAdapter adapter = new MultiTypeAdapter(Collections.singletonList(section));
            adapter.register(StatisticsItemTitle.class, new StatisticsTitleBinder());
            RecyclerView list = new RecyclerView(host);
            list.setLayoutManager(new LinearLayoutManager(host));
            list.setAdapter(adapter);
            host.setContentView(list);
            shadowOf(Looper.getMainLooper()).idle();
            ScreenTestSupport.rowOf(ScreenTestSupport.findText(list, "客户关怀")).performClick();
        });
        CustomerCareListActivity activity = Robolectric.buildActivity(CustomerCareListActivity.class, intent).setup().get();

        assertNotNull(backend.request("/market/customer/birthday"));
        assertNotNull(backend.request("/market/customer/marry/date"));
        assertNotNull(ScreenTestSupport.waitForText(activity, "李四 生日"));
        assertNotNull(ScreenTestSupport.waitForText(activity, "纪念日提醒"));
        activity.viewPager.setCurrentItem(1);
        assertNotNull(ScreenTestSupport.waitForText(activity, "王五 结婚一周年"));
    }
}
