/*
 * Robolectric tests of the main screen: tile images for readings and alarms, the car markers, the
 * alarm ring, taps on tiles and title buttons, back handling, and loss and return of the receiver.
 * connectedWithFourTyres connects the app and waits until every tile has a reading, and the tests
 * then change readings through the ReceiverStandIn. Each test waits for asynchronous updates with
 * Harness.until, because readings arrive from the socket on other threads. MediaPlayer can only
 * play sounds registered by playable() beforehand.
 */
package com.velrotro.tpms;

import static com.velrotro.tpms.Harness.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velrotro.tpms.activity.MainActivity;
import com.velrotro.tpms.activity.detail.DetailActivity;
import com.velrotro.tpms.activity.setting.SettingActivity;
import com.velrotro.tpms.alert.DialogHelper;
import com.velrotro.tpms.alert.RingtonePlayer;
import com.velrotro.tpms.bluetooth.receiver.BluetoothManager;
import com.velrotro.tpms.bluetooth.service.BluetoothServerService;
import com.velrotro.tpms.resource.TpmsResources;
import com.velrotro.tpms.service.BackgroundService;
import com.velrotro.tpms.standin.ReceiverStandIn;
import com.velrotro.tpms.storage.AppSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The main screen (MainActivity): tiles, alarms, tile taps, title buttons, connection changes, back. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @After
    public void reset() throws Exception {
        Harness.reset();
    }

    /** Starts the app connected to the stand-in, four tyres of 2.4 bar / 25 °C, until the tiles show them. */
    static ReceiverStandIn connectedWithFourTyres() throws Exception {
        ReceiverStandIn receiver = Harness.launchConnected();
        // The sensor IDs are "12345" plus the position, so position 1 is "123451", the ID the
        // tests resend when they change tyre 1.
        for (int position = 1; position <= 4; position++) {
            receiver.setTyre(position, "12345" + position, 2.4F, 25, 0);
        }
        Activity main = Harness.current();
        // The fourth tile showing a nonzero pressure icon is the signal that the readings have
        // reached the tiles.
        until(() -> Harness.image(main.findViewById(R.id.main_layout_item4), R.id.img_press1) != 0, 10000);
        return receiver;
    }

    static DataSource sound(int resId) {
        // The URI is built from the package and the resource id so that it equals the data source
        // the app sets on its player.
        return DataSource.toDataSource(Harness.app(), Uri.parse("android.resource://com.velrotro.tpms/" + resId));
    }

    /** Lets MediaPlayer play that sound; it lasts past the test, as the host floods its looper at each loop. */
    static void playable(int resId) {
        // MediaInfo takes a duration of 600000 ms and a preparation delay of 0, so the sound is
        // still playing when the test asserts.
        ShadowMediaPlayer.addMediaInfo(sound(resId), new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    static String started() {
        Intent next = shadowOf(Harness.app()).getNextStartedActivity();
        // Returns null when no activity was started, which the tests check with assertNull.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void lowPressureAlarmShowsOnItsTileTheCarAndTheTitleAndRings() throws Exception {
        playable(R.raw.leak_slow_bit);
        ReceiverStandIn receiver = connectedWithFourTyres();
        // The ring is enabled after connecting, so only the alarm below can start it.
        AppSettings.setAlarmRingEnabled(true);
        Activity main = Harness.current();
        View item1 = main.findViewById(R.id.main_layout_item1);
        ViewGroup car = (ViewGroup) main.findViewById(R.id.carview);

        // 1.6 bar with the low-pressure flag: tile 1 shows digit icons 1 and 6 with the dot, and
        // 25 °C shows icons 2 and 5.
        receiver.setTyre(1, "123451", 1.6F, 25, ReceiverStandIn.ALARM_LOW_PRESSURE);
        until(() -> item1.getBackground() != null, 10000);
        assertEquals("Left front Low pressure", Harness.title(main));
        assertEquals(R.drawable.tpms_home_background1_down, shadowOf(item1.getBackground()).getCreatedFromResId());
        assertEquals(TpmsResources.digitalIcons[1], Harness.image(item1, R.id.img_press1));
        assertEquals(View.VISIBLE, item1.findViewById(R.id.img_dot).getVisibility());
        assertEquals(TpmsResources.digitalIcons[6], Harness.image(item1, R.id.img_press2));
        assertEquals(R.drawable.detail_bar_down, Harness.image(item1, R.id.img_info_pressureunit));
        assertEquals(TpmsResources.ocDigitIcons[2], Harness.image(item1, R.id.img_info_tempten));
        assertEquals(TpmsResources.ocDigitIcons[5], Harness.image(item1, R.id.img_info_tempbit));
        assertEquals(R.drawable.detail_oc_down, Harness.image(item1, R.id.img_info_tempunit));
        // Only the alarmed tile gets the alarm background; the others stay without one.
        assertNull(main.findViewById(R.id.main_layout_item2).getBackground());
        // Car child 1 is the marker of tyre 1; children 2 to 4 must stay hidden.
        until(() -> car.getChildAt(1).getVisibility() == View.VISIBLE, 5000);
        for (int marker = 2; marker <= 4; marker++) {
            assertEquals(View.INVISIBLE, car.getChildAt(marker).getVisibility());
        }
        // The player is read from a private field through Harness.field, since the test needs the
        // same instance the app plays on.
        MediaPlayer player = (MediaPlayer) Harness.field(RingtonePlayer.getInstance(main), "mediaPlayer");
        assertTrue(player.isPlaying());
        assertEquals(sound(R.raw.leak_slow_bit), shadowOf(player).getDataSource());

        item1.performClick();
        Intent detail = shadowOf(Harness.app()).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The alarmed tile opens the detail screen with tire 1 and isalarm true; the tile of a
        // normal tyre sends no isalarm extra.
        assertEquals(1, detail.getIntExtra("tire", 0));
        assertTrue(detail.getBooleanExtra("isalarm", false));
        main.findViewById(R.id.main_layout_item2).performClick();
        detail = shadowOf(Harness.app()).getNextStartedActivity();
        // Tile item2 opens tyre 4, so the tiles are not laid out in position order.
        assertEquals(4, detail.getIntExtra("tire", 0));
        assertFalse(detail.hasExtra("isalarm"));

        receiver.setTyre(1, "123451", 2.4F, 25, 0);
        until(() -> item1.getBackground() == null, 10000);
        until(() -> "Tire pressure".equals(Harness.title(main)), 5000);
        assertFalse(player.isPlaying());
        // The alarm's return rings with a new player; the old one is released.
        receiver.setTyre(1, "123451", 1.6F, 25, ReceiverStandIn.ALARM_LOW_PRESSURE);
        until(() -> Harness.field(RingtonePlayer.getInstance(main), "mediaPlayer") != player, 10000);
        // Once the new player is in place, the old one is in the END state, which MediaPlayer
        // enters after release.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void withoutTheReceiverTilesDoNothingWhileTestSettingsAndBackWork() throws Exception {
        // The adapter is on but no receiver is bonded or saved, so the screen starts disconnected.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Activity main = Harness.start(new Intent(Harness.app(), MainActivity.class));
        assertEquals("Receiver not connected", Harness.title(main));
        main.findViewById(R.id.main_layout_item1).performClick();
        // Without a receiver, tapping a tile opens nothing.
        assertNull(started());

        // The test button fills every tile with digit icon 7 in both pressure digits, hides the
        // dot, and sets the temperature unit digit to ocDigitIconsDown[2].
        main.findViewById(R.id.testButton).performClick();
        for (int id : new int[] {R.id.main_layout_item1, R.id.main_layout_item2, R.id.main_layout_item3, R.id.main_layout_item4}) {
            View item = main.findViewById(id);
            assertEquals(TpmsResources.digitalIcons[7], Harness.image(item, R.id.img_press1));
            assertEquals(View.GONE, item.findViewById(R.id.img_dot).getVisibility());
            assertEquals(TpmsResources.digitalIcons[7], Harness.image(item, R.id.img_press2));
            assertEquals(TpmsResources.ocDigitIconsDown[2], Harness.image(item, R.id.img_info_tempbit));
        }

        main.findViewById(R.id.title_btn_action).performClick();
        assertEquals(SettingActivity.class.getName(), started());

        // The first back press opens the shared two-button dialog; a second press closes it
        // without leaving.
        main.onBackPressed();
        PopupWindow popup = DialogHelper.getPopupWindow();
        assertTrue(popup.isShowing());
        View dialog = popup.getContentView();
        assertEquals(main.getString(R.string.tips_background),
                ((TextView) dialog.findViewById(R.id.normaldialog_2btn_content)).getText().toString());
        // "No" leaves the app (it ends the process, so it is not pressed here).
        assertEquals("BaseLogoutListener", shadowOf((View) dialog.findViewById(R.id.normaldialog_2btn_rightbtn))
                .getOnClickListener().getClass().getSimpleName());
        main.onBackPressed();
        assertFalse(popup.isShowing());

        main.findViewById(R.id.title_btn_back).performClick();
        popup = DialogHelper.getPopupWindow();
        assertTrue(popup.isShowing());
        // On the dialog opened from the title back button, the left button closes it and starts
        // BackgroundService.
        popup.getContentView().findViewById(R.id.normaldialog_2btn_leftbtn).performClick();
        assertFalse(popup.isShowing());
        assertEquals(BackgroundService.class.getName(), shadowOf(Harness.app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void receiverLostShowsNoConnectionAndItsReturnRestoresTheTitleAndReadings() throws Exception {
        ReceiverStandIn receiver = connectedWithFourTyres();
        Activity main = Harness.current();
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(Harness.RECEIVER_ADDRESS);

        // The receiver goes away and the system reports the link lost.
        receiver.close();
        // The socket is closed first and then the system broadcast is sent, in the same order a
        // real loss produces them.
        Harness.app().sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        until(() -> "Receiver not connected".equals(Harness.title(main)), 5000);

        // The app waits for the receiver in its server service, which the host leaves to the test to run.
        Intent service;
        // Other services may have been started too, so intents are skipped until the server's
        // appears; if none does, the loop throws NullPointerException.
        do {
            service = shadowOf(Harness.app()).getNextStartedService();
        } while (!service.getComponent().getClassName().equals(BluetoothServerService.class.getName()));
        BluetoothServerService server = Robolectric.buildService(BluetoothServerService.class, service).create().startCommand(0, 1).get();
        until(() -> Harness.field(server, "serverSocket") != null, 10000);
        BluetoothSocket socket = shadowOf((BluetoothServerSocket) Harness.field(server, "serverSocket")).deviceConnected(device);
        until(() -> BluetoothManager.getSocket() == socket, 10000);
        ReceiverStandIn back = new ReceiverStandIn(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
        back.setTyre(1, "123451", 2.6F, 25, 0);
        back.start();
        until(() -> "Tire pressure".equals(Harness.title(main)), 10000);
        View item1 = main.findViewById(R.id.main_layout_item1);
        // 2.6 bar shows digit icon 6 in the second digit, which proves the readings after the
        // return are new ones.
        until(() -> Harness.image(item1, R.id.img_press2) == TpmsResources.digitalIcons[6], 5000);
    }
}
