/*
 * Robolectric tests that drive the app's Bluetooth handling with system-style broadcasts and check
 * its connection flags, saved addresses, started services and screens. broadcast() sends an intent
 * and idles the main looper, so receivers have already run when the next assertion executes.
 * started() drains Robolectric's queue of started services, so a bare call clears earlier starts
 * before the step under test. sent() reads the cumulative broadcast record, which is why the tests
 * compare counts taken before and after an event. The tests change static state such as
 * BluetoothConstants.ENABLED and the manager's flags, and Harness.reset() runs after each test.
 */
package com.velrotro.tpms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;

import com.velrotro.tpms.activity.BluetoothDisConnectActivity;
import com.velrotro.tpms.activity.MainActivity;
import com.velrotro.tpms.bluetooth.config.BluetoothConstants;
import com.velrotro.tpms.bluetooth.receiver.BluetoothManager;
import com.velrotro.tpms.bluetooth.service.BluetoothServerService;
import com.velrotro.tpms.bluetooth.service.BluetoothStateBroadcast;
import com.velrotro.tpms.bluetooth.state.ConnectionState;
import com.velrotro.tpms.bluetooth.state.ListenState;
import com.velrotro.tpms.control.MyApplication;
import com.velrotro.tpms.resource.TpmsResources;
import com.velrotro.tpms.standin.ReceiverStandIn;
import com.velrotro.tpms.storage.AppSettings;

