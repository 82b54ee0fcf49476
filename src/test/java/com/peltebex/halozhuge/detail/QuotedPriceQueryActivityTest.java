/*
 * Opens the quotation query screen from its tool tile with canned offers, notices and one hotel
 * section, checks what it shows, then follows its three ways out: more hotels, more offers and
 * level notes. Robolectric only records a started activity, so each follow-up screen is built from
 * the intent the query screen recorded.
 */
package com.peltebex.halozhuge.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Quotation query (tool tile quotation_inquiry): offers, notes and hotels; more hotels, more offers, level notes. */
@RunWith(RobolectricTestRunner.class)
public class QuotedPriceQueryActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void showsOffersAndHotelsAndOpensMoreHotelsMoreOffersAndLevelNotes() throws Exception {
        // Three discounts and one notice; the first discount and the notice are expected on the
        // main screen.
        backend.answer("/market/hotel/quote", "{\"discount\":[{\"id\":\"d1\",\"content\":\"十月婚宴九折\"},{\"id\":\"d2\",\"content\":\"送香槟塔\"},{\"id\":\"d4\",\"content\":\"婚车八折\"}],"
                + "\"notice\":[{\"id\":\"n1\",\"content\":\"报价含服务费\"}]}");
        StringBuilder hotels = new StringBuilder();
        // Builds seven hotels, h1 to h7, each with subtitle A级酒店 plus its number; the comma goes
        // before every entry but the first so the JSON array stays valid.
        for (int i = 1; i <= 7; i++) {
            hotels.append(i > 1 ? "," : "").append("{\"id\":\"h").append(i).append("\",\"name\":\"酒店").append(i)
                    .append("\",\"subtitle\":\"A级酒店").append(i).append("\",\"type\":\"hotel\"}");
        }
        // One hotel section named 婚宴酒店 holding those seven, plus two level remarks, A级 and B级,
        // that the level screen must show.
        backend.answer("/market/travel/order/enquiry/hotel", "{\"list\":[{\"id\":\"1\",\"name\":\"婚宴酒店\",\"list\":[" + hotels + "]}],"
                + "\"level_remark\":[{\"id\":\"l1\",\"title\":\"A级\",\"list\":[{\"id\":\"a\",\"subtitle\":\"五星\",\"content\":\"五星级酒店\"}]},"
                + "{\"id\":\"l2\",\"title\":\"B级\",\"list\":[{\"id\":\"b\",\"subtitle\":\"四星\",\"content\":\"四星级酒店\"}]}]}");
        QuotedPriceQueryActivity activity = ScreenTestSupport.open(QuotedPriceQueryActivity.class,
                ScreenTestSupport.tool("quotation_inquiry", "报价查询"));

        assertNotNull(ScreenTestSupport.waitForText(activity, "十月婚宴九折"));
        assertNotNull(ScreenTestSupport.waitForText(activity, "报价含服务费"));
        assertEquals("1", backend.request("/market/travel/order/enquiry/hotel").getRequestUrl().queryParameter("only_hotel"));
        androidx.recyclerview.widget.RecyclerView sections = activity.findViewById(R.id.recyclerView);
        // The hotel section lies past the first rows, so each poll scrolls to the last adapter
        // item until a bound view holds its title.
        assertTrue(ScreenTestSupport.waitFor(() -> { // scrolled down to the hotels, as a user would
            sections.scrollToPosition(sections.getAdapter().getItemCount() - 1);
            return ScreenTestSupport.findText(sections, "婚宴酒店") != null;
        }));
        android.view.View hotelSection = ScreenTestSupport.rowOf(ScreenTestSupport.findText(sections, "婚宴酒店"));
        // The section's tv_more starts the more-hotels screen, whose recorded intent is then built
        // into that screen.
        ScreenTestSupport.tap(hotelSection.findViewById(R.id.tv_more));
        Intent more = shadowOf(activity).getNextStartedActivity();
        QuotedPricePlaceMoreActivity allHotels = Robolectric.buildActivity(QuotedPricePlaceMoreActivity.class, more).setup().get();
        // A级酒店7 is the last hotel's subtitle, so seeing it shows the whole section reached that
        // screen.
        assertNotNull(ScreenTestSupport.waitForText(allHotels, "A级酒店7"));

        android.view.View offers = ScreenTestSupport.rowOf(ScreenTestSupport.waitForText(activity, "优惠活动"));
        ScreenTestSupport.tap(offers.findViewById(R.id.tv_more));
        // Answered after the tap but before the more-offers screen is built and asks for it; d3
        // exists only here, so 周末加赠灯光 proves that screen shows its own answer and not the quote's
        // discounts.
        backend.answer("/market/hotel/activity", "{\"list\":[{\"id\":\"d1\",\"content\":\"十月婚宴九折\"},{\"id\":\"d3\",\"content\":\"周末加赠灯光\"}]}");
        QuotedPriceDiscountMoreActivity allOffers = Robolectric.buildActivity(QuotedPriceDiscountMoreActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("discount", backend.request("/market/hotel/activity").getRequestUrl().queryParameter("type"));
        assertNotNull(ScreenTestSupport.waitForText(allOffers, "周末加赠灯光"));

        // The title bar's right image opens the level notes screen.
        ScreenTestSupport.tap(activity.rightImageView);
        QuotedPriceQueryLevelDescActivity levels = Robolectric.buildActivity(QuotedPriceQueryLevelDescActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertNotNull(ScreenTestSupport.waitForText(levels, "B级"));
    }
}
