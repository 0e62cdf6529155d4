/*
 * Walks the help screens reached from the not-connected screen and from settings: the installation
 * guide, the sensor and pairing help, the simulation videos and the shop web page. Most tests
 * reach the not-connected screen through openDisconnected, which sets sensor type and language
 * before launch, and then follow the intents the app starts using Harness.runUntil. Pictures are
 * checked by the resource a view's background was created from and videos through the shadow
 * VideoView's URI and completion listener. The web page is checked through the shadow WebView's
 * client. Each help screen is closed with its title back button and must then be finishing.
 */
package com.velrotro.tpms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.VideoView;

import com.velrotro.tpms.activity.BluetoothDisConnectActivity;
import com.velrotro.tpms.activity.setting.BluetoothPairGuideActivity;
import com.velrotro.tpms.activity.setting.InstallationGuideActivity;
import com.velrotro.tpms.activity.setting.InstallationTireSensorActivity;
import com.velrotro.tpms.activity.setting.SettingActivity;
import com.velrotro.tpms.activity.setting.SimulationExperienceActivity;
import com.velrotro.tpms.activity.setting.SimulationVideoActivity;
import com.velrotro.tpms.activity.setting.WebViewActivity;
import com.velrotro.tpms.storage.AppSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class GuidesTest {

    /**
     * Prefix of the raw-resource video URI; each check appends the video's resource name.
     */
    private static final String VIDEO = "android.resource://com.velrotro.tpms/raw/";

    @After
    public void reset() throws Exception {
        Harness.reset();
    }

    @Test
    public void installationGuideLeadsToTheSensorAndPairingHelpAndEachCloses() throws Exception {
        // With neizhi and language 0, the guide shows the bg1 picture and the sensor help shows
        // five pictures, with the sixth hidden.
        openDisconnected("neizhi", 0).findViewById(R.id.title_btn_action).performClick();
        Harness.runUntil(SettingActivity.class, 5000).findViewById(R.id.set_btn_setup).performClick();
        InstallationGuideActivity guide = Harness.runUntil(InstallationGuideActivity.class, 5000);
        assertEquals(R.drawable.tpms_installation_bg1, background(content(guide)));

        guide.findViewById(R.id.btn_setup_hardware).performClick();
        InstallationTireSensorActivity sensor = Harness.runUntil(InstallationTireSensorActivity.class, 5000);
        assertEquals(R.drawable.ou_help1, background(sensor.findViewById(R.id.imageView01)));
        assertEquals(R.drawable.ou_help5, background(sensor.findViewById(R.id.imageView05)));
        assertEquals(View.VISIBLE, sensor.findViewById(R.id.imageView05).getVisibility());
        assertEquals(View.GONE, sensor.findViewById(R.id.imageView06).getVisibility());
        // Each help screen is closed before the next guide button is pressed; the guide object
        // stays usable while another activity is in front.
        assertCloses(sensor);

        guide.findViewById(R.id.btn_match).performClick();
        BluetoothPairGuideActivity pairing = Harness.runUntil(BluetoothPairGuideActivity.class, 5000);
        assertEquals("Pairing the receiver", Harness.title(pairing));
        assertEquals(R.drawable.on_blue_help1, background(pairing.findViewById(R.id.pair_imageView01)));
        assertEquals(R.drawable.on_blue_help3, background(pairing.findViewById(R.id.pair_imageView03)));
        assertCloses(pairing);
        assertCloses(guide);
    }

    // External sensors get their own pictures, nine of them; in Russian the ninth is folded away.
    @Test
    public void externalSensorHelpFollowsTheSensorTypeAndLanguage() throws Exception {
        // With waizhi and language 2, the guide uses the plain background and the external sensor
        // pictures. The ninth picture is collapsed to zero height, not set to GONE.
        openDisconnected("waizhi", 2).findViewById(R.id.btn_disconnect_setup).performClick();
        InstallationGuideActivity guide = Harness.runUntil(InstallationGuideActivity.class, 5000);
        assertEquals(R.drawable.tpms_installation_bg, background(content(guide)));

        guide.findViewById(R.id.btn_setup_hardware).performClick();
        InstallationTireSensorActivity sensor = Harness.runUntil(InstallationTireSensorActivity.class, 5000);
        assertEquals(R.drawable.on_help1, background(sensor.findViewById(R.id.imageView01)));
        assertEquals(R.drawable.on_help8, background(sensor.findViewById(R.id.imageView08)));
        assertEquals(0, sensor.findViewById(R.id.imageView09).getLayoutParams().height);
    }

    @Test
    public void simulationPlaysTheChosenVideoThenTheOthersAndReturnsToTheMenu() throws Exception {
        openDisconnected("neizhi", 0).findViewById(R.id.title_btn_action).performClick();
        Harness.runUntil(SettingActivity.class, 5000).findViewById(R.id.set_btn_simulate).performClick();
        SimulationExperienceActivity menu = Harness.runUntil(SimulationExperienceActivity.class, 5000);
        assertEquals(R.drawable.tpms_simulation_in_bg, background(content(menu)));
        assertEquals("Slow leak", ((Button) menu.findViewById(R.id.btn_simulation_leak)).getText().toString());

        // The pressure video plays full screen with no title bar. Each completion then moves on:
        // pressure, temperature, slow leak, and after the last the menu returns.
        menu.findViewById(R.id.btn_simulation_pressure).performClick();
        SimulationVideoActivity video = Harness.runUntil(SimulationVideoActivity.class, 5000);
        assertEquals(View.GONE, video.findViewById(R.id.title_bar).getVisibility());
        assertTrue((video.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        ShadowVideoView player = player(video);
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        for (String next : new String[] {"pressure_land", "temp_land", "slow_land"}) {
            assertEquals(VIDEO + next, player.getVideoURIString());
            player.getOnCompletionListener().onCompletion(null);
        }
        // Each other choice starts with its own video; both back and the in-video back button
        // return to the menu.
        Harness.runUntil(SimulationExperienceActivity.class, 5000).findViewById(R.id.btn_simulation_leak).performClick();
        video = Harness.runUntil(SimulationVideoActivity.class, 5000);
        assertEquals(VIDEO + "slow_land", player(video).getVideoURIString());
        video.onBackPressed();
        Harness.runUntil(SimulationExperienceActivity.class, 5000).findViewById(R.id.btn_simulation_temper).performClick();
        video = Harness.runUntil(SimulationVideoActivity.class, 5000);
        assertEquals(VIDEO + "temp_land", player(video).getVideoURIString());
        video.findViewById(R.id.btn_back).performClick();
        Harness.runUntil(SimulationExperienceActivity.class, 5000);
    }

    @Test
    public void webPageLoadsTheShopForLanguageAndSensorTypeAndCloses() throws Exception {
        AppSettings.getInstance(Harness.app());
        // Language 1 with waizhi selects the shop page the WebView loads first.
        AppSettings.setAppLanguage(1);
        AppSettings.setSensorType("waizhi");
        Activity page = Harness.start(new Intent(Harness.app(), WebViewActivity.class));
        WebView view = (WebView) page.findViewById(R.id.webView);
        assertEquals("https://www.tpms-shop.example/AndroidTPMS-DIY/phone/chs", shadowOf(view).getLastLoadedUrl());
        // A shop link stays in the view with the script bridge; a link to another site opens outside it.
        WebViewClient client = shadowOf(view).getWebViewClient();
        // False means the shop link stays in the view and no activity is started. True means the
        // app started an intent carrying the other site's URL.
        assertFalse(client.shouldOverrideUrlLoading(view, "https://hk.tpms-shop.example/products_list.php?type_id=46"));
        assertNull(shadowOf(Harness.app()).getNextStartedActivity());
        assertTrue(client.shouldOverrideUrlLoading(view, "http://other.example/"));
        assertEquals("http://other.example/", shadowOf(Harness.app()).getNextStartedActivity().getDataString());
        assertCloses(page);
    }

    /**
     * Turns Bluetooth on but bonds nothing, so launching the app ends on
     * BluetoothDisConnectActivity. AppSettings is fetched first because reset leaves its statics
     * null.
     */
    private static Activity openDisconnected(String sensorType, int language) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        AppSettings.getInstance(Harness.app());
        AppSettings.setSensorType(sensorType);
        AppSettings.setAppLanguage(language);
        Harness.launch();
        return Harness.runUntil(BluetoothDisConnectActivity.class, 20000);
    }

    /**
     * The title bar's back button must finish the activity at once, with no looper pump.
     */
    private static void assertCloses(Activity activity) {
        activity.findViewById(R.id.title_btn_back).performClick();
        assertTrue(activity.isFinishing());
    }

    private static ShadowVideoView player(Activity video) {
        return shadowOf((VideoView) video.findViewById(R.id.videoView));
    }

    /**
     * The first child of the content frame is the inflated layout root, whose background holds the
     * screen's picture.
     */
    private static View content(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Returns 0 when a view has no background, so a missing picture fails the comparison instead
     * of throwing.
     */
    private static int background(View view) {
        return view.getBackground() == null ? 0 : shadowOf(view.getBackground()).getCreatedFromResId();
    }
}
