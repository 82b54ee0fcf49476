/*
 * Drives the QR login confirmation screen against a recorded backend. Each test opens the screen
 * through its start helper with a status argument and a token, then checks the text shown, the PUT
 * request that a tap sends and how the screen reacts to the server's answer. The shared backend
 * helper is set up before each test and torn down after it, so answers and recorded requests are
 * per test.
 */
package com.peltebex.halozhuge.baserooter.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

/** Confirming a desktop login after scanning its QR code sends the confirmation for that code's token. */
@RunWith(RobolectricTestRunner.class)
public class QrLoginActivityTest {
    /**
     * JUnit builds a new instance for each test method, so every test gets its own helper. setUp
     * must run on it before any answer is put or any screen is opened.
     */
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before
    public void setUp() throws Exception {
        backend.setUp("market");
    }

    @After
    public void tearDown() throws Exception {
        backend.tearDown();
    }

    @Test
    public void confirmingAValidCodeSendsTheConfirmationAndCloses() throws Exception {
        // The answer's info text is the toast asserted at the end, so the screen toasts the
        // server's info rather than a fixed text of its own.
        backend.answers.put("/qr/login", "{\"iRet\":\"1\",\"info\":\"已登录\",\"data\":{\"status\":\"2\"}}");
        // A first argument of "1" opens the confirm page; the expired test passes "0" and gets the
        // rescan page instead.
        QrLoginActivity screen = ScreenTestSupport.open(QrLoginActivity.class, host -> QrLoginActivity.start(host, "1", "pc-token-9"));
        assertNotNull(ScreenTestSupport.waitForText(screen, "星河登录确认"));
        assertNotNull(ScreenTestSupport.findText(screen.getWindow().getDecorView(), "确认登录"));

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the button ignores taps within 0.5 s of the clock's start
        ScreenTestSupport.tap(screen.findViewById(R.id.tv_ok));
        // The token is appended to the path after a slash, so "pc-token-9" becomes
        // /qr/login/pc-token-9, and the body is the single form field status=2.
        RecordedRequest confirm = backend.request("/qr/login");
        assertEquals("PUT", confirm.getMethod());
        assertEquals("/qr/login/pc-token-9", confirm.getPath());
        assertEquals("status=2", confirm.getBody().readUtf8());
        assertTrue(ScreenTestSupport.waitFor(screen::isFinishing));
        assertEquals("已登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anExpiredCodeOffersARescanAndAnExpiredAnswerSwitchesToIt() throws Exception {
        // Nothing is answered for this screen and nothing is requested: with "0" the expired text
        // comes from the start argument alone.
        QrLoginActivity expired = ScreenTestSupport.open(QrLoginActivity.class, host -> QrLoginActivity.start(host, "0", "old"));
        assertNotNull(ScreenTestSupport.waitForText(expired, "二维码已失效"));
        assertNotNull(ScreenTestSupport.findText(expired.getWindow().getDecorView(), "重新扫描"));

        // A status of "0" in the answer makes the open confirm page switch to the rescan prompt
        // after the tap, and the answer's info becomes the toast.
        backend.answers.put("/qr/login", "{\"iRet\":\"1\",\"info\":\"二维码已过期\",\"data\":{\"status\":\"0\"}}");
        QrLoginActivity screen = ScreenTestSupport.open(QrLoginActivity.class, host -> QrLoginActivity.start(host, "1", "pc-token-8"));
        // Same wait as in the first test, so that the tap is not ignored as too early.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ScreenTestSupport.tap(screen.findViewById(R.id.tv_ok));
        assertNotNull(ScreenTestSupport.waitForText(screen, "请返回电脑重新扫描"));
        assertEquals("二维码已过期", ShadowToast.getTextOfLatestToast());
    }
}
