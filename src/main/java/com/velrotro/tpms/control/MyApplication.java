/*
 * Application subclass that builds the process-wide services once in onCreate and hands them out
 * through getters. The console center, the instance and the Bluetooth manager sit in static
 * fields, so code without a context can reach them. It also tracks open activities so that exitApp
 * can finish them, stop the console and the Bluetooth server service, disconnect Bluetooth and end
 * the process. The static console helpers and getInstance rely on onCreate having run, and before
 * it they meet null fields.
 */
package com.velrotro.tpms.control;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.velrotro.library.console.ConsoleSession;
import com.velrotro.library.console.ConsoleStarter;
import com.velrotro.library.console.center.ConsoleCenter;
import com.velrotro.tpms.R;
import com.velrotro.tpms.bluetooth.config.BluetoothConstants;
import com.velrotro.tpms.bluetooth.receiver.BluetoothManager;
import com.velrotro.tpms.bluetooth.service.BluetoothServerService;
import com.velrotro.tpms.protocol.TyreCommander;
import com.velrotro.tpms.storage.AppSettings;
import com.velrotro.tpms.storage.TireAlarmManager;
import com.velrotro.tpms.storage.TireStore;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

/**
 * ACRA.init in onCreate activates this, and a caught crash then shows the error string resource as
 * a toast.
 */
@ReportsCrashes(formKey = "", mailTo = "crash-reports@mail.example", mode = ReportingInteractionMode.TOAST, resToastText = R.string.error)
public class MyApplication
        extends Application {
    private List<Activity> activities = new LinkedList();

    private static ConsoleCenter console;
    private static MyApplication instance;
    private static BluetoothManager bluetoothManager;
    private TyreCommander dataService;
    private AppSettings configStore;
    private TireStore tireStore;
    private TireAlarmManager alarmManager;
    /**
     * Kept only in memory, so it is true again after each process start until clearFirstRun runs.
     */
    private boolean firstRun = true;

    public static void startConsole(InputStream is, OutputStream os) {
        console.start(is, os);
    }

    public static void stopConsole() {
        console.stop();
    }

    public static boolean isConnected() {
        return console.isRunning();
    }

    public static ConsoleCenter getConsole() {
        return console;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * System.exit(0) at the end ends the process, so no code after a call to exitApp runs.
     */
    public final void exitApp() {
        BluetoothConstants.ENABLED = true;
        console.stop();

        for (Activity activity : this.activities) {
            activity.finish();
        }

        Intent intent = new Intent(this, BluetoothServerService.class);
        stopService(intent);
        // Creates and initializes the manager if it does not exist yet, before the static
        // disconnectAll runs.
        getBluetoothManager();
        BluetoothManager.disconnectAll();
        System.exit(0);
    }

    public final void addActivity(Activity activity) {
        // Class names are compared ignoring case, so a second instance of an Activity class
        // already listed is skipped, and exitApp finishes only the first one.
        for (int i = 0; i < this.activities.size(); i++) {
            String cls1 = activity.getComponentName().getClassName();
            String cls2 = this.activities.get(i).getComponentName().getClassName();

            if (cls1.equalsIgnoreCase(cls2)) {
                return;
            }
        }

        this.activities.add(activity);
    }

    public final void removeActivity(Activity activity) {
        this.activities.remove(activity);
    }

    public final TyreCommander getDataService() {
        return this.dataService;
    }

    public final AppSettings getConfigStore() {
        return this.configStore;
    }

    public final TireStore getTireStore() {
        return this.tireStore;
    }

    public final TireAlarmManager getAlarmManager() {
        return this.alarmManager;
    }


    /**
     * The first call builds and initializes the manager with the application as context, and later
     * calls return the same object.
     */
    public final BluetoothManager getBluetoothManager() {
        if (bluetoothManager == null) {
            bluetoothManager = new BluetoothManager();
            bluetoothManager.init(this);
        }

        return bluetoothManager;
    }

    public final boolean isFirstRun() {
        return this.firstRun;
    }

    public final void clearFirstRun() {
        this.firstRun = false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ACRA.init(this);

        this.configStore = AppSettings.getInstance(this);

        this.tireStore = TireStore.getInstance(this);

        this.alarmManager = TireAlarmManager.getInstance(this);
        TireAlarmManager.setContext(getApplicationContext());

        // The console gets a prepared session and its disconnect broadcast action before
        // ConsoleStarter.start, which runs last, after the stores and TyreCommander exist.
        console = new ConsoleCenter();
        ConsoleSession session = new ConsoleSession(getApplicationContext());
        session.prepare();
        console.initialize(session);
        console.setDisconnectAction("com.velrotro.tpms.broadcast.bluetooth.state.connection.insendlib");

        this.dataService = new TyreCommander(this);

        ConsoleStarter.start();
    }
}
