package com.velrotro.tpms;

import static com.velrotro.tpms.Harness.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velrotro.tpms.activity.setting.SettingActivity;
import com.velrotro.tpms.bluetooth.activity.BluetoothActivity;
import com.velrotro.tpms.bluetooth.config.BluetoothConstants;
import com.velrotro.tpms.control.MyApplication;
import com.velrotro.tpms.storage.AppSettings;

import java.util.TimerTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BluetoothScreenTest {

    /**
     * Three distinct addresses, so rows can be told apart by their mac_address text: the first is
     * bonded up front and the other two only appear through simulated discovery.
     */
    private static final String BONDED = "00:11:22:33:44:01";
    private static final String UNBONDED = "00:11:22:33:44:02";
    private static final String OTHER = "00:11:22:33:44:03";

    /**
     * Runs after every test, so the saved address, the connected socket and the current activity
     * controller do not carry over into the next test.
     */
    @After
    public void reset() throws Exception {
        Harness.reset();
    }

    @Test
    public void settingsOpensTheListOfReceiversWithSwitchRefreshAndBack() throws Exception {
        // Bonding before the settings screen starts means the list is filled from the adapter's
        // bonded set, so it opens with exactly one row.
        Harness.bond(Harness.RECEIVER_NAME, BONDED);
        Harness.start(new Intent(Harness.app(), SettingActivity.class));
        Harness.current().findViewById(R.id.set_btn_bluetooth).performClick();
        // The click only requests the new screen; runUntil pumps the looper and starts each intent
        // the app fires until BluetoothActivity is in front, failing after ten seconds.
        BluetoothActivity screen = Harness.runUntil(BluetoothActivity.class, 10000);
        ListView list = (ListView) screen.findViewById(R.id.listview);
        View refresh = screen.findViewById(R.id.btn_refresh);
        View spinner = screen.findViewById(R.id.img_refresh);

        assertEquals("Bluetooth devices", Harness.title(screen));
        assertEquals(1, rowCount(list));
        assertEquals(Harness.RECEIVER_NAME + "|" + BONDED + "|Paired", row(list, BONDED));

        // Refresh starts discovery and animates the spinner. Of the two found devices only the one
        // carrying the receiver name gets a row, so the count goes from 1 to 2 rather than 3.
        refresh.performClick();
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        assertNotNull(spinner.getAnimation());
        found(UNBONDED, Harness.RECEIVER_NAME);
        found(OTHER, "Other-Device");
        assertEquals(2, rowCount(list));
        assertEquals(Harness.RECEIVER_NAME + "|" + UNBONDED + "|Not paired", row(list, UNBONDED));

        // Refresh clears the list and reloads the bonded devices; the scan stops after 15 s.
        refresh.performClick();
        // The timer task is run by hand so the test need not wait out the scan timeout; the short
        // pump afterwards gives the screen time to clear the spinner and stop discovery.
        assertEquals(1, rowCount(list));
        ((TimerTask) Harness.field(screen, "refreshTimerTask")).run();
        Harness.run(100);
        assertNull(spinner.getAnimation());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isDiscovering());

        // The switch toggles the adapter itself; while it is off the list is hidden and refresh is
        // disabled, and a second click restores both.
        screen.findViewById(R.id.ck_switch).performClick();
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(View.GONE, list.getVisibility());
        assertFalse(refresh.isEnabled());
        screen.findViewById(R.id.ck_switch).performClick();
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertTrue(refresh.isEnabled());

        // Back must return to the settings screen that opened this one, or runUntil fails.
        screen.onBackPressed();
        Harness.runUntil(SettingActivity.class, 10000);
    }

    @Test
    public void tappingTheBondedReceiverConnectsAndLongPressUnpairsIt() throws Exception {
        BluetoothDevice device = Harness.bond(Harness.RECEIVER_NAME, BONDED);
        // Host: the stack lets the bond be removed.
        shadowOf(device).setCreatedBond(true);
        // AppSettings is fetched with the application context before its static save method is
        // used, since reset leaves its statics null.
        AppSettings.getInstance(Harness.app());
        AppSettings.saveBondTime(BONDED);
        BluetoothActivity screen = (BluetoothActivity) Harness.start(new Intent(Harness.app(), BluetoothActivity.class));
        ListView list = (ListView) screen.findViewById(R.id.listview);

        click(list, BONDED);
        assertEquals(Harness.RECEIVER_NAME + "|" + BONDED + "|Connecting…", row(list, BONDED));
        Harness.attachReceiver(20000);
        until(() -> row(list, BONDED).endsWith("|Connected") && prefs().contains("TPMS_bt_address"), 20000);
        assertTrue(MyApplication.isConnected());
        assertEquals(BONDED, AppSettings.getLastAddress());
        assertEquals(BONDED, prefs().getString("TPMS_bt_address", ""));

        // A second tap on the connected device does not reconnect; it only shows a toast.
        click(list, BONDED);
        assertEquals("Already connected", ShadowToast.getTextOfLatestToast());

        // The long-press listener is called directly with the row's child index. The dialog's
        // neutral button unpairs: it disconnects, clears the last address and the bond-time key,
        // and leaves the device with BOND_NONE.
        View row = rowView(list, BONDED);
        list.getOnItemLongClickListener().onItemLongClick(list, row, list.indexOfChild(row), 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Device: " + Harness.RECEIVER_NAME + "\nAddress: " + BONDED, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Harness.run(100);
        assertFalse(MyApplication.isConnected());
        assertEquals("", AppSettings.getLastAddress());
        assertFalse(prefs().contains("TPMS_bt_bondtime_" + BONDED));
        assertEquals(BluetoothDevice.BOND_NONE, device.getBondState());
    }

    @Test
    public void tappingAnUnbondedReceiverBondsItAndConnectsOnceBonded() throws Exception {
        // Nothing is bonded here; the unbonded receiver only exists through discovery after
        // refresh.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothActivity screen = (BluetoothActivity) Harness.start(new Intent(Harness.app(), BluetoothActivity.class));
        ListView list = (ListView) screen.findViewById(R.id.listview);
        screen.findViewById(R.id.btn_refresh).performClick();
        BluetoothDevice device = found(UNBONDED, Harness.RECEIVER_NAME);
        // Host: the stack accepts the bond request.
        shadowOf(device).setCreatedBond(true);

        // Because setCreatedBond(true) was set, the shadow completes the bond as soon as the app
        // asks for it, so the state is BOND_BONDED right after the tap.
        click(list, UNBONDED);
        assertEquals(BluetoothDevice.BOND_BONDED, device.getBondState());
        // The system asks for the PIN of the device the user chose; the app gives it.
        BluetoothConstants.ENABLED = false;
        Harness.app().sendBroadcast(new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, BluetoothDevice.PAIRING_VARIANT_PIN));
        Harness.run(100);
        // The PIN is compared byte for byte with what the shadow device recorded.
        assertArrayEquals("0000".getBytes(), shadowOf(device).getPin());
        // The bond-state broadcast turns the row to Paired and leaves a progress dialog showing
        // until the connection completes.
        Harness.app().sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        Harness.run(200);
        assertEquals(Harness.RECEIVER_NAME + "|" + UNBONDED + "|Paired", row(list, UNBONDED));
        assertTrue(((android.app.Dialog) Harness.field(screen, "progressDialog")).isShowing());

        // PairingTask holds the serial AsyncTask executor for 32 s before ConnectionTask can run.
        Harness.attachReceiver(60000);
        // progressDialog is set back to null once the connection completes, so the condition waits
        // for both the Connected status and the dialog's release.
        until(() -> row(list, UNBONDED).endsWith("|Connected") && Harness.field(screen, "progressDialog") == null, 20000);
        assertEquals(UNBONDED, AppSettings.getLastAddress());
    }

    /**
     * The app's settings file, read directly to check which keys were written or removed.
     */
    private static android.content.SharedPreferences prefs() {
        return Harness.app().getSharedPreferences("TPMSSetting", 0);
    }

    /** A device that discovery reports, as the stack broadcasts it. */
    private static BluetoothDevice found(String address, String name) {
        // The device is named before ACTION_FOUND is sent, so the name is present when the app
        // handles the broadcast; the 100 ms pump lets the list update.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        Harness.app().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        Harness.run(100);
        return device;
    }

    /**
     * populateItems makes the shadow ListView create a child view for each adapter item; without
     * it getChildCount stays at zero because no layout pass runs.
     */
    private static int rowCount(ListView list) {
        shadowOf(list).populateItems();
        return list.getChildCount();
    }

    /**
     * Returns the row whose mac_address text matches. Throwing AssertionError instead of returning
     * null makes a missing row fail with the address in the message.
     */
    private static View rowView(ListView list, String address) {
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (address.equals(text(row, R.id.mac_address))) {
                return row;
            }
        }
        throw new AssertionError("no row for " + address);
    }

    /** The row's name, address and state. */
    private static String row(ListView list, String address) {
        // For the bonded receiver this gives the name, the address and Paired joined by bars, the
        // form every assertion compares against.
        View row = rowView(list, address);
        return text(row, R.id.device_name) + "|" + text(row, R.id.mac_address) + "|" + text(row, R.id.connect_status);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void click(ListView list, String address) {
        View row = rowView(list, address);
        // The row's child index serves as its position, because populateItems lays out every row
        // starting from the first.
        list.performItemClick(row, list.indexOfChild(row), 0);
    }

}
