package com.velrotro.library.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velrotro.library.console.bean.XConnectionMessage;
import com.velrotro.library.console.bean.XReceiveMessage;
import com.velrotro.library.console.bean.XSendMessage;
import com.velrotro.library.console.listener.ConsoleListener;
import com.velrotro.tpms.Harness;
import com.velrotro.tpms.control.MyApplication;
import com.velrotro.tpms.protocol.TyreCommander;
import com.velrotro.tpms.storage.AppSettings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The console as the application builds it, started on pipes: what TyreCommander writes, and what
 * the engine reports and stores for the bytes that come back.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsoleTest {

    /** Records every report in order; a send report as its text at the time, with its thread. */
    static final class Reports implements ConsoleListener {
        final List<Object> all = new ArrayList<Object>();

        @Override
        public synchronized void onConnectionReport(XConnectionMessage message) {
            all.add(message);
        }

        @Override
        public synchronized void onReceiveReport(XReceiveMessage message) {
            all.add(message);
        }

        @Override
        public synchronized void onSendReport(XSendMessage message) {
            all.add(Thread.currentThread().getName() + " " + message);
        }

        synchronized List<Object> get() {
            return new ArrayList<Object>(all);
        }

        /** Waits until there are that many reports. */
        List<Object> await(int count) throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (get().size() < count && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            assertEquals(count, get().size());
            return get();
        }
    }

    private final Reports reports = new Reports();
    private PipedOutputStream toApp;
    private PipedInputStream appIn;
    private PipedInputStream fromApp;
    private TyreCommander commander;

    @Before
    public void startConsole() throws IOException {
        MyApplication app = (MyApplication) Harness.app();
        commander = app.getDataService();
        MyApplication.getConsole().setReportListener(reports);
        toApp = new PipedOutputStream();
        appIn = new PipedInputStream(toApp);
        fromApp = new PipedInputStream();
    }

    @After
    public void reset() throws Exception {
        Harness.reset();
        toApp.close();
        fromApp.close();
    }

    private void start(OutputStream appOut) {
        MyApplication.transferStream(appIn, appOut);
    }

    /** The bytes the app has written, as hex, once there are that many. */
    private static String written(PipedInputStream sink, int count) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (sink.available() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        byte[] bytes = new byte[sink.available()];
        sink.read(bytes);
        return hex(bytes);
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** Writes the hex bytes to the app in one write and waits until the app has read them. */
    private void feed(String hex) throws Exception {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        toApp.write(bytes);
        toApp.flush();
        long end = System.currentTimeMillis() + 10000;
        while (appIn.available() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }

    @Test
    public void eachRequestIsWrittenAsItsFrame() throws Exception {
        start(new PipedOutputStream(fromApp));
        commander.requestTyreInfo();
        for (int position = 1; position <= 4; position++) {
            commander.requestTyreStatus(position);
        }
        commander.sendSetting();
        AppSettings.setPressureUnit(2);
        AppSettings.getInstance().saveRecommendPressure(2, 35);
        AppSettings.setTemperatureUnit(1);
        AppSettings.setTemperatureUplimit(158);
        commander.sendSetting();
        commander.checkSetting();
        commander.bond();
        commander.exitBond();
        commander.requestVersion();
        commander.testConnection();

        assertEquals("a10414b9" + "a10451f6a10452f7a10454f9a10453f8" + "a10721186c004d" + "a1072123c606b8" + "a10422c7"
                + "a10441e6" + "a1046106" + "a104e287" + "a104f196", written(fromApp, 4 * 10 + 7 * 2));
    }

    @Test
    public void framesSplitAcrossReadsAreJoinedAndFramesInOneReadSplit() throws Exception {
        start(new PipedOutputStream(fromApp));
        // A check_setting reply for psi and °F, 35 and 158, in three reads: the head alone, then
        // the rest in two parts.
        feed("a1");
        feed("072223");
        feed("c606b9");
        // The bond and exit_bond replies in one read.
        feed("a10441e6a1046106");

        List<Object> got = reports.await(3);
        assertEquals("a1072223c606b9", hex(((XReceiveMessage) got.get(0)).getSourceData()));
        assertEquals("com.velrotro.tpms.read_setting.success", ((XReceiveMessage) got.get(0)).getAction());
        assertEquals("com.velrotro.tpms.bond.success", ((XReceiveMessage) got.get(1)).getAction());
        assertEquals("com.velrotro.tpms.exit_bond.success", ((XReceiveMessage) got.get(2)).getAction());
        assertEquals(2, AppSettings.getPressureUnit());
        assertEquals(1, AppSettings.getTemperatureUnit());
        assertEquals(35F, AppSettings.getInstance().getRecommendPressure(2), 0F);
        assertEquals(158F, AppSettings.getTemperatureUplimit(), 0F);
    }

    @Test
    public void aBadChecksumOrAnUnknownCommandIsReportedWithoutActionAndStoresNothing() throws Exception {
        start(new PipedOutputStream(fromApp));
        // A check_setting reply for psi and °F with a wrong checksum, then the same data under
        // command byte 0x33, then a good bond reply.
        feed("a1072223c606b8a1073323c606ca");
        feed("a10441e6");

        List<Object> got = reports.await(3);
        XReceiveMessage badChecksum = (XReceiveMessage) got.get(0);
        XReceiveMessage unknown = (XReceiveMessage) got.get(1);
        assertFalse(badChecksum.isPassCheckSum());
        assertEquals("", badChecksum.getAction());
        assertTrue(unknown.isPassCheckSum());
        assertEquals("", unknown.getAction());
        assertEquals("com.velrotro.tpms.bond.success", ((XReceiveMessage) got.get(2)).getAction());
        assertEquals(0, AppSettings.getPressureUnit());
        assertEquals(0, AppSettings.getTemperatureUnit());
        assertEquals(68F, AppSettings.getTemperatureUplimit(), 0F);
    }

    @Test
    public void aFullSendQueueReportsTheOverflowAndDropsTheMessage() throws Exception {
        // The writer lets the first frame through and blocks on the next until the gate opens.
        final Semaphore gate = new Semaphore(1);
        final ByteArrayOutputStream written = new ByteArrayOutputStream();
        start(new OutputStream() {
            @Override
            public void write(int b) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void write(byte[] b, int off, int len) {
                gate.acquireUninterruptibly();
                written.write(b, off, len);
            }
        });
        commander.requestTyreInfo();
        commander.requestTyreInfo();
        // First: sending and sent; second: sending, then blocked in its write.
        reports.await(3);
        for (int i = 0; i < 30; i++) {
            commander.requestTyreInfo();
        }
        assertEquals(3, reports.get().size());
        commander.requestTyreInfo();

        String overflow = (String) reports.await(4).get(3);
        assertTrue(overflow, overflow.startsWith(Thread.currentThread().getName() + " XSendMessage [type=tyre_info"));
        assertTrue(overflow, overflow.endsWith("sendStatus=" + XSendMessage.SEND_STATUS_STACK_OVER_FLOW + "]"));
        // Once the writer goes on, the blocked one and the 30 queued ones are written, the
        // overflowing one is not.
        gate.release(100);
        reports.await(4 + 1 + 30 * 2);
        String[] frames = new String[32];
        Arrays.fill(frames, "a10414b9");
        assertEquals(String.join("", frames), hex(written.toByteArray()));
    }
}
