/*
 * Drives each settings sub-screen against a connected ReceiverStandIn and checks three things:
 * what the screen saves to AppSettings, which frame reaches the receiver, and what the Settings
 * hub shows afterwards. Every test first calls open. It connects, loads the receiver's unit,
 * pressure and limit settings, waits for Settings to finish its opening exchange and taps one row.
 * The receiver field that open sets is what awaitFrame polls. Ticks are read as the drawable
 * resource behind each CompoundButton. The two wheel tests go through turnWheels, which leaves the
 * upper-limit screen in front.
 */
package com.velrotro.tpms;

import static com.velrotro.tpms.Harness.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.velrotro.tpms.activity.MainActivity;
import com.velrotro.tpms.activity.setting.LanguageActivity;
import com.velrotro.tpms.activity.setting.PressureUnitActivity;
import com.velrotro.tpms.activity.setting.RecommendPressureActivity;
import com.velrotro.tpms.activity.setting.SettingActivity;
import com.velrotro.tpms.activity.setting.TemperUpLimitActivity;
import com.velrotro.tpms.activity.setting.TemperatureUnitActivity;
import com.velrotro.tpms.standin.ReceiverStandIn;
import com.velrotro.tpms.storage.AppSettings;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wheelview.WheelView;

@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    /**
     * Set by open and read by awaitFrame, so in each test awaitFrame may only run after open.
     */
    private ReceiverStandIn receiver;

    @After
    public void reset() throws Exception {
        Harness.reset();
    }

    @Test
    public void pressureUnitMovesTheTickSavesAndSends() throws Exception {
        // Starts from pressure unit 0 (bar), a recommended 2.4, temperature unit 0 and a limit of
        // 68.
        PressureUnitActivity screen = open(0, 0, 2.4F, 68, R.id.layout_pressure_unit, PressureUnitActivity.class);
        assertEquals(R.drawable.gou, tick(screen, R.id.unit_cb_bar));

        // Tapping the psi row moves the tick, stores unit 2 and sends the frame awaited below.
        screen.findViewById(R.id.unit_layout_psi).performClick();
        assertEquals(R.drawable.gou, tick(screen, R.id.unit_cb_psi));
        assertEquals(R.drawable.gou_blank, tick(screen, R.id.unit_cb_bar));
        assertEquals(2, AppSettings.getPressureUnit());
        awaitFrame("a10721236c025a");

        screen.findViewById(R.id.title_btn_back).performClick();
        // Back at the hub, the unit reads psi and the recommended 2.4 given to open is shown as
        // 35.
        SettingActivity settings = Harness.runUntil(SettingActivity.class, 5000);
        assertEquals("psi", text(settings, R.id.set_tv_pressureunit));
        assertEquals("35", text(settings, R.id.set_tv_recommend));
    }

    @Test
    public void wheelsStartAtTheStoredValuesAndSendEachTurn() throws Exception {
        open(0, 0, 2.4F, 68, R.id.layout_recommend_pressure, RecommendPressureActivity.class);
        // The pressure wheel goes from 2.4 to item 25, shown as 4.0. The limit wheel goes from 68
        // to item 30. Each turn sends its own frame.
        turnWheels("2.4", 25, "4.0", "a10721286c005d", "68", 30, "a1072128780069");
        assertEquals(4.0F, AppSettings.getInstance().getRecommendPressure(0), 0F);
        // Polled rather than asserted at once, because a reply to Settings' read can still hold
        // the old 68 until the write is answered; 80 is what item 30 ends up storing.
        until(() -> AppSettings.getTemperatureUplimit() == 80F, 10000);
    }

    @Test
    public void temperatureUnitConvertsTheUpperLimitSavesAndSends() throws Exception {
        TemperatureUnitActivity screen = open(0, 0, 2.4F, 68, R.id.layout_temper_unit, TemperatureUnitActivity.class);
        assertEquals(R.drawable.gou, tick(screen, R.id.checkBoxC));

        // Choosing °F converts the stored upper limit as well: the 68 from open becomes 154,
        // matching 68 × 9/5 + 32 = 154.4 without its fraction.
        screen.findViewById(R.id.layoutF).performClick();
        assertEquals(R.drawable.gou, tick(screen, R.id.checkBoxF));
        assertEquals(R.drawable.gou_blank, tick(screen, R.id.checkBoxC));
        assertEquals(1, AppSettings.getTemperatureUnit());
        assertEquals(154F, AppSettings.getTemperatureUplimit(), 0F);
        awaitFrame("a1072118c204a7");

        screen.findViewById(R.id.title_btn_back).performClick();
        SettingActivity settings = Harness.runUntil(SettingActivity.class, 5000);
        assertEquals("Fahrenheit (°F)", text(settings, R.id.set_tv_tempunit));
        assertEquals("154", text(settings, R.id.set_tv_tempup));
    }

    // psi wheels hold the psi list, Fahrenheit wheels the °F values; both go out in those units.
    @Test
    public void psiAndFahrenheitWheelsUseTheirListsAndUnits() throws Exception {
        // Pressure unit 2 with temperature unit 1 puts the wheels in psi and °F, starting at 33
        // and 158.
        open(2, 1, 33F, 158, R.id.layout_recommend_pressure, RecommendPressureActivity.class);
        // Item 9 on the psi wheel reads 35; item 21 on the °F wheel leads to a stored limit of
        // 160.
        turnWheels("33", 9, "35", "a1072123c606b8", "158", 21, "a1072123c806ba");
        assertEquals(35F, AppSettings.getInstance().getRecommendPressure(2), 0F);
        // Same wait as in the °C case, for the limit to settle after any late read reply.
        until(() -> AppSettings.getTemperatureUplimit() == 160F, 10000);
    }

    @Test
    public void languageChoiceIsSavedAndAppliedAtOnce() throws Exception {
        LanguageActivity screen = open(0, 0, 2.4F, 68, R.id.layout_languages, LanguageActivity.class);
        assertEquals(R.drawable.gou, tick(screen, R.id.language_btn_english));

        // Russian is language 2; choosing it stores the index and switches the open screen's
        // locale and its own label at once, without reopening it.
        screen.findViewById(R.id.language_layout_russian).performClick();
        assertEquals(R.drawable.gou, tick(screen, R.id.language_btn_russian));
        assertEquals(R.drawable.gou_blank, tick(screen, R.id.language_btn_english));
        assertEquals(2, AppSettings.getInstance().getAppLanguage());
        assertEquals(new Locale("ru", "RU"), screen.getResources().getConfiguration().locale);
        assertEquals("Язык", text(screen, R.id.tv_setLanguage));

        screen.findViewById(R.id.title_btn_back).performClick();
        SettingActivity settings = Harness.runUntil(SettingActivity.class, 5000);
        // The hub names the chosen language as Russian, while its row labels come out in Russian.
        assertEquals("Russian", text(settings, R.id.set_tv_language));
        assertEquals("Язык", text(settings, R.id.tv_language));
        assertEquals("Единица давления", text(settings, R.id.tv_pressurunit));
        // Back once more: the main screen's title button is in Russian too.
        settings.findViewById(R.id.title_btn_back).performClick();
        assertEquals("Настройки", text(Harness.runUntil(MainActivity.class, 5000), R.id.title_btn_action));
    }

    /** Connects to the stand-in holding those settings, opens Settings and taps the row. */
    private <T extends Activity> T open(int pressureUnit, int temperatureUnit, float pressure, int limit, int row, Class<T> screen) {
        // Connects first so the settings given next are what the receiver holds when Settings
        // opens.
        receiver = Harness.launchConnected();
        receiver.setSettings(pressureUnit, temperatureUnit, pressure, limit);
        // The title action on the screen in front opens the Settings hub.
        Harness.current().findViewById(R.id.title_btn_action).performClick();
        Harness.runUntil(SettingActivity.class, 5000);
        // Waits until the receiver has the frame a10422c7, then runs a further second so the hub
        // has its values before the row is tapped.
        awaitFrame("a10422c7");
        Harness.run(1000);
        Harness.current().findViewById(row).performClick();
        // Returns the sub-screen once it is in front, typed as the class passed in.
        return Harness.runUntil(screen, 5000);
    }

    /** Turns the pressure wheel in front from its start to that item, then the limit wheel. */
    private void turnWheels(String pressure, int pressureItem, String newPressure, String pressureFrame, String limit,
            int limitItem, String limitFrame) {
        // Expects the recommended-pressure screen that open left in front.
        Activity screen = Harness.current();
        WheelView wheel = (WheelView) screen.findViewById(R.id.recommend_wheelview);
        // Checks the wheel opened on the stored value. setCurrentItem jumps straight to the index,
        // so the text read next is the new value.
        assertEquals(pressure, wheel.getCurrentItemText());
        wheel.setCurrentItem(pressureItem);
        assertEquals(newPressure, wheel.getCurrentItemText());
        awaitFrame(pressureFrame);
        // Back to the hub, then into the upper-limit row.
        screen.findViewById(R.id.title_btn_back).performClick();
        Harness.runUntil(SettingActivity.class, 5000).findViewById(R.id.layout_temper_uplimit).performClick();
        wheel = (WheelView) Harness.runUntil(TemperUpLimitActivity.class, 5000).findViewById(R.id.uplimit_wheelview);
        assertEquals(limit, wheel.getCurrentItemText());
        wheel.setCurrentItem(limitItem);
        awaitFrame(limitFrame);
        // Settings' read reply, if it comes in after the turn, holds the old limit until the write's reply.
    }

    private void awaitFrame(String frame) {
        // Matches the whole frame string against the frames the receiver has got, waiting up to
        // 10000 ms.
        until(() -> receiver.getReceivedFrames().contains(frame), 10000);
    }

    private static int tick(Activity activity, int id) {
        // The tick is read as the resource the button's drawable was created from: gou means
        // ticked, gou_blank means not.
        return shadowOf(((CompoundButton) activity.findViewById(id)).getButtonDrawable()).getCreatedFromResId();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
