/*
 * Checks the offline customer form reached from the dresser customer search. Submitting without a
 * wedding date shows a toast and posts nothing. A filled form posts a SelectedNameEvent on the
 * default EventBus and closes both the form and the search. The test registers itself on EventBus
 * in setUp and unregisters in tearDown, so handedBack captures whatever event the form posts
 * during the test.
 */
package com.peltebex.halozhuge.execute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.shopping.clothes.OrderSearchCustomerActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.bean.SelectedNameEvent;

/** Offline customer (the order confirmation's customer search → CreateOnlineCustomerActivity): the form hands the customer back, not without a wedding date. */
@RunWith(RobolectricTestRunner.class)
public class CreateOnlineCustomerActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();
    /**
     * Stays null until the form posts its event; the empty-form check relies on that.
     */
    private SelectedNameEvent handedBack;

    @Before public void setUp() throws Exception { backend.setUp(); EventBus.getDefault().register(this); }
    @After public void tearDown() throws Exception { EventBus.getDefault().unregister(this); backend.tearDown(); }

    /**
     * Reached through EventBus only while the registration made in setUp is active.
     */
    @Subscribe public void onCustomer(SelectedNameEvent event) { handedBack = event; }

    @Test
    public void createsAnOfflineCustomerWithItsDressDates() throws Exception {
        OrderSearchCustomerActivity search = ScreenTestSupport.open(OrderSearchCustomerActivity.class,
                host -> OrderSearchCustomerActivity.startDresserSearch(host, "1", "1"));
        ScreenTestSupport.tap(search.findViewById(R.id.tv_online_customer));
        CreateOnlineCustomerActivity create = Robolectric.buildActivity(CreateOnlineCustomerActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();

        // A submit made before any date is picked must be refused with the same text the date
        // field shows as its hint.
        ScreenTestSupport.tap(create.findViewById(R.id.tv_submit));
        assertEquals("请选择订单婚期", ScreenTestSupport.latestToast());
        assertEquals("请选择订单婚期", ((TextView) create.findViewById(R.id.tv_wedding_date)).getHint().toString());
        assertNull(handedBack);

        assertEquals("请输入客户名称", String.valueOf(((EditText) create.findViewById(R.id.et_customer_name)).getHint()));
        assertEquals("请输入联系方式", String.valueOf(((EditText) create.findViewById(R.id.et_phone)).getHint()));
        ((EditText) create.findViewById(R.id.et_customer_name)).setText("王小丫");
        ((EditText) create.findViewById(R.id.et_phone)).setText("13800138000");
        // Each date field opens a picker dialog. Confirming it with btnSubmit without changing
        // anything keeps the preset value, which the checks below expect to be today.
        for (int id : new int[] {R.id.tv_wedding_date, R.id.tv_pick_date, R.id.tv_return_date}) {
            ScreenTestSupport.tap(create.findViewById(id));
            ScreenTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit));
        }
        // Waits out an interval after the picker taps before the form is submitted again.
        Thread.sleep(600);
        ScreenTestSupport.tap(create.findViewById(R.id.tv_submit));
        // Formatted with Locale.US so the digits match the yyyy-MM-dd text the form hands back,
        // whatever the host locale.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        assertEquals("王小丫", handedBack.customerName);
        assertEquals("13800138000", handedBack.phone);
        assertEquals(today, handedBack.weddingDate);
        assertEquals(today, handedBack.returnDressDate);
        assertTrue(create.isFinishing());
        // The search screen closes after the form does, so it is waited for rather than asserted
        // at once.
        assertTrue(ScreenTestSupport.waitFor(search::isFinishing));
    }
}
