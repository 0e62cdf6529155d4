/*
 * Checks the Settings hub itself: the values it shows from a connected receiver, its three
 * toggles, and the screen each row starts. It also covers the reset flow and how the hub behaves
 * with no receiver connected. The connected tests go through openConnected, which runs the same
 * opening sequence as the sub-screen tests and sets the receiver field that awaitFrame polls.
 * Screen changes are read from Robolectric's queue of started activities, so assertOpens checks
 * one click's intent at a time. Dialogs are reached through DialogHelper's popup or Robolectric's
 * latest dialog.
 */
package com.velrotro.tpms;

import static com.velrotro.tpms.Harness.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velrotro.tpms.activity.BluetoothDisConnectActivity;
import com.velrotro.tpms.activity.MainActivity;
import com.velrotro.tpms.activity.WelcomeActivity;
import com.velrotro.tpms.activity.setting.BluetoothPairActivity;
import com.velrotro.tpms.activity.setting.InstallationGuideActivity;
import com.velrotro.tpms.activity.setting.LanguageActivity;
import com.velrotro.tpms.activity.setting.PressureUnitActivity;
import com.velrotro.tpms.activity.setting.RecommendPressureActivity;
import com.velrotro.tpms.activity.setting.SettingActivity;
import com.velrotro.tpms.activity.setting.SimulationExperienceActivity;
import com.velrotro.tpms.activity.setting.TemperUpLimitActivity;
import com.velrotro.tpms.activity.setting.TemperatureUnitActivity;
import com.velrotro.tpms.alert.DialogHelper;
import com.velrotro.tpms.bluetooth.activity.BluetoothActivity;
import com.velrotro.tpms.standin.ReceiverStandIn;
import com.velrotro.tpms.storage.AppSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Stays null in the test without a receiver, which never calls awaitFrame.
     */
    private ReceiverStandIn receiver;

    @After
    public void reset() throws Exception {
        Harness.reset();
    }

    @Test
    public void hubShowsTheReceiversSettingsAndFlipsItsToggles() throws Exception {
        // Pressure unit 2, temperature unit 1, 35 and 158, which the hub shows as psi, Fahrenheit
        // (°F), 35 and 158.
        SettingActivity settings = openConnected(2, 1, 35, 158);

        assertEquals("Settings", Harness.title(settings));
        assertEquals("1.0", text(settings, R.id.set_version));
        assertEquals("English", text(settings, R.id.set_tv_language));
        assertEquals("psi", text(settings, R.id.set_tv_pressureunit));
        assertEquals("35", text(settings, R.id.set_tv_recommend));
        assertEquals("Fahrenheit (°F)", text(settings, R.id.set_tv_tempunit));
        assertEquals("158", text(settings, R.id.set_tv_tempup));

        // Each toggle is clicked once: ring ends on, report ends off, and the sensor type becomes
        // waizhi, with the button label then offering internal sensors.
        click(settings, R.id.set_btn_ring);
        click(settings, R.id.set_btn_report);
        click(settings, R.id.set_btn_waizhi);
        assertTrue(AppSettings.isAlarmRing());
        assertFalse(AppSettings.getTempReport());
        // Toggle state is also read from the background resource, setting_on or setting_off.
        assertEquals(R.drawable.setting_on, background(settings, R.id.set_btn_ring));
        assertEquals(R.drawable.setting_off, background(settings, R.id.set_btn_report));
        assertEquals("waizhi", AppSettings.getSensorType());
        assertEquals("Switch to internal sensors", text(settings, R.id.set_btn_waizhi));

        // With the receiver connected, each of these rows starts its screen, and back starts
        // MainActivity.
        assertOpens(settings, R.id.layout_pressure_unit, PressureUnitActivity.class);
        assertOpens(settings, R.id.layout_recommend_pressure, RecommendPressureActivity.class);
        assertOpens(settings, R.id.layout_temper_unit, TemperatureUnitActivity.class);
        assertOpens(settings, R.id.layout_temper_uplimit, TemperUpLimitActivity.class);
        assertOpens(settings, R.id.set_btn_tirepair, BluetoothPairActivity.class);
        assertOpens(settings, R.id.title_btn_back, MainActivity.class);

        // A disconnect broadcast for the receiver's own address changes the hub's title within 500
        // ms.
        Harness.app().sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(Harness.RECEIVER_ADDRESS)));
        Harness.run(500);
        assertEquals("Receiver not connected", Harness.title(settings));
    }

    @Test
    public void resetAsksThenStoresSendsTheDefaultsAndRestartsTheApp() throws Exception {
        SettingActivity settings = openConnected(2, 1, 35, 158);

        // Reset asks first; the left button of the two-button popup confirms.
        click(settings, R.id.set_btn_reset);
        View popup = DialogHelper.getPopupWindow().getContentView();
        assertEquals("Restore the default settings?", Harness.field(popup.findViewById(R.id.normaldialog_2btn_content), "text"));
        popup.findViewById(R.id.normaldialog_2btn_leftbtn).performClick();

        assertFalse(DialogHelper.getPopupWindow().isShowing());
        // The app restarts at WelcomeActivity with FLAG_ACTIVITY_CLEAR_TOP set, after storing the
        // defaults: unit 0, 2.4, unit 0, 68 and an empty sensor type.
        Intent restart = shadowOf(Harness.app()).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(0, AppSettings.getPressureUnit());
        assertEquals(2.4F, AppSettings.getInstance().getRecommendPressure(0), 0F);
        assertEquals(0, AppSettings.getTemperatureUnit());
        assertEquals(68F, AppSettings.getTemperatureUplimit(), 0F);
        assertEquals("", AppSettings.getSensorType());
        // The defaults also go out to the receiver as this frame.
        awaitFrame("a10721186c004d");
    }

    @Test
    public void withoutTheReceiverRowsOpenNothingAndResetShowsTheBluetoothNotice() throws Exception {
        // With Bluetooth on, no bondReceiver call and a sensor type already saved, launch ends at
        // the not-connected screen, whose title action opens Settings.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Creates AppSettings with the application context ahead of the static setter.
        AppSettings.getInstance(Harness.app());
        AppSettings.setSensorType("neizhi");
        Harness.launch();
        Harness.runUntil(BluetoothDisConnectActivity.class, 20000).findViewById(R.id.title_btn_action).performClick();
        SettingActivity settings = Harness.runUntil(SettingActivity.class, 5000);

        // Rows that need the receiver start nothing. Reset shows the one-button Bluetooth notice
        // instead of its popup, and dismissing the notice leaves the stored pressure at 2.4.
        assertOpens(settings, R.id.layout_pressure_unit, null);
        assertOpens(settings, R.id.set_btn_reset, null);
        assertEquals(R.drawable.dialog_bluetooth, Harness.image(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.iv_oneBtnDialogTxt));
        ShadowDialog.getLatestDialog().findViewById(R.id.normaldialog_1btn_btn).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2.4F, AppSettings.getInstance().getRecommendPressure(0), 0F);

        // Rows that don't need the receiver still open their screens.
        assertOpens(settings, R.id.layout_languages, LanguageActivity.class);
        assertOpens(settings, R.id.set_btn_bluetooth, BluetoothActivity.class);
        assertOpens(settings, R.id.set_btn_setup, InstallationGuideActivity.class);
        assertOpens(settings, R.id.set_btn_simulate, SimulationExperienceActivity.class);
        assertOpens(settings, R.id.set_btn_test, TestActivity.class);
        // The buy button starts an ACTION_VIEW intent for the shop page.
        click(settings, R.id.set_btn_buy);
        Intent browser = shadowOf(Harness.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://hk.tpms-shop.example/products_list.php?type_id=46", browser.getDataString());

        // Back returns to the not-connected screen, the one Settings was opened from.
        settings.onBackPressed();
        Harness.runUntil(BluetoothDisConnectActivity.class, 5000);
    }

    /**
     * Same opening sequence as the sub-screen tests, minus the row tap: returns the hub once the
     * receiver has its opening frame and a further second has run.
     */
    private SettingActivity openConnected(int pressureUnit, int temperatureUnit, float pressure, int limit) {
        receiver = Harness.launchConnected();
        receiver.setSettings(pressureUnit, temperatureUnit, pressure, limit);
        Harness.current().findViewById(R.id.title_btn_action).performClick();
        SettingActivity settings = Harness.runUntil(SettingActivity.class, 5000);
        awaitFrame("a10422c7");
        Harness.run(1000);
        return settings;
    }

    private void awaitFrame(String frame) {
        until(() -> receiver.getReceivedFrames().contains(frame), 10000);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int background(Activity activity, int id) {
        // Resource id that the view's background drawable was created from.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /**
     * A null screen asserts that the click started nothing. getNextStartedActivity takes the
     * intent off the queue, so each call sees only what its own click started.
     */
    private static void assertOpens(Activity activity, int id, Class<?> screen) {
        click(activity, id);
        Intent next = shadowOf(Harness.app()).getNextStartedActivity();
        assertEquals(screen == null ? null : screen.getName(), next == null ? null : next.getComponent().getClassName());
    }
}