import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/**
 * Bluetooth events, the listening service that takes the receiver back, and link loss.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkTest {

    /**
     * Action of the connection-state broadcast; its boolean "connection" extra says whether the
     * link is up or down.
     */
    private static final String CONNECTION = "com.velrotro.tpms.broadcast.bluetooth.state.connection";
    /**
     * Derived from CONNECTION by a suffix; closeAndAwaitLoss polls for a broadcast of this action
     * to know the app has seen the socket close.
     */
    private static final String LOST = CONNECTION + ".insendlib";
    /**
     * Compared with the component class name of each started service, to spot a start of the
     * listening server service.
     */
    private static final String SERVER = BluetoothServerService.class.getName();

    @After
    public void reset() throws Exception {
        // JUnit runs @After even when a test fails, so the shared state these tests change never
        // carries over into the next test.
        Harness.reset();
    }

    private static BluetoothManager manager() {
        // The manager belongs to the application object, so the cast assumes the test application
        // is a MyApplication.
        return ((MyApplication) Harness.app()).getBluetoothManager();
    }

    /** Sends the broadcast as the system would and lets the main looper deliver it. */
    private static void broadcast(String action, BluetoothDevice device, String extra, int value) {
        // The extra is always added; the two-argument overload fills it with a placeholder key and
        // 0 for actions that carry no value.
        Harness.app().sendBroadcast(new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device).putExtra(extra, value));
        // Idling runs everything posted to the main looper, including the receivers' onReceive,
        // before control returns to the test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void broadcast(String action, BluetoothDevice device) {
        broadcast(action, device, "", 0);
    }

    private static BluetoothDevice headset() {
        // A bonded, named device at a different address from the receiver, used where the app must
        // react only to the receiver.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66");
        shadowOf(device).setName("Headset");
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        return device;
    }

    /** The services started since the last call, by class name. */
    private static List<String> started() {
        List<String> names = new ArrayList<String>();
        // getNextStartedService removes each intent it returns, so this loop empties the queue and
        // the next call reports only newer starts.
        for (Intent intent; (intent = shadowOf(Harness.app()).getNextStartedService()) != null;) {
            names.add(intent.getComponent().getClassName());
        }
        return names;
    }

    /** The broadcasts of that action sent so far. */
    private static List<Intent> sent(String action) {
        List<Intent> intents = new ArrayList<Intent>();
        // The shadow keeps every broadcast sent since the app started, so the count only grows
        // during a test.
        for (Intent intent : shadowOf(Harness.app()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                intents.add(intent);
            }
        }
        return intents;
    }

    static ReceiverStandIn launchConnected() {
        ReceiverStandIn receiver = Harness.launchConnected();
        // Gives tyre 1 a normal reading (2.4 bar, 25 °C, no alarm) so the connected app has data
        // to show.
        receiver.setTyre(1, "123451", 2.4F, 25, 0);
        return receiver;
    }

    /** The receiver goes away: its end of the socket closes; waits for the app to see it. */
    private static Intent closeAndAwaitLoss(ReceiverStandIn receiver) {
        receiver.close();
        // Polls for up to 20 s in 100 ms steps; if the loss is never broadcast, get(0) throws and
        // the test fails.
        long end = System.currentTimeMillis() + 20000;
        while (sent(LOST).isEmpty() && System.currentTimeMillis() < end) {
            Harness.run(100);
        }
        return sent(LOST).get(0);
    }

    @Test
    public void theReceiverGoingAwayIsBroadcastByTheConsoleAndItsDisconnectionStopsTheConsole() throws Exception {
        ReceiverStandIn receiver = launchConnected();
        Activity main = Harness.current();
        // The device is taken from the app's own socket, so the later disconnection names exactly
        // the device the app is linked to.
        BluetoothDevice device = BluetoothManager.getSocket().getRemoteDevice();
        assertEquals(Harness.RECEIVER_ADDRESS, Harness.app().getSharedPreferences("TPMSSetting", 0).getString("TPMS_bt_address", null));
        // Baseline count: the assertions below expect no new connection broadcast for the headset
        // and exactly one for the receiver.
        int connections = sent(CONNECTION).size();
        Intent lost = closeAndAwaitLoss(receiver);
        // The loss broadcast is limited to the app's package, and a BluetoothStateBroadcast is
        // registered to receive it.
        assertEquals(Harness.app().getPackageName(), lost.getPackage());
        assertTrue(shadowOf(Harness.app()).getReceiversForIntent(lost).stream().anyMatch(r -> r instanceof BluetoothStateBroadcast));
        // Clears the services started so far, so the later check sees only the start caused by the
        // disconnection.
        started();

        // The Bluetooth events only log the loss, and ignore another device's disconnection.
        broadcast(BluetoothDevice.ACTION_ACL_DISCONNECTED, headset());
        assertTrue(MyApplication.isConnected());
        assertTrue(manager().isConnected());
        assertEquals(connections, sent(CONNECTION).size());

        broadcast(BluetoothDevice.ACTION_ACL_DISCONNECTED, device);
        // Gives work posted by the disconnection time to finish before its effects are checked.
        Harness.run(200);
        assertFalse(MyApplication.isConnected());
        assertFalse(manager().isConnected());
        assertEquals(ConnectionState.None, manager().getConnectionState());
        // The saved connection address is cleared to an empty string, while AppSettings still
        // keeps the last address for reconnecting.
        assertEquals("", Harness.app().getSharedPreferences("TPMSSetting", 0).getString("TPMS_bt_address", null));
        assertEquals(Harness.RECEIVER_ADDRESS, AppSettings.getLastAddress());
        // Exactly one service is started, the listening server, which waits for the receiver to
        // come back.
        assertEquals(List.of(SERVER), started());
        assertEquals(connections + 1, sent(CONNECTION).size());
        // The new broadcast sits at index connections, the first one after the baseline, and
        // carries connection=false.
        assertFalse(sent(CONNECTION).get(connections).getBooleanExtra("connection", true));
        assertEquals("Bluetooth disconnected", ShadowToast.getTextOfLatestToast());
        // The main screen stays in front; only its title changes to show the lost link.
        assertSame(main, Harness.current());
        assertEquals("Receiver not connected", Harness.title(main));
    }

    @Test
    public void theListeningServiceTakesTheReceiverBackAndTheMainScreenShowsItsTyres() throws Exception {
        // Bonded but never saved: the app starts on the disconnected screen and keeps searching.
        BluetoothDevice device = Harness.bond(Harness.RECEIVER_NAME, Harness.RECEIVER_ADDRESS);
        // getInstance is called first, with its result unused, so the settings object exists
        // before the static setter below runs.
        AppSettings.getInstance(Harness.app());
        AppSettings.setSensorType("neizhi");
        Harness.launch();
        // The receiver is bonded but no address is saved, so the app must reach the disconnected
        // screen rather than connect directly.
        Harness.runUntil(BluetoothDisConnectActivity.class, 20000);
        started();

        broadcast(BluetoothDevice.ACTION_ACL_CONNECTED, device);
        // The connection broadcast only queues the server service; Robolectric does not run
        // started services, so the test builds it from this intent.
        Intent intent = shadowOf(Harness.app()).getNextStartedService();
        assertEquals(SERVER, intent.getComponent().getClassName());
        // As Android runs it: onHandleIntent on the service's own worker thread.
        ServiceController<BluetoothServerService> service = Robolectric.buildService(BluetoothServerService.class, intent)
                .create().startCommand(0, 1);
        // The service opens its server socket on a worker thread, so the test polls the private
        // field for up to 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (Harness.field(service.get(), "serverSocket") == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(ListenState.Listening, manager().getListenState());
        // deviceConnected completes the service's pending accept with a socket to the receiver's
        // device.
        BluetoothSocket socket = shadowOf((BluetoothServerSocket) Harness.field(service.get(), "serverSocket")).deviceConnected(device);
        ReceiverStandIn receiver = new ReceiverStandIn(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
        receiver.setTyre(1, "123451", 2.4F, 25, 0);
        receiver.start();

        Activity main = Harness.runUntil(MainActivity.class, 20000);
        // Allows time for the tyre readings to reach the tiles after the main screen appears.
        Harness.run(1500);
        assertSame(socket, BluetoothManager.getSocket());
        assertTrue(MyApplication.isConnected());
        assertEquals(Harness.RECEIVER_ADDRESS, AppSettings.getLastAddress());
        assertEquals(List.of(Harness.RECEIVER_ADDRESS), AppSettings.getAddressList());
        Intent connected = sent(CONNECTION).get(0);
        assertTrue(connected.getBooleanExtra("connection", false));
        assertEquals(device, connected.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
        assertEquals("Tire pressure", Harness.title(main));
        assertTrue(receiver.getReceivedFrames().contains("a10414b9"));
        // 2.4 bar puts digit icon 2 in the first pressure digit of tile 1.
        assertEquals(TpmsResources.digitalIcons[2], Harness.image(main.findViewById(R.id.main_layout_item1), R.id.img_press1));
    }

    @Test
    public void theReceiverConnectingStartsListeningOnlyWhileEnabledIsFalseAndTheAppSearches() throws Exception {
        BluetoothDevice device = Harness.bondReceiver();
        manager().setSearching(true);
        // Each broadcast up to the bond-state check breaks exactly one condition: ENABLED is true
        // here, then a different device, then already connected, then not searching, then not
        // bonded.
        BluetoothConstants.ENABLED = true;
        broadcast(BluetoothDevice.ACTION_ACL_CONNECTED, device);
        BluetoothConstants.ENABLED = false;
        broadcast(BluetoothDevice.ACTION_ACL_CONNECTED, headset());
        manager().setConnected(true);
        broadcast(BluetoothDevice.ACTION_ACL_CONNECTED, device);
        manager().setConnected(false);
        manager().setSearching(false);
        broadcast(BluetoothDevice.ACTION_ACL_CONNECTED, device);
        manager().setSearching(true);
        shadowOf(device).setBondState(BluetoothDevice.BOND_NONE);
        broadcast(BluetoothDevice.ACTION_ACL_CONNECTED, device);
        // None of those five broadcasts may start the server service.
        assertEquals(List.of(), started());

        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        // With every condition met (ENABLED false, the receiver, not connected, searching,
        // bonded), exactly one start follows.
        broadcast(BluetoothDevice.ACTION_ACL_CONNECTED, device);
        assertEquals(List.of(SERVER), started());
    }

    @Test
    public void adapterOffActsAsADisconnectAndAdapterOnListensWhileSearching() throws Exception {
        BluetoothConstants.ENABLED = false;
        Harness.bondReceiver();
        // Each stream is paired with a pipe that nobody writes to or reads from, so the console
        // runs without any receiver on the other end.
        MyApplication.startConsole(new PipedInputStream(new PipedOutputStream()), new PipedOutputStream(new PipedInputStream()));
        manager().setConnected(true);

        // An adapter broadcast carries no device, so null is passed and only the state extra
        // matters.
        broadcast(BluetoothAdapter.ACTION_STATE_CHANGED, null, BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
        assertFalse(MyApplication.isConnected());
        assertEquals(ConnectionState.None, manager().getConnectionState());
        // Turning the adapter off sends a single connection broadcast, with connection=false.
        assertEquals(1, sent(CONNECTION).size());
        assertFalse(sent(CONNECTION).get(0).getBooleanExtra("connection", true));
        broadcast(BluetoothAdapter.ACTION_STATE_CHANGED, null, BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON);
        // Adapter on while not searching starts nothing; the same broadcast after
        // setSearching(true) starts the server.
        assertEquals(List.of(), started());

        manager().setSearching(true);
        broadcast(BluetoothAdapter.ACTION_STATE_CHANGED, null, BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON);
        assertEquals(List.of(SERVER), started());
    }

    @Test
    public void pairingRequestsAreAnsweredAndBondsTimestamped() throws Exception {
        BluetoothConstants.ENABLED = false;
        BluetoothDevice device = Harness.bondReceiver();
        BluetoothDevice headset = headset();
        // No name is set on this device, unlike the headset, so both the unnamed and the named
        // cases are covered.
        BluetoothDevice unnamed = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:77");
        String variant = BluetoothDevice.EXTRA_PAIRING_VARIANT;
        // As the app records the receiver it bonds or connects to; no other device is answered.
        AppSettings.setConnectingAddress(Harness.RECEIVER_ADDRESS);
        // Requests from devices other than the receiver get no PIN and no confirmation.
        broadcast(BluetoothDevice.ACTION_PAIRING_REQUEST, headset, variant, BluetoothDevice.PAIRING_VARIANT_PIN);
        assertNull(shadowOf(headset).getPin());
        broadcast(BluetoothDevice.ACTION_PAIRING_REQUEST, unnamed, variant, BluetoothDevice.PAIRING_VARIANT_PASSKEY_CONFIRMATION);
        assertNull(shadowOf(unnamed).getPairingConfirmation());
        broadcast(BluetoothDevice.ACTION_PAIRING_REQUEST, device, variant, BluetoothDevice.PAIRING_VARIANT_PIN);
        // For the receiver, a PIN request is answered with "0000" and a passkey confirmation with
        // true.
        assertArrayEquals("0000".getBytes(), shadowOf(device).getPin());
        broadcast(BluetoothDevice.ACTION_PAIRING_REQUEST, device, variant, BluetoothDevice.PAIRING_VARIANT_PASSKEY_CONFIRMATION);
        assertEquals(Boolean.TRUE, shadowOf(device).getPairingConfirmation());

        // The timestamp must fall between the times read before and after the broadcast, so it is
        // taken while the bond-state change is handled.
        long before = System.currentTimeMillis();
        broadcast(BluetoothDevice.ACTION_BOND_STATE_CHANGED, device);
        long time = AppSettings.getBondTime(Harness.RECEIVER_ADDRESS);
        assertTrue(time >= before && time <= System.currentTimeMillis());
    }
}
