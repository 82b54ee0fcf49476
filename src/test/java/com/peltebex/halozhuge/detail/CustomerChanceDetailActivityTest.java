package com.peltebex.halozhuge.detail;

import static org.junit.Assert.assertNotNull;

import com.peltebex.halozhuge.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A customer (customer list row → CustomerChanceDetailActivity): loads the chance by id and shows the customer. */
@RunWith(RobolectricTestRunner.class)
public class CustomerChanceDetailActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void showsTheCustomerOfTheChance() throws Exception {
        backend.answer("/chance/detail/c9", "{\"customer_name\":\"张三\",\"phone\":\"13800000000\",\"sale_status\":\"1\"}");
        CustomerChanceDetailActivity activity = ScreenTestSupport.open(CustomerChanceDetailActivity.class,
                host -> CustomerChanceDetailActivity.launch(host, "c9"));

        assertNotNull(backend.request("/chance/detail/c9"));
        assertNotNull(ScreenTestSupport.waitForText(activity, "13800000000"));
    }
}
