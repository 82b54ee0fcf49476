package com.peltebex.halozhuge.execute.gatherclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.zxing.MipCaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.RecordedRequest;

/** Gathering clock-in (tool tab gather_time): the master scans a member's code and the clock-in is sent. */
@RunWith(RobolectricTestRunner.class)
public class OrderGatherClockInNewActivityV4Test {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception {
        backend.setUp();
        ScreenTestSupport.allowScanner();
    }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void masterScansAMembersCodeAndClocksIn() throws Exception {
        backend.answer("/market/order/gather/time/v3", "{\"has_order\":\"1\",\"is_master\":\"1\",\"orders\":["
                + "{\"is_in_white_list\":\"1\",\"white_list\":[\"g1\"],\"leave_time\":\"0\",\"checkin_leave_time\":\"600\","
                + "\"order\":{\"chance_id\":\"C100\",\"customer_name\":\"张三\",\"hotel_name\":\"海景酒店\",\"hall_name\":\"宴会厅\"},"
                + "\"gather\":{\"id\":\"g1\",\"code\":\"123456\",\"gather_type\":\"执行集合\",\"gather_place\":\"酒店大堂\",\"gather_time\":\"08:30\",\"service_time\":\"1710000000\"}},"
                + "{\"order\":{\"chance_id\":\"C101\",\"customer_name\":\"李四\",\"hotel_name\":\"山顶酒店\",\"hall_name\":\"草坪\"},\"gather\":{\"id\":\"g2\"}}]}");
        OrderGatherClockInNewActivityV4 activity = ScreenTestSupport.open(OrderGatherClockInNewActivityV4.class,
                ScreenTestSupport.tool("gather_time", "集合打卡"));

        ScreenTestSupport.shown(ScreenTestSupport.waitForText(activity, "C100 - 张三"));
        ScreenTestSupport.shown(activity.findViewById(R.id.tv_time));
        assertNotNull(ScreenTestSupport.findText(activity.getWindow().getDecorView(), "酒店大堂"));

        ScreenTestSupport.tap(activity.findViewById(R.id.iv_scan));
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(MipCaptureActivity.class.getName(), scan.getComponent().getClassName());
        MipCaptureActivity scanner = Robolectric.buildActivity(MipCaptureActivity.class, scan).setup().get();
        scanner.handleDecode(new Result("ABCDEFGHIJKLMNOPQRSTUVWXYZ,g1", null, null, BarcodeFormat.QR_CODE),
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));

        RecordedRequest checkIn = backend.request("/market/order/gather/time/v2/g1/checkin");
        assertEquals("POST", checkIn.getMethod());
        String form = checkIn.getBody().readUtf8();
        assertTrue(form, form.contains("submit_code=ABCDEFGHIJKLMNOPQRSTUVWXYZ") && form.contains("device_id=g1"));
        ScreenTestSupport.waitFor(() -> "打卡成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("打卡成功", ShadowToast.getTextOfLatestToast());
    }
}
