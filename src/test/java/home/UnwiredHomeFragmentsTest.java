package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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

import ok.ChannelTabsFragment;

/**
 * The home fragments nothing in the app adds (customer status, proposal builder, sales rank, search,
 * recommendations, plan tabs, empty; the channel's content and traffic tabs): hosted from their own newInstance.
 * The recommendations page shows the server's sections and a card opens its detail; a search that finds nothing
 * shows its page; the content and traffic tabs show their figures.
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

    @Test
    public void aSearchThatFindsNothingShowsThePageInTheListsPlace() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SearchFragment search = (SearchFragment) SearchFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, search).commitNow();
        assertNotNull(backend.request("/market/search/v3"));
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(host, "暂无数据"));
        assertFalse(search.recyclerView.isShown());
    }

    @Test
    public void contentAndTrafficTabsShowTheirFiguresAndAPullWithNoneLeftShowsThePage() throws Exception {
        backend.answer("/market/task/content/home", "[{\"title\":\"笔记数\",\"remark\":\"本月\",\"numerical\":\"30\"}]");
        backend.answer("/market/task/flow/home", "[{\"title\":\"曝光量\",\"remark\":\"本月\",\"numerical\":\"900\"}]");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChannelTabsFragment tabs = (ChannelTabsFragment) ChannelTabsFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tabs).commitNow();
        ScreenTestSupport.shown(ScreenTestSupport.rowOf(ScreenTestSupport.waitForShownText(host, "笔记数")));

        // on each tab a pull that finds no figure left shows the page in the list's place, with room and no old row
        backend.answer("/market/task/content/home", "[]");
        ScreenTestSupport.pullDown(ScreenTestSupport.findText(tabs.fragments.get(0).getView(), "笔记数"));
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(host, "暂无相关数据"));
        assertNull(ScreenTestSupport.findText(tabs.fragments.get(0).getView(), "笔记数"));
        ScreenTestSupport.tapClickableAncestor(ScreenTestSupport.findText(tabs.indicator, "流量"));
        ScreenTestSupport.shown(ScreenTestSupport.rowOf(ScreenTestSupport.waitForShownText(host, "曝光量")));
        backend.answer("/market/task/flow/home", "[]");
        ScreenTestSupport.pullDown(ScreenTestSupport.findText(tabs.fragments.get(1).getView(), "曝光量"));
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(host, "暂无相关数据"));
        assertNull(ScreenTestSupport.findText(tabs.fragments.get(1).getView(), "曝光量"));
    }

    @Test
    public void theOlderCalendarsTakeTheOwnToggleBeforeAMonthHasLoaded() throws Exception {
        backend.answers.put("/schedule/travel/all/order/month/v3", "{\"iRet\":\"0\",\"info\":\"稍后再试\"}");
        for (androidx.fragment.app.Fragment calendar : new androidx.fragment.app.Fragment[]{HomeCalendarFragment.newInstance(), HomeCalendarFragment2.newInstance()}) {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, calendar).commitNow();
            backend.waitForQuiet(); // the first month was turned away, so no month is loaded
            ScreenTestSupport.tap(host.findViewById(com.peltebex.halozhuge.R.id.ll_check));
            // the day list is redrawn from no month, and the month is asked again for the user's own orders
            assertNotNull(backend.requestWith(null, "/schedule/travel/all/order/month/v3", "is_owner=1"));
            backend.waitForQuiet();
            backend.requests.clear();
        }
    }
}
