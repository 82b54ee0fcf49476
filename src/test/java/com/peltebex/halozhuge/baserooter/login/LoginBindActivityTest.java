/*
 * Covers LoginBindActivity opened through startBind with STATUS_BIND and a WeChatData holding
 * openid and unionid. In the first test it requests a code on /ver/code, submits to /login/auth,
 * then finishes and starts the home page with the returned token stored. In the second test a 500
 * reply to the submit must close the loading dialog and leave the screen open. Each test starts
 * signed out and releases the login manager afterwards.
 */
package com.peltebex.halozhuge.baserooter.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.homepage.HomePageActivity;
import com.peltebex.halozhuge.wxapi.bean.WeChatData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.config4.LoginManager;
import app.config4.LoginSession;

/** The legacy (deprecated) SMS binding screen, opened by its own startBind: code, binding, home. */
@RunWith(RobolectricTestRunner.class)
public class LoginBindActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before
    public void setUp() throws Exception {
        backend.setUp();
        LoginSession.logout(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        backend.tearDown();
        LoginManager.getInstance().release();
    }

    @Test
    public void bindingAPhoneToTheWeChatAccountLogsInAndOpensHome() throws Exception {
        // The token and user sit under user_info in this reply.
        backend.answer("/login/auth", "{\"user_info\":{\"token\":\"tk-5\",\"user\":{\"id\":\"5\",\"role\":\"market\"}}}");
        backend.answer("/market/zhuge/pages", "{\"list\":[{\"page\":\"order\"},{\"page\":\"tool\"}]}");
        WeChatData weChat = new WeChatData();
        weChat.openid = "o-2";
        weChat.unionid = "u-2";
        // The screen opens through a host that calls startBind, so it receives the intent
        // startBind builds from the status and WeChat data.
        LoginBindActivity bind = ScreenTestSupport.open(LoginBindActivity.class,
                host -> LoginBindActivity.startBind(host, LoginBindActivity.STATUS_BIND, weChat));
        // The fields are touched only once the bind title is on screen.
        assertNotNull(ScreenTestSupport.waitForText(bind, "手机号绑定"));

        assertEquals("请输入手机号", String.valueOf(((EditText) bind.findViewById(R.id.et_phone)).getHint()));
        assertEquals("请输入验证码", String.valueOf(((EditText) bind.findViewById(R.id.et_ver_code)).getHint()));
        ((EditText) bind.findViewById(R.id.et_phone)).setText("13900001111");
        ScreenTestSupport.tap(bind.findViewById(R.id.tv_btn_version_code));
        // The code request has the same body as on LoginActivity but goes to /ver/code.
        assertEquals("phone=13900001111&type=login", backend.request("/ver/code").getBody().readUtf8());

        ((EditText) bind.findViewById(R.id.et_ver_code)).setText("2468");
        // Unlike LoginActivity, no agreement box is ticked before submit.
        ScreenTestSupport.tap(bind.findViewById(R.id.tv_submit));
        String form = backend.request("/login/auth").getBody().readUtf8();
        // The WeChat ids follow the code, with unionid before openid.
        assertTrue(form, form.startsWith("phone=13900001111&type=login&code=2468&unionid=u-2&openid=o-2"));
        // The test waits for the screen to finish and only then reads the started home intent.
        assertTrue(ScreenTestSupport.waitFor(bind::isFinishing));
        Intent home = shadowOf(bind).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("tk-5", LoginSession.getToken());
    }

    @Test
    public void aFailedBindingClosesItsLoadingDialog() throws Exception {
        // A plain 500 status is the failed binding.
        backend.answerStatus("/login/auth", 500);
        WeChatData weChat = new WeChatData();
        weChat.openid = "o-3";
        weChat.unionid = "u-3";
        LoginBindActivity bind = ScreenTestSupport.open(LoginBindActivity.class,
                host -> LoginBindActivity.startBind(host, LoginBindActivity.STATUS_BIND, weChat));
        assertNotNull(ScreenTestSupport.waitForText(bind, "手机号绑定"));
        ((EditText) bind.findViewById(R.id.et_phone)).setText("13900002222");
        ((EditText) bind.findViewById(R.id.et_ver_code)).setText("1357");
        ScreenTestSupport.tap(bind.findViewById(R.id.tv_submit));
        // The loading dialog exists right after submit, while the reply is still pending.
        assertNotNull(bind.loadingDialog);
        backend.waitForQuiet();
        // Once the backend is quiet, the failure must have dismissed the dialog.
        assertFalse(bind.loadingDialog.isShowing());
        // A failed binding leaves the screen open.
        assertFalse(bind.isFinishing());
    }
}
