/*
 * Robolectric tests of the tyre-pairing screen, BluetoothPairActivity, against the
 * ReceiverStandIn. openPairing goes from the current screen through settings to pairing. The tests
 * answer the bond dialog, feed sensor frames, tap tiles to bind sensors to positions, and check
 * TireStore and the tile images. pairFrames keeps only the frames whose hex starts with a104
 * followed by 4, 5 or 6, so the tests can assert the order of bond, status and exit frames the app
 * sent. popup() and tirePopup() wait up to 15 s for the dialogs that appear from other threads.
 */
package com.velrotro.tpms;

import static com.velrotro.tpms.Harness.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velrotro.tpms.activity.MainActivity;
import com.velrotro.tpms.activity.setting.BluetoothPairActivity;
import com.velrotro.tpms.activity.setting.SettingActivity;
import com.velrotro.tpms.alert.DialogHelper;
import com.velrotro.tpms.resource.TpmsResources;
import com.velrotro.tpms.standin.ReceiverStandIn;
import com.velrotro.tpms.storage.TireStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PairingTest {

    /**
     * BOND is the first pairing frame of every session in these tests, and EXIT the last frame
     * sent when pairing is left.
     */
    private static final String BOND = "a10441e6";
    private static final String EXIT = "a1046106";
    // The tiles of positions 1, 2, 3 and 4
    private static final int[] TILES = {R.id.main_layout_item1, R.id.main_layout_item3, R.id.main_layout_item4,
            R.id.main_layout_item2};

    @After
    public void reset() throws Exception {
        Harness.reset();
    }

    @Test
    public void aHeardSensorTappedOntoATileIsPairedAndTheMainScreenShowsIt() throws Exception {
        ReceiverStandIn receiver = Harness.launchConnected();
        receiver.setSettings(2, 0, 32, 68);
        // Tyre 3 first gets a stored ID, then is cleared with null, so the test can check that
        // pairing starts with position 3 empty.
        receiver.setTyre(3, "333333", 30, 20, 0);
        until(() -> "333333".equals(TireStore.getInstance(Harness.app()).getTireId(3)), 10000);
        receiver.setTyre(3, null, 0, 0, 0);
        BluetoothPairActivity pair = openPairing();
        assertEquals("", TireStore.getInstance(pair).getTireId(3));

        // The left button answers the bond dialog, which then shows the text dialog with the
        // dialog_inflate image while the app waits for a sensor.
        click(popup(R.id.iv_dialog_txt), R.id.normaldialog_2btn_leftbtn);
        assertEquals(R.drawable.dialog_inflate, Harness.image(popup(R.id.iv_textdialog_txt), R.id.iv_textdialog_txt));
        receiver.sendSensorHeard("a1b2c3", 32, 25, 0);
        View tyre = tirePopup(pair);
        // A pressure of 32 shows digit icons 3 and 2 on the tyre popup, with "psi" as the unit.
        assertEquals(TpmsResources.digitalIcons[3], Harness.image(tyre, R.id.img_press1));
        assertEquals(TpmsResources.digitalIcons[2], Harness.image(tyre, R.id.img_press2));
        assertEquals("psi", ((TextView) tyre.findViewById(R.id.tv_tire_pressureunit)).getText().toString());

        // Tapping item4 binds the heard sensor to position 3: the tile takes its pressure, hides
        // its position label, and TireStore holds "a1b2c3" for 3.
        click(pair, R.id.main_layout_item4);
        View tile = pair.findViewById(R.id.main_layout_item4);
        assertEquals(TpmsResources.digitalIcons[3], Harness.image(tile, R.id.img_press1));
        assertEquals(View.INVISIBLE, tile.findViewById(R.id.txt_position).getVisibility());
        assertEquals("a1b2c3", TireStore.getInstance(pair).getTireId(3));

        // The 0x54 reply ends the session: exit-bond, then the main screen with the new tyre.
        Activity main = Harness.runUntil(MainActivity.class, 15000);
        // Pairing ends without a tap on a title button; the frames in order are BOND, one status
        // frame, then EXIT.
        assertEquals(Arrays.asList(BOND, "a10454f9", EXIT), pairFrames(receiver));
        Harness.run(1500);
        View item = main.findViewById(R.id.main_layout_item4);
        assertEquals(TpmsResources.digitalIcons[3], Harness.image(item, R.id.img_press1));
        assertEquals(TpmsResources.digitalIcons[2], Harness.image(item, R.id.img_press2));
    }

    @Test
    public void fourTilesBoundWithoutReplyOfferPairAgainOrConfirm() throws Exception {
        ReceiverStandIn receiver = Harness.launchConnected();
        BluetoothPairActivity pair = openPairing();
        View bondDialog = popup(R.id.iv_dialog_txt);
        // Readings and taps count only once the bond dialog is answered.
        receiver.sendRaw(heard(0x100009, 22));
        Harness.run(500);
        click(pair, TILES[0]);
        assertNull(Harness.field(pair, "tirePopup"));
        assertEquals("", TireStore.getInstance(pair).getTireId(1));

        click(bondDialog, R.id.normaldialog_2btn_leftbtn);
        // For each i the sensor 0x100001+i is heard with pressure 21+i, its popup awaited, then
        // TILES[i] tapped; for i=0, pressure 21 shows digit icon 1 in the second digit.
        for (int i = 0; i < 4; i++) {
            receiver.sendRaw(heard(0x100001 + i, 21 + i));
            tirePopup(pair);
            click(pair, TILES[i]);
            assertEquals(TpmsResources.digitalIcons[1 + i], Harness.image(pair.findViewById(TILES[i]), R.id.img_press2));
        }
        until(() -> pairFrames(receiver).size() == 5, 15000);
        assertEquals(Arrays.asList(BOND, "a10451f6", "a10452f7", "a10454f9", "a10453f8"), pairFrames(receiver));
        for (int position = 1; position <= 4; position++) {
            // IDs are stored as the six hex digits of the three ID bytes, so 0x100001 becomes
            // "100001".
            assertEquals("10000" + position, TireStore.getInstance(pair).getTireId(position));
        }
        View finished = popup(R.id.normaldialog_2btn_content);
        assertEquals("Pairing finished.", Harness.field(finished.findViewById(R.id.normaldialog_2btn_content), "text"));
        assertEquals("Pair again", text(finished, R.id.normaldialog_2btn_leftbtn));
        assertEquals("OK", text(finished, R.id.normaldialog_2btn_rightbtn));

        // OK on the finished dialog returns to the main screen with EXIT as the last frame and
        // keeps the IDs bound.
        click(finished, R.id.normaldialog_2btn_rightbtn);
        Harness.runUntil(MainActivity.class, 15000);
        assertEquals(EXIT, last(pairFrames(receiver)));
        assertEquals("100004", TireStore.getInstance(pair).getTireId(4));
    }

    @Test
    public void timeoutToastsAndTheTitleButtonsRestartAndFinishPairing() throws Exception {
        ReceiverStandIn receiver = Harness.launchConnected();
        BluetoothPairActivity pair = openPairing();
        click(popup(R.id.iv_dialog_txt), R.id.normaldialog_2btn_leftbtn);
        // The private timeout task is run directly instead of waiting for its timer, which shows
        // the toast at once.
        TimerTask timeout = (TimerTask) Harness.field(pair, "overtimeTask");
        timeout.run();
        Harness.run(100);
        assertEquals("Pairing timed out", ShadowToast.getTextOfLatestToast());

        receiver.sendRaw(heard(0x100001, 24));
        tirePopup(pair);
        click(pair, TILES[0]);
        assertEquals("100001", TireStore.getInstance(pair).getTireId(1));
        // The title action restarts pairing: position 1 is cleared in the store and on its tile,
        // the text dialog shows again, and a new timeout task replaces the old one.
        click(pair, R.id.title_btn_action);
        assertEquals("", TireStore.getInstance(pair).getTireId(1));
        assertEquals(0, Harness.image(pair.findViewById(TILES[0]), R.id.img_press1));
        assertEquals(View.VISIBLE, pair.findViewById(TILES[0]).findViewById(R.id.txt_position).getVisibility());
        popup(R.id.iv_textdialog_txt);
        assertNotSame(timeout, Harness.field(pair, "overtimeTask"));

        click(pair, R.id.title_btn_back);
        Harness.runUntil(MainActivity.class, 15000);
        // Leaving by the title back button still sends EXIT after the single status frame.
        assertEquals(Arrays.asList(BOND, "a10451f6", EXIT), pairFrames(receiver));
    }

    @Test
    public void leavingWithoutReadingGoesToSettingsOnBackToMainOnFinishElseOffersRetry() throws Exception {
        ReceiverStandIn receiver = Harness.launchConnected();
        BluetoothPairActivity pair = openPairing();
        popup(R.id.iv_dialog_txt);
        // Back while the bond dialog shows returns to settings; only BOND and EXIT are sent.
        pair.onBackPressed();
        Harness.runUntil(SettingActivity.class, 15000);
        assertEquals(Arrays.asList(BOND, EXIT), pairFrames(receiver));

        openPairing();
        // The right button of the bond dialog also leaves to settings, with a second BOND and EXIT
        // pair.
        click(popup(R.id.iv_dialog_txt), R.id.normaldialog_2btn_rightbtn);
        Harness.runUntil(SettingActivity.class, 15000);
        until(() -> pairFrames(receiver).size() == 4, 15000);
        assertEquals(Arrays.asList(BOND, EXIT, BOND, EXIT), pairFrames(receiver));

        // The receiver leaves pair mode on its own: the exit reply, with nothing read, offers a retry.
        pair = openPairing();
        click(popup(R.id.iv_dialog_txt), R.id.normaldialog_2btn_leftbtn);
        // Sent raw, so the app gets the receiver's frame without any sensor having been read.
        receiver.sendRaw(new byte[] {(byte) 0xa1, 4, 0x61, 6});
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 15000);
        Dialog retry = ShadowDialog.getLatestDialog();
        assertEquals("Please pair the receiver again.", Harness.field(retry.findViewById(R.id.normaldialog_1btn_content), "text"));
        // The retry is a Dialog, not the shared popup, so its button is found through the dialog's
        // content view.
        click(retry.findViewById(android.R.id.content), R.id.normaldialog_1btn_btn);
        assertFalse(retry.isShowing());
        popup(R.id.iv_textdialog_txt);
        // Pressing the retry button starts a new session, whose BOND is the sixth pairing frame.
        until(() -> pairFrames(receiver).size() == 6, 15000);
        assertEquals(BOND, last(pairFrames(receiver)));

        click(pair, R.id.title_btn_back);
        Harness.runUntil(MainActivity.class, 15000);
        assertEquals(EXIT, last(pairFrames(receiver)));
    }

    /** Settings, then "tire pair", from the screen in front. */
    private static BluetoothPairActivity openPairing() {
        // From any screen other than settings, the title action button opens settings first.
        if (!(Harness.current() instanceof SettingActivity)) {
            click(Harness.current(), R.id.title_btn_action);
        }
        click(Harness.runUntil(SettingActivity.class, 10000), R.id.set_btn_tirepair);
        return Harness.runUntil(BluetoothPairActivity.class, 10000);
    }

    /** The 0x50 frame of a sensor heard, sent raw: the stand-in then holds no sensor to bind and
     *  leaves the position commands unanswered. Pressure in tenths of a bar, 25 °C. */
    private static byte[] heard(int id, int pressure) {
        // The ID is split big-endian into three bytes, so 0x100009 gives 0x10, 0x00, 0x09; the
        // pressure goes in as one byte.
        byte[] frame = {(byte) 0xa1, 12, 0x50, (byte) (id >> 16), (byte) (id >> 8), (byte) id, (byte) pressure, 65, 0, 0, 0, 0};
        // The last byte is the sum of the first eleven; the compound assignment narrows to byte,
        // so the sum wraps modulo 256.
        for (int i = 0; i < 11; i++) {
            frame[11] += frame[i];
        }
        return frame;
    }

    /** The bond, status and exit frames the stand-in received, in order. */
    private static List<String> pairFrames(ReceiverStandIn receiver) {
        List<String> frames = new ArrayList<String>();
        for (String frame : receiver.getReceivedFrames()) {
            if (frame.matches("a104[456].*")) {
                frames.add(frame);
            }
        }
        return frames;
    }

    private static String last(List<String> list) {
        // Throws on an empty list; the callers only use it after frames have been received.
        return list.get(list.size() - 1);
    }

    /** Waits for the shared dialog popup holding that view and returns its content. */
    private static View popup(int id) {
        // The popup window is shared, so the wait also checks that its content holds the wanted
        // view, to tell one dialog from another.
        until(() -> DialogHelper.getPopupWindow() != null && DialogHelper.getPopupWindow().isShowing()
                && DialogHelper.getPopupWindow().getContentView().findViewById(id) != null, 15000);
        return DialogHelper.getPopupWindow().getContentView();
    }

    /** Waits for the pressure popup of a sensor heard and returns its content. */
    private static View tirePopup(BluetoothPairActivity pair) {
        // tirePopup is a private field that stays null until a sensor reading is accepted, and so
        // is read by reflection.
        until(() -> Harness.field(pair, "tirePopup") != null && ((PopupWindow) Harness.field(pair, "tirePopup")).isShowing(), 15000);
        return ((PopupWindow) Harness.field(pair, "tirePopup")).getContentView();
    }

    private static void click(Object parent, int id) {
        // performClick returns true only when a click listener ran, so the assertion fails on a
        // view that ignores taps.
        View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        assertTrue(view.performClick());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
