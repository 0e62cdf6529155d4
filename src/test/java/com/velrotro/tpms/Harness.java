package com.velrotro.tpms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.velrotro.tpms.activity.MainActivity;
import com.velrotro.tpms.activity.ReceiverHelper;
import com.velrotro.tpms.bluetooth.receiver.BluetoothManager;
import com.velrotro.tpms.control.MyApplication;
import com.velrotro.tpms.standin.ReceiverStandIn;
import com.velrotro.tpms.storage.AppSettings;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the app in Robolectric as a user meets it: the receiver stand-in bonded, screens followed as
 * the app starts them, the main looper and its clock kept in step with the app's real-time threads.
 */
public final class Harness {

    /** The Bluetooth name the app matches for its receiver. */
    public static final String RECEIVER_NAME = "Steelmate-TPMS";
    public static final String RECEIVER_ADDRESS = "00:11:22:33:44:55";

    /**
     * The screen in front. start() replaces it, and reset() drops it without destroying the
     * screen.
     */
    private static ActivityController<? extends Activity> current;

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Switches Bluetooth on and bonds a device of that name and address. */
    public static BluetoothDevice bond(String name, String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter is switched on before the device is fetched and bonded.
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        // This replaces the whole bonded set, so after a second call only the newer device is
        // bonded.
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        return device;
    }

    /** Bonds the receiver and saves its address as the app does after a connection. */
    public static BluetoothDevice bondReceiver() {
        BluetoothDevice device = bond(RECEIVER_NAME, RECEIVER_ADDRESS);
        // The instance is not kept. The call makes the settings instance before the static setters
        // below run, and reset() nulls it, so each test calls this again.
        AppSettings.getInstance(app());
        AppSettings.saveAddressList(device.getName(), device.getAddress());
        return device;
    }

    /** Bonds the receiver, saves a sensor type, launches the app and lets it reach the main screen. */
    public static ReceiverStandIn launchConnected() {
        bondReceiver();
        AppSettings.setSensorType("neizhi");
        launch();
        ReceiverStandIn receiver = attachReceiver(20000);
        runUntil(MainActivity.class, 20000);
        return receiver;
    }

    /** Starts the manifest's launcher through the package manager's launch intent. */
    public static Activity launch() {
        // The package manager builds an intent for the manifest's launcher screen, with its
        // component set.
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            // The screen class is taken from the intent's component, so the intent must name one.
            // step() passes only those.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // A screen still running is paused and stopped and kept, as under the next one. A
            // finishing screen is destroyed as well.
            if (current != null && !current.get().isFinishing()) {
                current.pause().stop();
            } else if (current != null) {
                current.pause().stop().destroy();
            }
            // setup() drives the new screen through create, start and resume, and makes it
            // visible.
            current = Robolectric.buildActivity(type, intent).setup();
            return current.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static Activity current() {
        return current == null ? null : current.get();
    }

    public static ActivityController<? extends Activity> controller() {
        return current;
    }

    /** Lets the app run for that long, starting each screen it opens. */
    public static Activity run(long millis) {
        long end = System.currentTimeMillis() + millis;
        // do-while runs at least one step, even for 0 ms.
        do {
            step();
        } while (System.currentTimeMillis() < end);
        return current();
    }

    /** Lets the app run until a screen of that class is in front; fails after the timeout. */
    public static <T extends Activity> T runUntil(Class<T> type, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!type.isInstance(current())) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no " + type.getSimpleName() + " in front; in front: " + current());
            }
            step();
        }
        return type.cast(current());
    }

    /** Lets the app run until the condition holds; fails after the timeout. */
    public static void until(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; in front: " + current());
            }
            step();
        }
    }

    private static void step() {
        // Each step advances the looper clock by 20 ms and then sleeps 20 real ms. This keeps
        // posted delays and the app's own threads moving at about the same pace.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // Only one started screen is taken per step. Intents without a component are dropped.
        Intent next = shadowOf(app()).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            start(next);
        }
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the app's connected socket and lets the receiver stand-in answer on it. */
    public static ReceiverStandIn attachReceiver(long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        BluetoothSocket socket;
        // Polls the socket the app stores when it connects. reset() clears it, so a socket left by
        // an earlier test is not seen.
        while ((socket = BluetoothManager.getSocket()) == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app did not connect");
            }
            step();
        }
        ReceiverStandIn receiver = new ReceiverStandIn(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
        receiver.start();
        return receiver;
    }

    /** The text the title bar shows. */
    public static String title(Activity activity) {
        // Read from the view's field named text by reflection, not through a getter.
        return (String) field(activity.findViewById(R.id.title_text), "text");
    }

    /** The drawable resource an image view shows, 0 for none. */
    public static int image(View parent, int id) {
        ImageView view = (ImageView) parent.findViewById(id);
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    public static Object field(Object target, String name) {
        // Walks up from the object's own class. The first field of that name wins, so a subclass
        // field hides one in a superclass.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    public static Object staticField(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        // Passing null as the target works only for static fields.
        return f.get(null);
    }

    /**
     * Clears the app's static singletons, so the next test's application starts afresh.
     */
    public static void reset() throws Exception {
        if (current != null) {
            current = null;
        }
        // Released while its static still holds it, because the loop below nulls that static.
        ReceiverHelper helper = (ReceiverHelper) staticField(ReceiverHelper.class, "instance");
        if (helper != null) {
            helper.release();
        }
        if (MyApplication.getConsole() != null) {
            MyApplication.getConsole().stop();
        }
        // Disconnecting comes first, then the current socket and the socket map are cleared.
        BluetoothManager.disconnectAll();
        BluetoothManager.setSocket(null);
        ((Map<?, ?>) staticField(BluetoothManager.class, "socketMap")).clear();
        for (String name : new String[] {"com.velrotro.tpms.storage.AppSettings", "com.velrotro.tpms.storage.TireStore",
                "com.velrotro.tpms.storage.TireAlarmManager", "com.velrotro.tpms.alert.RingtonePlayer",
                "com.velrotro.tpms.alert.DialogHelper", "com.velrotro.tpms.control.MyApplication",
                "com.velrotro.tpms.activity.ReceiverHelper"}) {
            for (Field f : Class.forName(name).getDeclaredFields()) {
                // Only static, non-final reference fields are nulled. Primitives and finals keep
                // the values the last test left.
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && !f.getType().isPrimitive()) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }
}
