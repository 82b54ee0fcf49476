/*
 * Checks ActivityNavigator.startLoginCheckedActivity both without a session and with one. Without
 * a session, it should start LoginActivity carrying the requested Intent. After a login, the same
 * call should start the target directly.
 */
package app.config4;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.baserooter.login.LoginActivity;
import com.peltebex.halozhuge.homepage.HomePageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A screen that needs a session opens the login screen instead while there is none. */
@RunWith(RobolectricTestRunner.class)
public class ActivityNavigatorTest {
    /**
     * JUnit builds a new test instance, and so a new host, for each test method.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void tearDown() {
        LoginSession.logout(host);
    }

    @Test
    public void loginCheckedScreenOpensLoginWithoutSessionAndItselfWithOne() {
        // The session is cleared first, so the first call cannot find a login left by another
        // test.
        LoginSession.logout(host);
        Intent target = new Intent(host, HomePageActivity.class);
        ActivityNavigator.startLoginCheckedActivity(host, target, true);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        // The login screen receives the original Intent under "targetIntent", so it can open it
        // after a successful login.
        Intent carried = started.getParcelableExtra("targetIntent");
        assertEquals(HomePageActivity.class.getName(), carried.getComponent().getClassName());

        // Saves a session for user 5, with no role, uuid or name.
        ScreenTestSupport.logIn(ScreenTestSupport.user(null, null, null));
        ActivityNavigator.startLoginCheckedActivity(host, target, true);
        assertEquals(HomePageActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
