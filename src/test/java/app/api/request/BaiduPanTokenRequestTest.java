/*
 * Sends BaiduPanTokenRequest to a MockWebServer and checks which callback fires. The request
 * should be a GET to the configured token path. A success envelope should reach onData, while a
 * refused envelope and an HTTP 500 should each count as a failure. The helper waits for the
 * request, then runs the main looper until a callback changes the recorded state.
 */
package app.api.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.peltebex.halozhuge.manager.bean.GetBaiduPanTokenBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import app.config4.AppConfig;
import app.core.ServerConfig;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** A request of the app goes through ApiRequestHelper to a server on this machine, and its caller hears the answer. */
@RunWith(RobolectricTestRunner.class)
public class BaiduPanTokenRequestTest {
    /**
     * A fresh server is started for each test, and ServerConfig is pointed at it.
     */
    private MockWebServer server;
    private GetBaiduPanTokenBean data;
    /**
     * Counts onFailure calls. The tests read it as a running total across sends.
     */
    private int failures;

    private final BaiduPanTokenRequest.Callback callback = new BaiduPanTokenRequest.Callback() {
        @Override public void onData(GetBaiduPanTokenBean bean) { data = bean; }
        @Override public void onFailure() { failures++; }
    };

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // Sends the app's requests to the local mock server instead of the configured host.
        ServerConfig.setHostOverride(server.url("/").toString(), null);
    }

    @After
    public void tearDown() throws Exception {
        // The override is cleared so that later tests fall back to the normal host.
        ServerConfig.setHostOverride(null, null);
        server.shutdown();
    }

    private void send() throws Exception {
        // The baseline lets the wait loop stop as soon as this send produces a new failure, even
        // when earlier sends already failed.
        int failuresBefore = failures;
        new BaiduPanTokenRequest().sendRequest(RuntimeEnvironment.getApplication(), callback);
        // takeRequest returns null after 5 s without a request, and the next line then fails the
        // test.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("GET", request.getMethod());
        assertTrue(request.getPath().startsWith(AppConfig.marketBaiduTokenCameramanUrl));
        // Waits at most 250 × 20 ms = 5 s, idling the main looper each round so that callbacks
        // posted to it can run.
        for (int i = 0; i < 250 && data == null && failures == failuresBefore; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void successfulAnswerReachesTheCaller() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"iRet\":\"1\",\"info\":\"ok\",\"data\":{\"access_token\":\"t-42\"}}"));
        send();
        assertEquals("t-42", data.data.access_token);
        assertEquals(0, failures);
    }

    @Test
    public void refusedAnswerAndServerErrorAreFailures() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"iRet\":\"0\",\"info\":\"no\"}"));
        send();
        // The second send waits on the failure count alone, because data stays null after a
        // refusal.
        server.enqueue(new MockResponse().setResponseCode(500));
        send();
        assertNull(data);
        assertEquals(2, failures);
    }
}
