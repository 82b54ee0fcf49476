/*
 * Tests drive the request sender through ApiRequestHelper against a MockWebServer whose address
 * replaces the configured host for each test. Each test enqueues canned answers, sends a request
 * built by request(), and takes the recorded request off the server to check the method, path,
 * body or headers. Callbacks arrive on the main looper, so the tests pump that looper until
 * recorder has appended a line to events, or until the wait runs out. tearDown restores the host
 * and clears saved login info so that no test depends on another.
 */
package http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.peltebex.halozhuge.baserooter.login.bean.UserLoginData;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.config4.ApiRequestHelper;
import app.core.ServerConfig;
import library.base.bean.BaseLoginBean;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** What the sender puts on the wire, and which callback a caller gets for each kind of answer. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    /**
     * A fresh server is made and started before every test, and its URL becomes the primary host.
     */
    private MockWebServer server;
    /**
     * Filled only by the callbacks. The tests check its size and content, so any extra callback
     * for one answer makes them fail.
     */
    private final List<String> events = new ArrayList<>();

    /** Overrides one name of each event, as the screens do; records "event code iRet/info". */
    private final HttpCallback recorder = new HttpCallback() {
        // Per the tests, a readable answer with status 200 lands here even when its iRet is "0".
        // The status is the HTTP code and info is the body's info.
        @Override public void onNetworkError(String tag, int status, String info, BaseHaloBean bean) {
            events.add("answer " + status + " " + bean.iRet + " " + info);
        }
        // Per the tests, HTTP errors and unreadable bodies land here with bean.iRet set to the
        // same code, for example 500 giving "500 500", or a parse failure giving "-1000 -1000".
        @Override public void onRequestError(String tag, int code, String message, BaseHaloBean bean) {
            events.add("failure " + code + " " + bean.iRet + " " + message);
        }
        // Per the tests, a 401 answer lands here as code -1003, with the body's info as the
        // message.
        @Override public void onLoginError(String tag, int code, String message) {
            events.add("login " + code + " " + message);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // A null second host means no secondary host is set. Only the alt-request test supplies
        // one.
        ServerConfig.setHostOverride(server.url("/").toString(), null);
    }

    @After
    public void tearDown() throws Exception {
        // Done before shutdown so later tests don't send to a stopped server.
        ServerConfig.setHostOverride(null, null);
        // Removes tokens saved by sessionTokensGoInTheHeaders so they are not sent with later
        // tests' requests.
        BaseLoginBean.deleteUserInfo(RuntimeEnvironment.getApplication());
        server.shutdown();
    }

    /**
     * Every request uses tag "T", which the cancel-by-tag test relies on.
     */
    private HttpRequest.RequestBuilder request(int method, HLRequestParamsEntity params) {
        return new HttpRequest.RequestBuilder().setMethod(method).setUrl("/api/v1/item")
                .setTag("T").setCallback(recorder).setParams(params);
    }

    /** Answers the next request with the response and returns the event the caller got. */
    private String answer(MockResponse response) throws Exception {
        server.enqueue(response);
        // Sent with the application context rather than a screen, so no screen lifecycle can drop
        // the answer.
        ApiRequestHelper.sendZhugeRequest(RuntimeEnvironment.getApplication(), request(HttpRequest.GET, null));
        server.takeRequest(5, TimeUnit.SECONDS);
        // Polls for up to 250 × 20 ms = 5 s, idling the main looper each round so that posted
        // callbacks run. The loop stops at the first event.
        for (int i = 0; i < 250 && events.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one event is required, so an answer that reached two callbacks would fail here.
        assertEquals(1, events.size());
        return events.get(0);
    }

    @Test
    public void refusedAnswerStillReachesTheAnswerCallback() throws Exception {
        assertEquals("answer 200 0 no stock",
                answer(new MockResponse().setBody("{\"iRet\":\"0\",\"info\":\"no stock\"}")));
    }

    @Test
    public void httpErrorIsAFailureWithTheServersReason() throws Exception {
        // The code comes from the HTTP status, not the body's iRet "0". The message still comes
        // from the body's info.
        assertEquals("failure 500 500 busy",
                answer(new MockResponse().setResponseCode(500).setBody("{\"iRet\":\"0\",\"info\":\"busy\"}")));
    }

    @Test
    public void unreadableBodyIsAParseFailure() throws Exception {
        // Only the prefix is checked, because the text after it comes from the parser.
        assertTrue(answer(new MockResponse().setBody("<html>gateway</html>")).startsWith("failure -1000 -1000 "));
    }

    @Test
    public void expiredSessionIsALoginError() throws Exception {
        assertEquals("login -1003 please log in",
                answer(new MockResponse().setResponseCode(401).setBody("{\"iRet\":\"0\",\"info\":\"please log in\"}")));
    }

    @Test
    public void postSendsAFormAndGetSendsTheQuery() throws Exception {
        // "王 1" is percent-encoded as UTF-8 with the space as %20. The null note is sent as an
        // empty value. addUrlPart appends "42" as a path segment instead of a parameter.
        HLRequestParamsEntity params = new HLRequestParamsEntity().add("name", "王 1").add("note", null).addUrlPart("id", "42").build();
        // One answer is queued for each of the two requests below.
        server.enqueue(new MockResponse().setBody("{\"iRet\":\"1\"}"));
        server.enqueue(new MockResponse().setBody("{\"iRet\":\"1\"}"));
        ApiRequestHelper.sendZhugeRequest(RuntimeEnvironment.getApplication(), request(HttpRequest.POST, params));
        RecordedRequest post = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", post.getMethod());
        assertEquals("/api/v1/item/42", post.getPath());
        assertEquals("name=%E7%8E%8B%201&note=", post.getBody().readUtf8());

        ApiRequestHelper.sendZhugeRequest(RuntimeEnvironment.getApplication(), request(HttpRequest.GET, params));
        RecordedRequest get = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("GET", get.getMethod());
        assertEquals("/api/v1/item/42?name=%E7%8E%8B%201&note=", get.getPath());
        assertEquals(0, get.getBodySize());
    }

    @Test
    public void altRequestGoesToTheSecondaryHost() throws Exception {
        MockWebServer secondary = new MockWebServer();
        secondary.start();
        try {
            // The secondary host is passed as the second argument. An alt request must reach only
            // that host, so the primary server's count stays 0.
            ServerConfig.setHostOverride(server.url("/").toString(), secondary.url("/").toString());
            secondary.enqueue(new MockResponse().setBody("{\"iRet\":\"1\"}"));
            ApiRequestHelper.sendZhugeAltRequest(RuntimeEnvironment.getApplication(), request(HttpRequest.GET, null));
            assertEquals("/api/v1/item", secondary.takeRequest(5, TimeUnit.SECONDS).getPath());
            assertEquals(0, server.getRequestCount());
        } finally {
            secondary.shutdown();
        }
    }

    @Test
    public void sessionTokensGoInTheHeaders() throws Exception {
        BaseLoginBean login = new BaseLoginBean();
        login.data = new UserLoginData();
        login.data.token = "tk-1";
        login.data.bear_token = "bear-1";
        // Once saved, the tokens are read by sendBearPlatformRequest: token goes into "token", and
        // bear_token goes into Authorization with a "Bearer " prefix.
        login.saveUserLoginAllInfo(RuntimeEnvironment.getApplication());
        server.enqueue(new MockResponse().setBody("{\"iRet\":\"1\"}"));
        ApiRequestHelper.sendBearPlatformRequest(RuntimeEnvironment.getApplication(), request(HttpRequest.GET, null));
        RecordedRequest sent = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("tk-1", sent.getHeader("token"));
        assertEquals("Bearer bear-1", sent.getHeader("Authorization"));
    }

    @Test
    public void answerForAClosedScreenIsDropped() throws Exception {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        // The 200 ms body delay lets the screen be destroyed before the answer is read.
        server.enqueue(new MockResponse().setBody("{\"iRet\":\"1\"}").setBodyDelay(200, TimeUnit.MILLISECONDS));
        ApiRequestHelper.sendZhugeRequest(screen.get(), request(HttpRequest.GET, null));
        server.takeRequest(5, TimeUnit.SECONDS);
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // Waits while the looper stays idle, for up to 5 s, until the answer is posted. The next
        // idle() then runs it, and the destroyed screen must get no event.
        for (int i = 0; i < 250 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20); // until the answer is posted to the main thread
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.isEmpty());
    }

    @Test
    public void aScreensCancelSparesWhatItSentThroughAnotherCallback() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        server.enqueue(new MockResponse().setBody("{\"iRet\":\"0\",\"info\":\"kept\"}").setBodyDelay(200, TimeUnit.MILLISECONDS));
        ApiRequestHelper.sendZhugeRequest(screen, request(HttpRequest.GET, null));
        server.takeRequest(5, TimeUnit.SECONDS);
        // The screen was the context, but the callback is recorder. The test expects
        // cancel(screen) to leave this request alone, so the refused answer still arrives.
        HttpRequest.getInstance(screen).cancel(screen); // as the screen's onDestroy does, after sending a record
        for (int i = 0; i < 250 && events.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of("answer 200 0 kept"), events);
    }

    @Test
    public void cancelByTheRequestTagStopsACallbackThatNamesAThread() throws Exception {
        HttpCallback threaded = new HttpCallback() {
            @Override public void onNetworkError(String tag, int status, String info, BaseHaloBean bean) {
                events.add("answer " + status + " " + bean.iRet + " " + info);
            }
            // Naming a thread mode is the case under test. Cancelling by tag must stop this
            // callback too.
            @Override public Object getThreadMode() {
                return "background";
            }
        };
        // The header delay keeps the answer back until cancel("T") has run.
        server.enqueue(new MockResponse().setBody("{\"iRet\":\"0\",\"info\":\"late\"}").setHeadersDelay(200, TimeUnit.MILLISECONDS));
        ApiRequestHelper.sendZhugeRequest(RuntimeEnvironment.getApplication(), request(HttpRequest.GET, null).setCallback(threaded));
        server.takeRequest(5, TimeUnit.SECONDS);
        HttpRequest.getInstance(RuntimeEnvironment.getApplication()).cancel("T");
        // A fixed wait of 50 × 20 ms = 1 s, since success means no event ever arrives and there is
        // nothing to poll for.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(events.isEmpty());
    }
}
