/*
 * Runs WelcomeActivity's start-up: switching Bluetooth on, connecting to a saved receiver, falling
 * back to the not-connected screen, and the first-run sensor-type choice. SilentSocket stands in
 * for the RFCOMM socket for every test in the class. It logs each connect attempt in tried and
 * fails attempts aimed at an address in silent. A test can therefore make a bonded device refuse,
 * then check which addresses were tried and in what order. Both collections are static and are
 * emptied after each test, along with Harness state.
 */
package com.velrotro.tpms;

import static com.velrotro.tpms.Harness.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import com.velrotro.tpms.activity.BluetoothDisConnectActivity;
import com.velrotro.tpms.activity.ChooseSensorTypeActivity;
import com.velrotro.tpms.activity.MainActivity;
import com.velrotro.tpms.bluetooth.receiver.BluetoothManager;
import com.velrotro.tpms.storage.AppSettings;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothSocket;

/** Start-up (WelcomeActivity) and the sensor-type choice that follows it on a first run. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartupTest.SilentSocket.class)
public class StartupTest {

    /** The host's RFCOMM socket, where a device whose address is in silent does not answer the connect. */
    @Implements(BluetoothSocket.class)
    public static class SilentSocket extends ShadowBluetoothSocket {
        /**
         * Concurrent collections because connect may run off the test thread. They are static
         * because Robolectric makes one shadow per socket.
         */
        static final Set<String> silent = ConcurrentHashMap.newKeySet();
        static final List<String> tried = new CopyOnWriteArrayList<String>();
        @RealObject
        BluetoothSocket socket;

        @Implementation
        @Override
        protected void connect() throws IOException {
            // Records the address before the silent check, so refused attempts are logged too; any
            // other address falls through to the normal connect.
            String address = socket.getRemoteDevice().getAddress();
            tried.add(address);
            if (silent.contains(address)) {
                throw new IOException("no answer from " + address);
            }
            super.connect();
        }
    }

    @After
    public void reset() throws Exception {
        Harness.reset();
        // Static, so without clearing they would carry over into the next test.
        SilentSocket.silent.clear();
        SilentSocket.tried.clear();
    }

    @Test
    public void bluetoothOffIsSwitchedOnInTheSavedLanguageThenTheReceiverConnects() throws Exception {
        Harness.bondReceiver();
        AppSettings.setSensorType("neizhi");
        // Language 2 is Russian, which the welcome screen must already use while the adapter is
        // still off.
        AppSettings.setAppLanguage(2);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);

        Activity welcome = Harness.launch();
        assertEquals(new Locale("ru", "RU"), welcome.getResources().getConfiguration().locale);
        // The app itself turns the adapter on.
        until(adapter::isEnabled, 10000);
        // The system announces the adapter turning on, which the start screen waits out, then on.
        shadowOf(adapter).setEnabled(false);
        Harness.app().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_ON));
        Harness.run(3000);
        assertSame(welcome, Harness.current());
        shadowOf(adapter).setEnabled(true);
        Harness.app().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        // Only after STATE_ON is the receiver expected to attach, with the main screen following.
        Harness.attachReceiver(20000);
        Harness.runUntil(MainActivity.class, 20000);
    }

    @Test
    public void savedAddressesAreTriedInOrderSkippingUnbondedAndSilentOnes() throws Exception {
        // Neither address is bonded at first; only silent is then given the receiver's name and
        // bonded.
        String unbonded = "00:11:22:33:44:77";
        String silent = "00:11:22:33:44:66";
        Harness.bondReceiver();
        BluetoothDevice other = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(silent);
        shadowOf(other).setName(Harness.RECEIVER_NAME);
        shadowOf(other).setBondState(BluetoothDevice.BOND_BONDED);
        // Saved silent first, then unbonded.
        AppSettings.saveAddressList(Harness.RECEIVER_NAME, silent);
        AppSettings.saveAddressList(Harness.RECEIVER_NAME, unbonded);
        AppSettings.setSensorType("neizhi");
        SilentSocket.silent.add(silent);

        Harness.launch();
        Harness.attachReceiver(30000);
        Harness.runUntil(MainActivity.class, 20000);
        // Exactly two attempts: the silent address, which fails, then the receiver. The unbonded
        // address never reaches connect.
        assertEquals(Arrays.asList(silent, Harness.RECEIVER_ADDRESS), SilentSocket.tried);
        // After connecting, the receiver's address heads the saved list.
        assertEquals(Harness.RECEIVER_ADDRESS, AppSettings.getAddressList().get(0));
    }

    @Test
    public void savedReceiverNoLongerBondedWaitsForTheTimerThenShowsNotConnected() throws Exception {
        BluetoothDevice device = Harness.bondReceiver();
        // Still known by the receiver's name but no longer bonded.
        shadowOf(device).setBondState(BluetoothDevice.BOND_NONE);
        AppSettings.setSensorType("neizhi");

        Activity welcome = Harness.launch();
        // Back on the welcome screen is ignored while it waits.
        welcome.onBackPressed();
        assertFalse(welcome.isFinishing());
        Activity screen = Harness.runUntil(BluetoothDisConnectActivity.class, 30000);
        assertEquals("Receiver not connected", Harness.title(screen));
        // Not one connect is tried for the unbonded device; the screen changes only once the wait
        // ends.
        assertEquals(0, SilentSocket.tried.size());
    }

    @Test
    public void firstRunAsksForTheSensorTypeThenShowsTheMainScreen() throws Exception {
        // No sensor type is saved, so the sensor choice comes after the receiver attaches.
        Harness.bondReceiver();
        Harness.launch();
        Harness.attachReceiver(20000);
        Activity choose = Harness.runUntil(ChooseSensorTypeActivity.class, 20000);

        // External is stored as waizhi before the main screen opens.
        choose.findViewById(R.id.btn_sensor_external).performClick();
        Harness.runUntil(MainActivity.class, 10000);
        assertEquals("waizhi", AppSettings.getSensorType());
    }

    @Test
    public void firstRunWithNoSavedReceiverGoesFromTheSensorChoiceToNotConnected() throws Exception {
        // Nothing bonded and no sensor type saved: the choice still comes first, with no receiver
        // to attach.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Harness.launch();
        Activity choose = Harness.runUntil(ChooseSensorTypeActivity.class, 10000);

        choose.findViewById(R.id.btn_sensor_internal).performClick();
        Harness.runUntil(BluetoothDisConnectActivity.class, 10000);
        assertEquals("neizhi", AppSettings.getSensorType());
        // No socket was ever opened on the way to the not-connected screen.
        assertNull(BluetoothManager.getSocket());
    }
}
