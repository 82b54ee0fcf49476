/*
 * Drives the login screen against a scripted backend along four paths: SMS code then login, a
 * refused login, the local checks that block a request, and a WeChat auth that needs a phone
 * binding. Each test starts signed out with a fresh LoginActivity built in setUp. The tests check
 * the form bodies sent, the toasts, the stored token and role, and which screen starts next. The
 * two helpers poll because backend replies arrive asynchronously.
 */
package com.peltebex.halozhuge.baserooter.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.homepage.HomePageActivity;
import com.peltebex.halozhuge.manager.RoleAppManager;
import com.peltebex.halozhuge.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.config4.LoginManager;
import app.config4.LoginSession;
import okhttp3.mockwebserver.RecordedRequest;

/** Phone + SMS code login against the backend: the code request, the login, the stored session, the home page. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();
    /**
     * The screen is rebuilt in setUp after logout, so every test starts from a screen with no
     * session.
     */
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        backend.setUp();
        // Logging out before the screen is built keeps a token left by another test from changing
        // how it opens.
        LoginSession.logout(RuntimeEnvironment.getApplication());
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        backend.tearDown();
        LoginManager.getInstance().release();
    }

    /**
     * Returns the next intent the activity started, or null after 250 tries 20 ms apart (about 5
     * s). Each try idles the main looper so posted callbacks run.
     */
    private static Intent waitForStartedActivity(Activity activity) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) return started;
        }
        return null;
    }

    private static void assertToast(String text) throws InterruptedException {
        // It waits first and asserts afterwards, so a timeout reports the last toast actually
        // shown.
        ScreenTestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void smsCodeThenLoginStoresSessionAndOpensHome() throws Exception {
        // The code reply is given as a full body with iRet 1 and an info text.
        backend.answers.put("/schedule/phone/code", "{\"iRet\":\"1\",\"info\":\"已发送\",\"data\":{}}");
        backend.answer("/schedule/auth", "{\"token\":\"tk-1\","
                + "\"user\":{\"id\":\"7\",\"name\":\"王\",\"phone\":\"13800138000\",\"role\":\"perform\"}}");
        backend.answer("/market/zhuge/pages", "{\"list\":[{\"page\":\"tool\"},{\"page\":\"progress\"}]}");

        assertEquals("请输入手机号", String.valueOf(login.phoneEdit.getHint()));
        assertEquals("请输入验证码", String.valueOf(login.verCodeEdit.getHint()));
        login.phoneEdit.setText("13800138000");
        ScreenTestSupport.tap(login.findViewById(R.id.tv_btn_version_code));
        RecordedRequest code = backend.request("/schedule/phone/code");
        // The code request sends exactly the phone and type login, with no other field.
        assertEquals("phone=13800138000&type=login", code.getBody().readUtf8());
        assertFalse("phone is locked while the code counts down", login.phoneEdit.isEnabled());

        login.verCodeEdit.setText("4321");
        // The agreement box has to be ticked before submit; without it the screen stops with the
        // agreement toast, as the third test shows.
        ScreenTestSupport.tap(login.findViewById(R.id.checkbox_login));
        ScreenTestSupport.tap(login.findViewById(R.id.tv_submit));
        String form = backend.request("/schedule/auth").getBody().readUtf8();
        // Only the start is compared because more fields follow the code.
        assertTrue(form, form.startsWith("phone=13800138000&type=login&code=4321&"));

        Intent home = waitForStartedActivity(login);
        assertNotNull("home page not opened", home);
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
        // The pages request is made after the login, and its reply sets the tabs.
        assertNotNull(backend.request("/market/zhuge/pages"));
        assertEquals("tk-1", LoginSession.getToken());
        assertEquals("perform", RoleAppManager.getRole());
        // The first tab follows the order of the pages reply: tool then progress gives tool.
        assertEquals("tool", RoleAppManager.getUserTab().list.get(0).page);
        // The login screen finishes once home is opened.
        assertTrue(login.isFinishing());
    }

    @Test
    public void refusedLoginKeepsNoSessionAndStays() throws Exception {
        // A body with iRet 0 is a refusal, and its info text is the toast checked below.
        backend.answers.put("/schedule/auth", "{\"iRet\":\"0\",\"info\":\"验证码错误\"}");
        login.phoneEdit.setText("13800138000");
        login.verCodeEdit.setText("0000");
        ScreenTestSupport.tap(login.findViewById(R.id.checkbox_login));
        ScreenTestSupport.tap(login.findViewById(R.id.tv_submit));
        assertNotNull(backend.request("/schedule/auth"));
        assertToast("验证码错误");
        // A refused login starts no screen and stores no session.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(LoginSession.isLoggedIn());
        assertFalse(login.isFinishing());
    }

    @Test
    public void anEmptyPhoneOrCodeOrNoAgreementGivesItsToastAndSendsNothing() throws Exception {
        // The checks run in a fixed order. With no phone, the phone toast comes first; with a
        // phone but no agreement, the agreement toast comes before the code one.
        ScreenTestSupport.tap(login.findViewById(R.id.tv_btn_version_code));
        assertToast(login.getString(R.string.Please_enter_your_mobile_number));

        login.phoneEdit.setText("13800138000");
        ScreenTestSupport.tap(login.findViewById(R.id.tv_submit));
        assertToast(login.getString(R.string.Please_agree_to_the_service_terms_and_privacy_policy));

        ScreenTestSupport.tap(login.findViewById(R.id.checkbox_login));
        ScreenTestSupport.tap(login.findViewById(R.id.tv_submit));
        assertToast(login.getString(R.string.Please_enter_the_verification_code));

        // A seven-digit phone passes the empty checks but fails the format check.
        login.phoneEdit.setText("1380013");
        login.verCodeEdit.setText("4321");
        ScreenTestSupport.tap(login.findViewById(R.id.tv_submit));
        assertToast(login.getString(R.string.Please_enter_the_correct_mobile_number));
        // None of the four attempts, the code button included, reached the backend.
        assertTrue("sent " + backend.requests, backend.requests.isEmpty());
    }

    @Test
    public void weChatCodeWithoutAnAccountOpensBindingAndBindingLogsIn() throws Exception {
        // This reply carries WeChat identity but no token or user, which is the no-account case
        // that leads to binding.
        backend.answer("/wechat/login", "{\"wechat_info\":{\"openid\":\"o-1\",\"unionid\":\"u-1\",\"nickname\":\"小王\",\"avatar\":\"a.png\"}}");
        backend.answer("/wechat/bind", "{\"user_info\":{\"token\":\"tk-9\",\"user\":{\"id\":\"9\",\"role\":\"market\"}}}");
        backend.answer("/market/zhuge/pages", "{\"list\":[{\"page\":\"order\"},{\"page\":\"tool\"}]}");

        // WeChat answers the auth request by starting the app's WXEntryActivity; the SDK hands its
        // response to onResp (the SDK's own check of WeChat's signature cannot pass off a device)
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // The SDK response is built by hand, with ERR_OK and the code that the login request must
        // forward.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-code-1";
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
        // The WeChat code is the first field of the login form.
        assertTrue(backend.request("/wechat/login").getBody().readUtf8().startsWith("code=wx-code-1"));

        // The binding intent comes from the login screen built in setUp, not from the WeChat entry
        // screen, with status value 2.
        Intent bind = waitForStartedActivity(login);
        assertEquals("2", bind.getStringExtra(LoginActivity.LOGIN_STATUS_KEY));
        // Binding reuses LoginActivity, built from that intent so it shows its bind-phone title.
        LoginActivity binding = Robolectric.buildActivity(LoginActivity.class, bind).setup().get();
        assertNotNull(ScreenTestSupport.findText(binding.getWindow().getDecorView(), binding.getString(R.string.Bind_mobile_number)));
        binding.phoneEdit.setText("13800138000");
        binding.verCodeEdit.setText("5678");
        ScreenTestSupport.tap(binding.findViewById(R.id.checkbox_login));
        ScreenTestSupport.tap(binding.findViewById(R.id.tv_submit));
        String form = backend.request("/wechat/bind").getBody().readUtf8();
        assertTrue(form, form.startsWith("phone=13800138000&type=login&code=5678&"));
        // The bind form carries the unionid and openid from the WeChat login reply.
        assertTrue(form, form.contains("unionid=u-1&openid=o-1"));

        Intent home = waitForStartedActivity(binding);
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("tk-9", LoginSession.getToken());
        // The role comes from the bind reply's user, market here rather than the perform used
        // elsewhere.
        assertEquals("market", RoleAppManager.getRole());
    }
}
