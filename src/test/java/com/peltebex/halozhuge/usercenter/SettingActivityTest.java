/*
 * Opens settings the way a user reaches them, from the home screen's Data tab. The tests check the
 * profile, the order-taking switch, about us, switching version, clearing the cache and logging
 * out. setUp logs in the planner user, allows the tool and statistics pages and answers the
 * start-page ad path, since each test opens the home screen first. The login state is released
 * after the backend is torn down, so the user does not carry over into the next test.
 */
package com.peltebex.halozhuge.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.baserooter.login.bean.UserBean;
import com.peltebex.halozhuge.baserooter.login.LoginActivity;
import com.peltebex.halozhuge.homepage.HomePageActivity;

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

/** Settings, opened from the Data tab: the user, pausing order taking, about us and logout. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before
    public void setUp() throws Exception {
        // The planner's name and phone are the texts the settings screen is expected to show.
        UserBean planner = ScreenTestSupport.user("perform", null, "王策划");
        planner.phone = "13800001111";
        backend.setUp(planner);
        ScreenTestSupport.allowPages("[{\"page\":\"tool\"},{\"page\":\"statistics\"}]");
        backend.answer("/market/ad/start/page", "{\"status\":\"0\"}");
    }

    @After
    public void tearDown() throws Exception {
        backend.tearDown();
        LoginManager.getInstance().release();
    }

    /**
     * Checks that the settings icon really targets SettingActivity before building it from that
     * intent, since a started activity does not run on its own.
     */
    private SettingActivity openFromDataTab() {
        HomePageActivity home = ScreenTestSupport.openHomeTab("数据");
        ScreenTestSupport.tap(home.findViewById(R.id.iv_setting));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    @Test
    public void pausingOrderTakingAsksThenSendsTheNewStatus() throws Exception {
        // Online status 1 shows the order switch as on, and the expo gift sale status 0 leaves the
        // on-site switch off.
        backend.answer("/market/online/status", "{\"status\":\"1\",\"close_info\":\"暂停后不再派单\"}");
        backend.answer("/market/wedding/expo/gift/sale/status", "{\"status\":\"0\"}");
        SettingActivity settings = openFromDataTab();
        assertNotNull(ScreenTestSupport.waitForText(settings, "王策划"));
        assertNotNull(ScreenTestSupport.findText(settings.getWindow().getDecorView(), "13800001111"));
        assertTrue(ScreenTestSupport.waitFor(() -> settings.takeOrderSwitch.isSelected()));
        assertFalse(settings.onSiteOrderSwitch.isSelected());
        assertNotNull(ScreenTestSupport.findText(settings.getWindow().getDecorView(), "现场接单"));
        ScreenTestSupport.shown(ScreenTestSupport.findText(settings.updateVersionLayout, "检查更新"));

        // The same path now answers the PUT with iRet 1; its info becomes the toast and its
        // data.status of 0 turns the switch off.
        backend.answers.put("/market/online/status", "{\"iRet\":\"1\",\"info\":\"已暂停接单\",\"data\":{\"status\":\"0\"}}");
        ScreenTestSupport.tap(settings.takeOrderSwitch);
        ScreenTestSupport.confirmMaterialDialog(); // 确认暂停接单？
        RecordedRequest put = backend.requestWith(null, "/market/online/status", "status=0");
        assertEquals("PUT", put.getMethod());
        // Pausing is a PUT whose form body is only status=0.
        assertEquals("status=0", put.getBody().readUtf8());
        assertTrue(ScreenTestSupport.waitFor(() -> !settings.takeOrderSwitch.isSelected()));
        assertEquals("已暂停接单", ShadowToast.getTextOfLatestToast());

        ScreenTestSupport.tap(settings.aboutUsLayout);
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());
        Activity aboutUs = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        // The about screen shows the version label.
        assertNotNull(ScreenTestSupport.findText(aboutUs.getWindow().getDecorView(), "Version "));
    }

    @Test
    public void switchingTheVersionClosesTheHomePageAndStartsAgain() throws Exception {
        // A manager login replaces the planner from setUp, and the settings screen shows the
        // manager's name.
        ScreenTestSupport.logIn(ScreenTestSupport.user("manager", null, "王经理"));
        HomePageActivity home = ScreenTestSupport.openHomeTab("数据");
        ScreenTestSupport.tap(home.findViewById(R.id.iv_setting));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertNotNull(ScreenTestSupport.waitForText(settings, "王经理"));
        ScreenTestSupport.tap(settings.setExchangeLayout);
        ScreenTestSupport.confirmMaterialDialog();
        assertTrue(settings.isFinishing());
        // Confirming the switch closes settings at once, and the home screen closes shortly after,
        // hence the wait.
        assertTrue(ScreenTestSupport.waitFor(home::isFinishing));
    }

    @Test
    public void clearingTheCacheEmptiesItAndLogoutEndsTheSession() throws Exception {
        // A 4096-byte file in the app cache gives the cache size something to clear before it
        // drops to 0KB.
        java.nio.file.Files.write(new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "old.bin").toPath(), new byte[4096]);
        SettingActivity settings = openFromDataTab();
        ScreenTestSupport.tapClickableAncestor(ScreenTestSupport.findText(settings.clearCacheLayout, "清除缓存"));
        ScreenTestSupport.confirmMaterialDialog();
        assertEquals("0KB", settings.clearCacheSizeView.getText().toString());
        ScreenTestSupport.tap(ScreenTestSupport.findText(settings.logoutView, "退出登录"));
        ScreenTestSupport.confirmMaterialDialog();
        assertFalse(LoginSession.isLoggedIn());
        // Logging out ends the session, starts the login screen and closes settings.
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }
}
