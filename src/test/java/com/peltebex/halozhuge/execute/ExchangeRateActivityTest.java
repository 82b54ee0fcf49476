/*
 * Checks the exchange rate tool. The country endpoint fills the currency list. Entering an amount
 * and pressing done sends it to the rate endpoint with CNY as from, and the amounts returned for
 * each currency are then shown.
 */
package com.peltebex.halozhuge.execute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

/** Exchange rate (tool tab "exchange_rate" → ExchangeRateActivity): lists the currencies, converts the typed amount. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeRateActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void convertsTheTypedAmountIntoEachCurrency() throws Exception {
        // CNY comes first, and the rate request below sends it as the source currency.
        backend.answer("/market/travel/tool/exchange/country", "{\"country\":[{\"code\":\"CNY\",\"name\":\"人民币\"},"
                + "{\"code\":\"USD\",\"name\":\"美元\"},{\"code\":\"JPY\",\"name\":\"日元\"}]}");
        // Rates are keyed by target code, so for an amount of 100 the USD and JPY rows show 14.10
        // and 2100.00.
        backend.answer("/market/travel/tool/exchange/rate", "{\"rate\":[{\"to\":\"USD\",\"amount\":\"14.10\"},"
                + "{\"to\":\"JPY\",\"amount\":\"2100.00\"}]}");
        ExchangeRateActivity activity = ScreenTestSupport.open(ExchangeRateActivity.class,
                ScreenTestSupport.tool("exchange_rate", "汇率"));

        assertNotNull(ScreenTestSupport.waitForText(activity, "人民币"));
        assertNotNull(ScreenTestSupport.waitForText(activity, "美元"));
        assertNotNull(ScreenTestSupport.waitForText(activity, "日元"));

        EditText amount = activity.findViewById(R.id.edit_amount);
        assertEquals("请输入金额", String.valueOf(amount.getHint()));
        amount.setText("100");
        // The done action is what sends the rate request checked below.
        amount.onEditorAction(EditorInfo.IME_ACTION_DONE);

        RecordedRequest rate = backend.request("/market/travel/tool/exchange/rate");
        HttpUrl form = ScreenTestSupport.formFields(rate);
        assertEquals("CNY", form.queryParameter("from"));
        assertEquals("100", form.queryParameter("amount"));
        assertNotNull(ScreenTestSupport.waitForText(activity, "14.10"));
        assertNotNull(ScreenTestSupport.waitForText(activity, "2100.00"));
    }
}
