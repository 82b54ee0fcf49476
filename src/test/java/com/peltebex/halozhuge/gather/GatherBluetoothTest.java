/*
 * Checks the two Bluetooth screens against Robolectric's shadow adapter. The master starts
 * discovery, receives device-found broadcasts, shows a toast when discovery finishes and
 * unregisters its receiver on destroy. The member names the adapter after the user's uuid, asks to
 * be discoverable for 600 seconds and starts one BLE advertisement once that is granted. With
 * Bluetooth off, each screen first asks to enable it and goes on after an RESULT_OK result; before
 * each test permissions are granted and the adapter is enabled unless the test turns it off.
 */
package com.peltebex.halozhuge.gather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.baserooter.login.bean.UserBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.config4.UserInfoStore;

/** Bluetooth test screens (opened by their own start): the master scans for devices, the member makes itself visible. */
@RunWith(RobolectricTestRunner.class)
public class GatherBluetoothTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();
    /**
     * The screens run in this application, so broadcasts sent on it reach the receivers they
     * registered.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before public void setUp() throws Exception {
        backend.setUp();
        // Granted up front so neither screen stops at a permission request; the set covers
        // location and the runtime Bluetooth scan, connect and advertise permissions.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void masterScansAndReportsTheEndOfTheSearch() throws Exception {
        GatherMasterActivity master = ScreenTestSupport.open(GatherMasterActivity.class, GatherMasterActivity::start);
        // The test waits until the screen has set its bluetoothAdapter before checking discovery.
        ScreenTestSupport.waitFor(() -> master.bluetoothAdapter != null);
        assertTrue(master.bluetoothAdapter.isDiscovering());
        for (String address : new String[]{"00:11:22:33:44:01", "00:11:22:33:44:02"}) {
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
            // Two found-device broadcasts arrive before the finish broadcast.
            app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        }
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        ScreenTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The finish broadcast ends with this prompt shown as a toast.
        assertEquals("选择要配对的蓝牙设备", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void masterLetsGoOfItsSearchReceiverWhenClosed() throws Exception {
        // Built through an ActivityController rather than open, so the test can drive the
        // lifecycle through to destroy.
        ActivityController<GatherMasterActivity> screen = Robolectric.buildActivity(GatherMasterActivity.class,
                ScreenTestSupport.startedBy(GatherMasterActivity::start)).setup();
        GatherMasterActivity master = screen.get();
        ScreenTestSupport.waitFor(() -> master.bluetoothAdapter != null);
        Intent finished = new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // The discovery receiver must be registered for ACTION_DISCOVERY_FINISHED while the screen
        // lives and must be gone after destroy.
        assertTrue(shadowOf(app).getReceiversForIntent(finished).contains(master.discoveryReceiver));
        screen.pause().stop().destroy();
        assertFalse(shadowOf(app).getReceiversForIntent(finished).contains(master.discoveryReceiver));
    }

    @Test
    public void masterWithBluetoothOffSearchesOnceItIsTurnedOn() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        GatherMasterActivity master = ScreenTestSupport.open(GatherMasterActivity.class, GatherMasterActivity::start);
        ScreenTestSupport.waitFor(() -> master.bluetoothAdapter != null);
        // With the adapter off, the screen asks for ACTION_REQUEST_ENABLE for a result instead of
        // discovering.
        ShadowActivity.IntentForResult enable = shadowOf(master).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true); // the user accepts
        // The result arrives after the adapter has been enabled, and discovery must then be
        // running.
        shadowOf(master).receiveResult(enable.intent, Activity.RESULT_OK, null);
        assertTrue(master.bluetoothAdapter.isDiscovering());
    }

    @Test
    public void memberTakesItsUserNameAndAsksToBeVisible() throws Exception {
        // The uuid is saved before the member opens; u7 must become the adapter name peltebex_u7.
        UserBean user = UserInfoStore.getUserInfo(app);
        user.uuid = "u7";
        UserInfoStore.saveUserInfo(app, user);
        GatherMemberActivity member = ScreenTestSupport.open(GatherMemberActivity.class, GatherMemberActivity::start);
        ScreenTestSupport.waitFor(() -> member.bluetoothAdapter != null);
        assertEquals("peltebex_u7", BluetoothAdapter.getDefaultAdapter().getName());
        ShadowActivity.IntentForResult asked = shadowOf(member).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, asked.intent.getAction());
        assertEquals(600, asked.intent.getIntExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0));
        // For a discoverable request the granted result code is the duration, 600, not RESULT_OK;
        // with it the member must start exactly one BLE advertisement.
        shadowOf(member).receiveResult(asked.intent, 600, null);
        assertEquals(1, shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeAdvertiser()).getAdvertisementRequestCount());
    }

    @Test
    public void memberWithBluetoothOffAsksToBeVisibleOnceItIsTurnedOn() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        GatherMemberActivity member = ScreenTestSupport.open(GatherMemberActivity.class, GatherMemberActivity::start);
        ScreenTestSupport.waitFor(() -> member.bluetoothAdapter != null);
        ShadowActivity.IntentForResult enable = shadowOf(member).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true); // the user accepts
        shadowOf(member).receiveResult(enable.intent, Activity.RESULT_OK, null);
        // After the enable result the member goes on to the same discoverable request it makes
        // when Bluetooth is already on.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, shadowOf(member).getNextStartedActivityForResult().intent.getAction());
    }
}
