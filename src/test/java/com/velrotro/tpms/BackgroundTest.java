/*
 * Drives the app through Robolectric to check background behaviour. The helpers advance the main
 * looper in simulated time, press the back dialog's buttons, and tell the host that the app's
 * process is cached. The tests then check the notification under id 10000, the screen-off
 * receivers and the services stopped.
 */
package com.velrotro.tpms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;

import com.velrotro.tpms.activity.MainActivity;
import com.velrotro.tpms.alert.DialogHelper;
import com.velrotro.tpms.bluetooth.config.BluetoothConstants;
import com.velrotro.tpms.bluetooth.receiver.BluetoothManager;
import com.velrotro.tpms.bluetooth.service.BluetoothServerService;
import com.velrotro.tpms.control.MyApplication;
import com.velrotro.tpms.service.BackgroundService;
import com.velrotro.tpms.standin.ReceiverStandIn;
import com.velrotro.tpms.storage.AppSettings;

import java.security.Permission;
import java.time.Duration;
import java.util.List;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowPowerManager;

/**
 * Running in the background: the background service's notification, alarms while no screen is in
 * front, and the exit from the main screen's back dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    @After
    public void reset() throws Exception {
        Harness.reset();
    }

    /**
     * Advances the paused main looper by simulated time only, so background threads get no real
     * time from this alone.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the app's threads and the main looper run until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Alternates simulated looper time with real sleeps so that looper callbacks and app
        // threads both make progress. It gives up silently after 20 s of real time and leaves the
        // failure to the asserts that follow.
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean() && System.currentTimeMillis() < end;) {
            idle(20);
            Thread.sleep(20);
        }
    }

    /** Presses back on the main screen and one of the two buttons of its dialog. */
    private static void backDialog(int button) {
        // The back press opens the dialog; the button is then clicked on the PopupWindow that
        // DialogHelper keeps.
        Harness.current().onBackPressed();
        DialogHelper.getPopupWindow().getContentView().findViewById(button).performClick();
    }

    /** Lets the host tell that the app is not in front. */
    private static void notInFront() {
        RunningAppProcessInfo process = new RunningAppProcessInfo(Harness.app().getPackageName(), 1, null);
        // The app's single process is listed as cached, which the host reads as not in front.
        process.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) Harness.app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
    }

    private static Notification notification() {
        return shadowOf((NotificationManager) Harness.app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10000);
    }

    private static List<BroadcastReceiver> screenOffReceivers() {
        return shadowOf(Harness.app()).getRegisteredReceivers().stream()
                .filter(wrapper -> wrapper.intentFilter.hasAction(Intent.ACTION_SCREEN_OFF)).map(wrapper -> wrapper.broadcastReceiver).toList();
    }

    /** The screen the notification reopens. */
    private static String opens(Notification notification) {
        // Reads the intent saved inside the notification's PendingIntent to find its target class.
        return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void anAlarmWithNoScreenInFrontIsNotifiedUnlocksTheScreenAndBringsUpTheMainScreen() throws Exception {
        ReceiverStandIn receiver = LinkTest.launchConnected();
        // The left button leaves the app running in the background, which starts
        // BackgroundService.
        backDialog(R.id.normaldialog_2btn_leftbtn);
        Intent background = shadowOf(Harness.app()).getNextStartedService();
        assertEquals(BackgroundService.class.getName(), background.getComponent().getClassName());
        // The host takes the screen to the background and runs the service.
        Harness.controller().pause().stop();
        notInFront();
        Robolectric.buildService(BackgroundService.class, background).create().startCommand(0, 1);
        // Three seconds of looper time is enough for the service to post its ongoing notification.
        idle(3000);
        assertEquals(MainActivity.class.getName(), opens(notification()));
        assertTrue((notification().flags & Notification.FLAG_ONGOING_EVENT) != 0);

        shadowOf((PowerManager) Harness.app().getSystemService(Context.POWER_SERVICE)).setIsScreenOn(false);
        // A pressure of 1.2 with the low-pressure flag on tyre 1 is served in the next poll's
        // reply.
        receiver.setTyre(1, "123451", 1.2F, 25, ReceiverStandIn.ALARM_LOW_PRESSURE);
        // The next poll's reply carries the alarm; the screen is brought up, then the notification posted.
        await(() -> shadowOf(notification()).getContentText() != null);
        Notification alarm = notification();
        assertEquals("Left front Low pressure", shadowOf(alarm).getContentText());
        Intent started = shadowOf(Harness.app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The screen is started from outside an activity, and Android requires
        // FLAG_ACTIVITY_NEW_TASK for that.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(Settings.System.DEFAULT_RINGTONE_URI, alarm.sound);
        assertEquals(MainActivity.class.getName(), opens(alarm));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        KeyguardManager keyguard = (KeyguardManager) Harness.app().getSystemService(Context.KEYGUARD_SERVICE);
        assertFalse(((ShadowKeyguardManager.ShadowKeyguardLock) Shadow.extract(keyguard.newKeyguardLock("test"))).isEnabled());
        // The alert's screen-off receiver is unregistered when its wake lock is released.
        List<BroadcastReceiver> receivers = screenOffReceivers();
        assertEquals(1, receivers.size());
        // Reaches through the receiver's owner to its pending release task. Cancelling it and then
        // calling run performs the release once, right away, instead of waiting for its timer.
        TimerTask release = (TimerTask) Harness.field(Harness.field(receivers.get(0), "owner"), "releaseTask");
        release.cancel();
        release.run();
        assertEquals(List.of(), screenOffReceivers());

        // The main screen, once in front, shows the alarm in its title.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        await(() -> "Left front Low pressure".equals(Harness.title(main)));
        assertEquals("Left front Low pressure", Harness.title(main));
    }

    @Test
    public void theBackgroundServiceNotifiesOnceTheAppIsNotInFrontDuringTheFirstRun() throws Exception {
        // Creates the settings instance with the app context before the static setter uses it.
        AppSettings.getInstance(Harness.app());
        AppSettings.setActivityFlag(15);
        ServiceController<BackgroundService> service = Robolectric.buildService(BackgroundService.class).create();
        // While the default process list still shows the app in front, no notification is posted
        // even after 3 s.
        service.startCommand(0, 1);
        idle(3000);
        assertNull(notification());

        notInFront();
        service.startCommand(0, 2);
        // After the app is marked not in front, the notification comes between 1.9 s and 2.1 s
        // after the start command.
        idle(1900);
        assertNull(notification());
        idle(200);
        assertEquals("com.velrotro.tpms.activity.BluetoothDisConnectActivity", opens(notification()));

        ((NotificationManager) Harness.app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        ((MyApplication) Harness.app()).clearFirstRun();
        service.startCommand(0, 3);
        idle(3000);
        assertNull(notification());
    }

    @Test
    public void exitStopsTheServicesAndTheConsoleAndEndsTheApp() throws Exception {
        LinkTest.launchConnected();
        MainActivity main = (MainActivity) Harness.current();
        // The socket is kept now because the exit is expected to close it.
        BluetoothSocket socket = BluetoothManager.getSocket();
        // Drains services already stopped so that the later checks see only the ones the exit
        // stops.
        while (shadowOf(Harness.app()).getNextStoppedService() != null) {
            // only the services stopped from here on count
        }
        SecurityManager host = System.getSecurityManager();
        // A manager that allows every permission but turns System.exit into a SecurityException,
        // so the exit status can be checked without ending the JVM. The permissive checks also let
        // the finally block restore the host manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkPermission(Permission permission, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            backDialog(R.id.normaldialog_2btn_rightbtn);
            fail("the app did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(host);
        }

        // BackgroundService is expected to be stopped before BluetoothServerService.
        assertEquals(BackgroundService.class.getName(), shadowOf(Harness.app()).getNextStoppedService().getComponent().getClassName());
        assertEquals(BluetoothServerService.class.getName(), shadowOf(Harness.app()).getNextStoppedService().getComponent().getClassName());
        assertFalse(MyApplication.isConnected());
        assertFalse(DialogHelper.getPopupWindow().isShowing());
        // The main screen's ReceiverHelper has no poll timer left after the exit.
        assertNull(Harness.field(main.receiverHelper, "pollTimer"));
        assertFalse(((MyApplication) Harness.app()).isFirstRun());
        assertTrue(BluetoothConstants.ENABLED);
        assertTrue(main.isFinishing());
        assertFalse(socket.isConnected());
    }
}
