/*
 * Binds one HomeToolItem through HomeToolAdapter, clicks its row and inspects the Intent that the
 * tap started. Page keys map to screens and extras. Poster and video share MarketingActivity with
 * different tab indexes. Reservation keys pass the key and title through. trust_point sends a
 * fixed label. car_location goes to the action listener, and an unknown key starts nothing.
 */
package app.binder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.execute.reservation.BusReservationListActivity;
import com.peltebex.halozhuge.homepage.bean.HomeToolItem;
import com.peltebex.halozhuge.marketing.market.MarketingActivity;
import com.peltebex.halozhuge.tool.DkpListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.config4.LoginSession;
import me.drakeet.multitype.MultiTypeAdapter;

/** A home tool tile, bound and tapped as the home grid does, opens the screen its page key names. */
@RunWith(RobolectricTestRunner.class)
public class HomeToolAdapterTest {
    /**
     * Each test gets a fresh host Activity; its shadow records what it starts.
     */
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The user is logged in with no role, uuid or name, so tiles that check for a session find
        // one.
        ScreenTestSupport.logIn(ScreenTestSupport.user(null, null, null));
    }

    @After
    public void tearDown() {
        LoginSession.logout(activity);
    }

    /**
     * Builds a one-item MultiTypeAdapter, creates and binds the holder directly without laying out
     * the RecyclerView, and returns the next started Intent, or null if none.
     */
    private Intent tap(HomeToolAdapter binder, String page, String title) {
        HomeToolItem tool = new HomeToolItem();
        tool.page = page;
        tool.title = title;
        MultiTypeAdapter adapter = new MultiTypeAdapter(Collections.singletonList(tool));
        adapter.register(HomeToolItem.class, binder);
        RecyclerView grid = new RecyclerView(activity);
        grid.setLayoutManager(new LinearLayoutManager(activity));
        // The grid serves only as the parent for inflation, and no adapter is set on it.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        holder.itemView.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void tappingAToolOpensTheScreenItsPageNames() {
        // poster/images/article/video share one screen, told apart by the tab index
        Intent poster = tap(new HomeToolAdapter(), "poster", "海报");
        assertEquals(MarketingActivity.class.getName(), poster.getComponent().getClassName());
        // The poster tile opens tab 0, and the video tile below opens tab 3 of the same screen.
        assertEquals(0, poster.getIntExtra("index", -1));
        assertEquals(3, tap(new HomeToolAdapter(), "video", "视频").getIntExtra("index", -1));

        // paired keys pass the page key on, with the tile title
        Intent car = tap(new HomeToolAdapter(), "guest_car_reserve", "司机预约");
        assertEquals(BusReservationListActivity.class.getName(), car.getComponent().getClassName());
        assertEquals("guest_car_reserve", car.getStringExtra("page"));
        assertEquals("司机预约", car.getStringExtra("title"));

        // dkp and trust_point pass a fixed label instead of the title
        Intent trust = tap(new HomeToolAdapter(), "trust_point", "诚信分");
        assertEquals(DkpListActivity.class.getName(), trust.getComponent().getClassName());
        // The fixed label replaces the tile title "诚信分".
        assertEquals("诚信", trust.getStringExtra("page_type"));

        // car_location goes to the listener; an unknown key does nothing
        List<String> actions = new ArrayList<>();
        HomeToolAdapter binder = new HomeToolAdapter();
        // Records "page|first extra" for each listener call, so the assertion can check both the
        // item and what was passed along.
        binder.setActionListener((item, extras) -> actions.add(((HomeToolItem) item).page + "|" + extras[0]));
        // A tile handled by the listener starts no Activity, so tap returns null.
        assertNull(tap(binder, "car_location", "车辆位置"));
        assertEquals(Collections.singletonList("car_location|car_location"), actions);
        assertNull(tap(new HomeToolAdapter(), "no_such_tool", "x"));
    }
}
