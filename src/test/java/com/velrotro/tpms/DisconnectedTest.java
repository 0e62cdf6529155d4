/*
 * Covers the screen the app shows when it has no receiver connection. The SilentSocket shadow from
 * StartupTest keeps chosen addresses from answering and records each connection attempt. One test
 * lets the bonded receiver stay silent through launch, then clears the silence and retries until
 * the main screen shows live readings. The other starts the screen directly with Bluetooth off and
 * checks where each button leads. The silent and tried sets are static, so they are cleared after
 * each test along with Harness.reset.
 */
package com.velrotro.tpms;

import static com.velrotro.tpms.Harness.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.velrotro.tpms.StartupTest.SilentSocket;
import com.velrotro.tpms.activity.BluetoothDisConnectActivity;
import com.velrotro.tpms.activity.MainActivity;
import com.velrotro.tpms.activity.setting.InstallationGuideActivity;
import com.velrotro.tpms.activity.setting.SettingActivity;
import com.velrotro.tpms.bluetooth.activity.BluetoothActivity;
import com.velrotro.tpms.resource.TpmsResources;
import com.velrotro.tpms.standin.ReceiverStandIn;
import com.velrotro.tpms.storage.AppSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The not-connected screen (BluetoothDisConnectActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SilentSocket.class)
public class DisconnectedTest {

    @After
    public void reset() throws Exception {
        Harness.reset();
        SilentSocket.silent.clear();
        SilentSocket.tried.clear();
    }

    /**
     * Clicks the buy button and returns the URL of the ACTION_VIEW intent it starts, taking that
     * intent off the shadow application's queue.
     */
    private static String browse(Activity screen) {
        screen.findViewById(R.id.btn_disconnect_buy).performClick();
        Intent intent = shadowOf(Harness.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void receiverThatDoesNotAnswerLeadsHereAndRetryConnectsOnceItAnswers() throws Exception {
        Harness.bondReceiver();
        AppSettings.setSensorType("neizhi");
        // Marking the receiver's address silent means the launch makes one connection attempt,
        // gets no answer and lands on this screen.
        SilentSocket.silent.add(Harness.RECEIVER_ADDRESS);
        Harness.launch();
        Activity screen = Harness.runUntil(BluetoothDisConnectActivity.class, 20000);
        assertEquals("Receiver not connected", Harness.title(screen));
        assertEquals(1, SilentSocket.tried.size());

        SilentSocket.silent.clear();
        // With the silence cleared, retry connects; readings for tyres 1 to 4 then take the app to
        // MainActivity and finish this screen.
        screen.findViewById(R.id.btn_disconnect_refresh).performClick();
        ReceiverStandIn receiver = Harness.attachReceiver(20000);
        for (int position = 1; position <= 4; position++) {
            receiver.setTyre(position, "12345" + position, 2.4F, 25, 0);
        }
        Activity main = Harness.runUntil(MainActivity.class, 20000);
        assertTrue(screen.isFinishing());
        until(() -> Harness.image(main.findViewById(R.id.main_layout_item1), R.id.img_press2) == TpmsResources.digitalIcons[4], 10000);
        assertEquals("Tire pressure", Harness.title(main));
    }

    @Test
    public void buttonsOpenGuideBluetoothShopAndSettingsAndRetrySwitchesBluetoothOn() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);
        AppSettings.getInstance(Harness.app());
        AppSettings.setSensorType("neizhi");
        Activity screen = Harness.start(new Intent(Harness.app(), BluetoothDisConnectActivity.class));

        screen.findViewById(R.id.btn_disconnect_setup).performClick();
        assertEquals(InstallationGuideActivity.class.getName(), MainScreenTest.started());
        screen.findViewById(R.id.btn_disconnect_experience).performClick();
        assertEquals(BluetoothActivity.class.getName(), MainScreenTest.started());
        // The shop link depends on language and sensor type: language 0 with neizhi, language 1
        // with neizhi and language 1 with waizhi each give a different link.
        assertEquals("http://www.tpms-vendor-hk.example/products_list.php?type_id=46", browse(screen));
        AppSettings.setAppLanguage(1);
        assertEquals("http://www.tpms-vendor.example/AndroidTPMS/phone/chs", browse(screen));
        AppSettings.setSensorType("waizhi");
        assertEquals("http://www.tpms-vendor.example/AndroidTPMS-DIY/phone/chs", browse(screen));

        // With Bluetooth off, retry only switches the adapter on; tried stays empty, so no
        // connection is attempted.
        screen.findViewById(R.id.btn_disconnect_refresh).performClick();
        until(adapter::isEnabled, 5000);
        assertEquals(0, SilentSocket.tried.size());

        screen.findViewById(R.id.title_btn_action).performClick();
        assertEquals(SettingActivity.class.getName(), MainScreenTest.started());
        assertTrue(screen.isFinishing());
    }
}
