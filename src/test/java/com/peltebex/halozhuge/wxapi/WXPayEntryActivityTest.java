/*
 * Starts the pay entry activity and hands it a PayResp with a chosen errCode. The test then reads
 * the PayResultBean that the activity posts on the default EventBus, through a subscriber
 * registered for each test.
 */
package com.peltebex.halozhuge.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.peltebex.halozhuge.baserooter.webview.bean.PayResultBean;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** WeChat Pay answers the app's pay entry screen, which tells the paying screen the result and closes. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {
    /**
     * Collects each posted result as iRet:info, in the order the results arrive.
     */
    public static class PayingScreen {
        public final List<String> results = new ArrayList<>();

        @Subscribe
        public void onEvent(PayResultBean result) {
            results.add(result.iRet + ":" + result.info);
        }
    }

    private final PayingScreen paying = new PayingScreen();

    @Before
    public void setUp() {
        EventBus.getDefault().register(paying);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(paying);
    }

    /**
     * Each call builds a new entry screen, checks that it finishes after onResp, and returns the
     * newest result, since the results list keeps every earlier answer in the same test.
     */
    private String pay(int errCode) {
        // WeChat starts the entry screen with its answer; the SDK hands the PayResp to onResp
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
        return paying.results.get(paying.results.size() - 1);
    }

    @Test
    public void aPaidOrCancelledAnswerReachesThePayingScreen() {
        // errCode 0 gives iRet 1; -2 and -1 both give iRet 0, each with its own message.
        assertEquals("1:支付成功", pay(0));
        assertEquals("0:已取消支付", pay(-2));
        assertEquals("0:支付失败", pay(-1));
    }
}
