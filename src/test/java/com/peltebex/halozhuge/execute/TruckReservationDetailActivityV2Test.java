package com.peltebex.halozhuge.execute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.config4.LoginSession;

/** Van reservation (banner "van_reserve_detail" → TruckReservationDetailActivityV2): the requester sees the approved reservation and cancels it. */
@RunWith(RobolectricTestRunner.class)
public class TruckReservationDetailActivityV2Test {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception {
        backend.setUp();
        // the requester logged in (a real login carries the user's uuid)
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
    public void showsTheReservationAndTheRequesterCancelsIt() throws Exception {
        backend.answer("/market/van/reserve/v9", "{\"id\":\"v9\",\"status\":\"1\",\"checkin_step\":\"1\",\"driver_uuid\":\"d1\",\"user_uuid\":\"u1\",\"user_name\":\"小王\",\"user_phone\":\"13900000001\","
                + "\"start_position_name\":\"仓库\",\"end_position_name\":\"海景酒店\",\"car_name\":\"依维柯\",\"car_number\":\"琼A12345\",\"line_type\":\"送货\","
                + "\"driver_name\":\"老陈\",\"driver_phone\":\"13700000004\",\"created_at\":\"2024-05-28 10:00\",\"start_time\":\"2024-06-01 08:00:00\",\"use_time_min\":60}");
        TruckReservationDetailActivityV2 detail = ScreenTestSupport.open(TruckReservationDetailActivityV2.class,
                ScreenTestSupport.banner("app", "{\"page\":\"van_reserve_detail\",\"id\":\"v9\"}"));

        assertNotNull(ScreenTestSupport.waitForText(detail, "依维柯 琼A12345"));
        assertNotNull(ScreenTestSupport.waitForText(detail, "海景酒店"));
        assertNotNull(ScreenTestSupport.waitForText(detail, "已通过"));
        ScreenTestSupport.waitForText(detail, "取消预约").performClick();
        DialogActionExtKt.getActionButton((MaterialDialog) ShadowDialog.getLatestDialog(), WhichButton.POSITIVE).performClick();
        assertEquals("PUT", backend.request("/market/van/reserve/v9/cancel").getMethod());
        assertTrue(ScreenTestSupport.waitFor(detail::isFinishing));
    }
}
