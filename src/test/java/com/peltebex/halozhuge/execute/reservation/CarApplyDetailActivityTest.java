package com.peltebex.halozhuge.execute.reservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.baserooter.login.bean.UserBean;
import com.peltebex.halozhuge.baserooter.login.bean.UserLoginBean;
import com.peltebex.halozhuge.baserooter.login.bean.UserLoginData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.config4.LoginSession;

/** Company car (tool tab "company_car_apply" → BusReservationListActivity): an application on the board opens, and its applicant cancels it. */
@RunWith(RobolectricTestRunner.class)
public class CarApplyDetailActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception {
        backend.setUp();
        // the applicant logged in (a real login carries the user's uuid)
        UserLoginBean login = new UserLoginBean();
        login.data = new UserLoginData();
        login.data.token = "token-1";
        login.data.user = new UserBean();
        login.data.user.id = "5";
        login.data.user.uuid = "u1";
        LoginSession.saveLoginInfo(RuntimeEnvironment.getApplication(), login);
    }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void opensAnApplicationFromTheBoardAndCancelsIt() throws Exception {
        String application = "{\"id\":\"k5\",\"status\":\"1\",\"user_uuid\":\"u1\",\"user_name\":\"小王\",\"start_time\":\"2024-06-01 09:00:00\","
                + "\"end_time\":\"2024-06-01 11:00:00\",\"use_time_min\":120,\"car_name\":\"帕萨特\",\"car_number\":\"琼A5\",\"car_using\":\"看场地\","
                + "\"line_type\":\"市内\",\"start_position_name\":\"公司\",\"end_position_name\":\"山景酒店\",\"created_at\":\"2024-05-30\"}";
        backend.answer("/market/company/car/apply?", "{\"list\":[{\"title\":\"周六 06-01\",\"date\":\"2024-06-01\",\"list\":["
                + "{\"id\":\"c5\",\"name\":\"帕萨特\",\"car_name\":\"帕萨特\",\"car_number\":\"琼A5\",\"list\":[" + application + "]},"
                + "{\"id\":\"c6\",\"name\":\"凯美瑞\",\"car_name\":\"凯美瑞\",\"car_number\":\"琼A6\",\"list\":[]}]}]}");
        backend.answer("/market/company/car/apply/k5", application);
        BusReservationListActivity board = ScreenTestSupport.open(BusReservationListActivity.class,
                ScreenTestSupport.tool("company_car_apply", "公务车"));

        View block = ScreenTestSupport.waitForText(board, "09:00 - 11:00");
        assertNotNull(block);
        while (!block.hasOnClickListeners()) block = (View) block.getParent();
        block.performClick();
        CarApplyDetailActivity detail = Robolectric.buildActivity(CarApplyDetailActivity.class, shadowOf(board).getNextStartedActivity()).setup().get();
        assertNotNull(ScreenTestSupport.waitForText(detail, "山景酒店"));
        assertNotNull(ScreenTestSupport.waitForText(detail, "帕萨特 琼A5"));

        ScreenTestSupport.waitFor(() -> detail.topBarRightTitle.isShown());
        detail.topBarRightTitle.performClick();
        DialogActionExtKt.getActionButton((MaterialDialog) ShadowDialog.getLatestDialog(), WhichButton.POSITIVE).performClick();
        assertEquals("PUT", backend.request("/market/company/car/apply/k5/cancel").getMethod());
        assertTrue(ScreenTestSupport.waitFor(detail::isFinishing));
    }
}
