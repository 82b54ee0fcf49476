/*
 * Opens the dorm code tool with location permissions granted and a code answer ready. It then
 * checks that, without a location fix, the screen shows the failure toast and leaves the first
 * code digit empty. The permissions are granted before opening, so the failure comes from the
 * missing fix rather than a refused permission.
 */
package com.peltebex.halozhuge.execute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.widget.TextView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Dorm door code (tool tab "dorm_dynamic_code"): the code shows only where the phone has a fix; without one the screen says why. */
@RunWith(RobolectricTestRunner.class)
public class DormitoryDynamicCodeActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void saysTheLocationFailedWhenThePhoneHasNoFix() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The answer does carry a code, so the empty digit shows the code is not displayed when
        // the fix fails.
        backend.answer("/dormitory/code", "{\"code\":\"4821\",\"left_time\":\"120\",\"lat\":\"18.25\",\"lng\":\"109.51\",\"distance\":\"500\"}");
        DormitoryDynamicCodeActivity door = ScreenTestSupport.open(DormitoryDynamicCodeActivity.class, ScreenTestSupport.tool("dorm_dynamic_code", "宿舍动态码"));

        assertNotNull(backend.request("/dormitory/code"));
        // Polls up to 100 rounds of 50 ms looper time plus a 20 ms sleep until any toast appears,
        // because the location result arrives asynchronously.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // the location stand-in answers as a phone without a fix (a failed fix from the location service)
        assertEquals("服务端定位失败，请您检查是否禁用获取位置信息权限，尝试重新请求定位。", ShadowToast.getTextOfLatestToast());
        // The first code digit must stay empty even though the code answer was received.
        assertEquals("", ((TextView) door.findViewById(R.id.tv_code_1)).getText().toString());
    }
}
