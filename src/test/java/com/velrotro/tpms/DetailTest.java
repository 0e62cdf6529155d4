package com.velrotro.tpms;

import static com.velrotro.tpms.Harness.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velrotro.tpms.activity.detail.DetailActivity;
import com.velrotro.tpms.activity.setting.SettingActivity;
import com.velrotro.tpms.alert.RingtonePlayer;
import com.velrotro.tpms.resource.TpmsResources;
import com.velrotro.tpms.standin.ReceiverStandIn;
import com.velrotro.tpms.storage.AppSettings;
import com.velrotro.tpms.view.TPMSCursor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;

/** The tyre detail screen (DetailActivity). */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    @After
    public void reset() throws Exception {
        Harness.reset();
    }

    /**
     * Returns the resource the detail layout's background was created from; it differs by tyre
     * position and between the normal and alarm picture.
     */
    private static int background(Activity detail) {
        return shadowOf(detail.findViewById(R.id.detail_layout).getBackground()).getCreatedFromResId();
    }

    @Test
    public void tappedTyreShowsItsReadingsThenItsAlarmAndClosesWhenItsSensorIsLost() throws Exception {
        // Registers the slow-leak sound before the alarm, so the player's data source can later be
        // matched against MainScreenTest.sound.
        MainScreenTest.playable(R.raw.leak_slow_bit);
        ReceiverStandIn receiver = MainScreenTest.connectedWithFourTyres();
        AppSettings.setAlarmRingEnabled(true);
        // Tapping the first tyre tile opens its detail. The readings here are 2.4 and 25, shown as
        // 2 and 4 around the dot and as 2 and 5 for temperature tens and units.
        Harness.current().findViewById(R.id.main_layout_item1).performClick();
        DetailActivity detail = Harness.runUntil(DetailActivity.class, 10000);
        View screen = detail.findViewById(android.R.id.content);
        until(() -> Harness.image(screen, R.id.img_press1) == TpmsResources.digitalIcons[2], 10000);

        assertEquals("Checking tire", Harness.title(detail));
        assertEquals(R.drawable.detail_dian, Harness.image(screen, R.id.img_dot));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.img_dot).getVisibility());
        assertEquals(TpmsResources.digitalIcons[4], Harness.image(screen, R.id.img_press2));
        assertEquals(R.drawable.detail_bar, Harness.image(screen, R.id.img_detail_pressureunit));
        assertEquals(TpmsResources.yocDigitIcons[2], Harness.image(screen, R.id.img_detail_tempten));
        assertEquals(TpmsResources.yocDigitIcons[5], Harness.image(screen, R.id.img_detail_tempbit));
        assertEquals(R.drawable.detail_yoc, Harness.image(screen, R.id.img_detail_tempunit));
        assertEquals(R.drawable.tpms_detail_backround_leftfront1, background(detail));
        TPMSCursor cursor = (TPMSCursor) detail.findViewById(R.id.cursor);
        assertEquals(R.drawable.tpms_detail_calibration_r, shadowOf(cursor.cursorImage.getDrawable()).getCreatedFromResId());
        // The digits have no minus sign: below zero shows as 0.
        receiver.setTyre(1, "123451", 2.4F, -5, 0);
        until(() -> Harness.image(screen, R.id.img_detail_tempbit) == TpmsResources.yocDigitIcons[0], 10000);
        // For temperature 0, the tens place has no drawable at all and reads as 0, so it is blank
        // rather than showing a zero digit.
        assertEquals(0, Harness.image(screen, R.id.img_detail_tempten));

        // A reading of 1.6 with the low-pressure alarm moves both pressure digits (1 and 6) to the
        // callDigitIconsDown set. It also gives the dot its alarm drawable and the background its
        // second picture, and the title follows a little later.
        receiver.setTyre(1, "123451", 1.6F, 25, ReceiverStandIn.ALARM_LOW_PRESSURE);
        until(() -> Harness.image(screen, R.id.img_press1) == TpmsResources.callDigitIconsDown[1], 10000);
        until(() -> "Low pressure".equals(Harness.title(detail)), 5000);
        assertEquals(R.drawable.call_detail_digital_dian_down, Harness.image(screen, R.id.img_dot));
        assertEquals(TpmsResources.callDigitIconsDown[6], Harness.image(screen, R.id.img_press2));
        assertEquals(R.drawable.tpms_detail_backround_leftfront2, background(detail));
        // The ringtone player's private mediaPlayer is read by reflection to confirm that the
        // alarm sound is playing.
        MediaPlayer player = (MediaPlayer) Harness.field(RingtonePlayer.getInstance(detail), "mediaPlayer");
        assertTrue(player.isPlaying());
        assertEquals(MainScreenTest.sound(R.raw.leak_slow_bit), shadowOf(player).getDataSource());

        // Landscape is made by swapping width and height and rotating the display, then applied
        // through the controller. assertSame shows the activity handled the change itself and was
        // not recreated.
        Configuration land = new Configuration(detail.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        land.screenWidthDp = land.screenHeightDp;
        land.screenHeightDp = detail.getResources().getConfiguration().screenWidthDp;
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        Harness.controller().configurationChange(land);
        assertSame(detail, Harness.current());
        View rotated = detail.findViewById(android.R.id.content);
        until(() -> Harness.image(rotated, R.id.img_press1) == TpmsResources.callDigitIconsDown[1], 5000);
        assertEquals(R.drawable.tpms_detail_backround_leftfront2, background(detail));

        // ALARM_DISABLE on this tyre counts as its sensor being lost, and the screen finishes
        // itself.
        receiver.setTyre(1, "123451", 1.6F, 25, ReceiverStandIn.ALARM_DISABLE);
        until(detail::isFinishing, 10000);
    }

    @Test
    public void rearTyreByIntentUsesItsSideAndTestSettingsAndBackWork() throws Exception {
        // Bluetooth is on but nothing is bonded, so the title reports no receiver. Tire 2 with
        // isalarm set picks the rear-left alarm background.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        DetailActivity detail = (DetailActivity) Harness.start(new Intent(Harness.app(), DetailActivity.class)
                .putExtra("tire", 2).putExtra("isalarm", true));
        assertEquals("Receiver not connected", Harness.title(detail));
        assertEquals(R.drawable.tpms_detail_backround_leftrear2, background(detail));
        // The pressure unit's grandparent is the readings panel. For this left-side tyre the panel
        // is right-aligned inside and pinned to the parent's left, and the cursor and its button
        // use the left-side drawables.
        View panel = (View) detail.findViewById(R.id.img_detail_pressureunit).getParent().getParent();
        assertEquals(Gravity.RIGHT, ((LinearLayout) panel).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) panel.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_LEFT));
        TPMSCursor cursor = (TPMSCursor) detail.findViewById(R.id.cursor);
        assertEquals(R.drawable.tpms_detail_calibration_l, shadowOf(cursor.cursorImage.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.tpms_detail_button_lr, shadowOf(((ImageView) Harness.field(cursor, "button")).getDrawable()).getCreatedFromResId());

        // The test button fills the title with the low-pressure text twice, separated by spaces.
        detail.findViewById(R.id.testButton).performClick();
        assertEquals("Low pressure     Low pressure", Harness.title(detail));

        detail.findViewById(R.id.title_btn_action).performClick();
        // The started intent is read without being started, because no Harness step runs in
        // between.
        assertEquals(SettingActivity.class.getName(), shadowOf(Harness.app()).getNextStartedActivity().getComponent().getClassName());

        detail.findViewById(R.id.title_btn_back).performClick();
        assertTrue(detail.isFinishing());
    }
}
