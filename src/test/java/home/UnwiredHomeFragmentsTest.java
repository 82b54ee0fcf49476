package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.FragmentActivity;

import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.plan.PlanDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The home fragments nothing in the app adds (customer status, proposal builder, sales rank, search,
 * recommendations, plan tabs, empty): hosted from their own newInstance. The recommendations page
 * shows the server's sections and a card opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class UnwiredHomeFragmentsTest {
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
    public void recommendedServicesShowTheirSectionsAndACardOpensThePlan() throws Exception {
        backend.answer("/market/recommend/service", "{\"list\":[{\"id\":\"r1\",\"title\":\"热门婚礼\",\"record\":["
                + "{\"id\":\"p1\",\"name\":\"海岛婚礼\",\"type\":\"plan\"},{\"id\":\"p2\",\"name\":\"草坪婚礼\",\"type\":\"plan\"}]}]}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, HomeFragment.newInstance(2)).commitNow();
        assertNotNull(ScreenTestSupport.waitForText(host, "热门婚礼"));
        assertNotNull(ScreenTestSupport.waitForText(host, "海岛婚礼"));
        assertNotNull(backend.request("/market/recommend/service"));

        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.findText(host.getWindow().getDecorView(), "海岛婚礼")));
        assertEquals(PlanDetailActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
