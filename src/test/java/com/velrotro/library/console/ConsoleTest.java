package com.velrotro.library.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.velrotro.library.console.bean.XConnectionMessage;
import com.velrotro.library.console.bean.XReceiveMessage;
import com.velrotro.library.console.bean.XSendMessage;
import com.velrotro.library.console.listener.ConsoleListener;
import com.velrotro.library.console.util.FrameUtil;
import com.velrotro.library.console.util.HexUtil;
import com.velrotro.tpms.Harness;
import com.velrotro.tpms.control.MyApplication;
import com.velrotro.tpms.protocol.TyreCommander;
import com.velrotro.tpms.storage.AppSettings;
import com.velrotro.tpms.tire.Tire;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The console as the application builds it, started on pipes: what TyreCommander writes, and what
 * the engine reports, stores and broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsoleTest {

    /** Every report in order; a send report as its text at the time, after its thread's name. */
    private final List<Object> reports = Collections.synchronizedList(new ArrayList<Object>());
    /**
     * Taken from the application once per test instance; Harness.reset runs after every test.
     */
    private final TyreCommander commander = ((MyApplication) Harness.app()).getDataService();
    private PipedOutputStream toApp;
    private PipedInputStream appIn;
    /**
     * Connected in each test by passing new PipedOutputStream(fromApp) to start.
     */
    private final PipedInputStream fromApp = new PipedInputStream();

    @After
    public void reset() throws Exception {
        Harness.reset();
        // Every test calls start, which always assigns toApp.
        toApp.close();
        fromApp.close();
    }

    /** Starts the console as a connect does, with this test's listener. */
    private void start(OutputStream appOut) throws Exception {
        toApp = new PipedOutputStream();
        // The console reads appIn; feed watches its available() to tell when the input has been
        // consumed.
        appIn = new PipedInputStream(toApp);
        // The listener is set before startConsole so no report from the new session is missed.
        MyApplication.getConsole().setReportListener(new ConsoleListener() {
            @Override
            public void onConnectionReport(XConnectionMessage message) {
                reports.add(message.toString());
            }

            @Override
            public void onReceiveReport(XReceiveMessage message) {
                reports.add(message);
            }

            @Override
            public void onSendReport(XSendMessage message) {
                // The thread name lets the overflow test check that the report came from the
                // calling thread.
                reports.add(Thread.currentThread().getName() + " " + message);
            }
        });
        MyApplication.startConsole(appIn, appOut);
    }

    /** Waits until there are that many reports. */
    private List<Object> await(int count) throws InterruptedException {
        // Gives up after 10 s, then asserts the exact count, so too few and too many reports both
        // fail.
        long end = System.currentTimeMillis() + 10000;
        while (reports.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(reports.toString(), count, reports.size());
        // A copy, because the list keeps growing on other threads.
        return new ArrayList<Object>(reports);
    }

    /** Writes the bytes to the app in one write and waits until the app has read them. */
    private void feed(String hex) throws Exception {
        toApp.write(HexUtil.hexStringToBytes(hex));
        toApp.flush();
        long end = System.currentTimeMillis() + 10000;
        // available() reaching 0 means only that the bytes left the pipe, not that their frame was
        // handled; await is still needed for reports.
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
        // Changed between the two sendSetting calls, so the second frame differs from the first.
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

        // Twelve requests, each reported as sending and then sent, give 24 reports once every
        // frame is written.
        await(2 * 12);
        byte[] written = new byte[fromApp.available()];
        fromApp.read(written);
        // One frame per call, in call order, with no bytes between frames.
        assertEquals("a10414b9" + "a10451f6a10452f7a10454f9a10453f8" + "a10721186c004d" + "a1072123c606b8" + "a10422c7"
                + "a10441e6" + "a1046106" + "a104e287" + "a104f196", FrameUtil.toHexString(written));
    }

    @Test
    public void framesSplitAcrossReadsAreJoinedAndFramesInOneReadSplit() throws Exception {
        start(new PipedOutputStream(fromApp));
        // A check_setting reply for psi and °F, 35 and 158: the head alone, then the rest in two.
        feed("a1");
        feed("072223");
        feed("c606b9");
        // The bond and exit_bond replies in one read.
        feed("a10441e6a1046106");
        // A head with length 0 is skipped; noise, then a head that ends the read, waits for the rest.
        feed("a100");
        feed("ffa1");
        feed("0441e6");

        // The joined reply, the two from one read, and the bond reply that followed the skipped
        // head and the noise.
        List<Object> got = await(4);
        assertEquals("a1072223c606b9", FrameUtil.toHexString(((XReceiveMessage) got.get(0)).getSourceData()));
        assertEquals("com.velrotro.tpms.read_setting.success", ((XReceiveMessage) got.get(0)).getAction());
        assertEquals("com.velrotro.tpms.bond.success", ((XReceiveMessage) got.get(1)).getAction());
        assertEquals("com.velrotro.tpms.exit_bond.success", ((XReceiveMessage) got.get(2)).getAction());
        assertEquals("com.velrotro.tpms.bond.success", ((XReceiveMessage) got.get(3)).getAction());
        // The reply was stored: units and limits read back as the values it carried.
        assertEquals(2, AppSettings.getPressureUnit());
        assertEquals(1, AppSettings.getTemperatureUnit());
        assertEquals(35F, AppSettings.getInstance().getRecommendPressure(2), 0F);
        assertEquals(158F, AppSettings.getTemperatureUplimit(), 0F);
    }

    @Test
    public void aStatusReplyGivesItsTyreThePositionOfItsSlot() throws Exception {
        start(new PipedOutputStream(fromApp));
        // Slot 3 holds the right front tyre, position 4, as in the tyre info reply.
        feed("a10c531234511841000000f0");

        XReceiveMessage reply = (XReceiveMessage) await(1).get(0);
        // arg1 and the tyre's position both hold 4, the position mapped from slot 3, not the slot
        // number.
        assertEquals(4, reply.arg1);
        assertEquals(4, ((Tire) reply.getObj()).getPosition());
    }

    @Test
    public void aBadChecksumOrAnUnknownCommandIsReportedWithoutActionAndStoresNothing() throws Exception {
        start(new PipedOutputStream(fromApp));
        // That reply with a wrong checksum, the same data under command byte 0x33, a good bond reply.
        feed("a1072223c606b8a1073323c606ca");
        feed("a10441e6");

        List<Object> got = await(3);
        XReceiveMessage badChecksum = (XReceiveMessage) got.get(0);
        XReceiveMessage unknown = (XReceiveMessage) got.get(1);
        assertFalse(badChecksum.isPassCheckSum());
        // Reported with no action, so no receiver handles either frame.
        assertEquals("", badChecksum.getAction());
        assertTrue(unknown.isPassCheckSum());
        assertEquals("", unknown.getAction());
        // The good frame after them still parses, so a bad frame does not throw off the stream.
        assertEquals("com.velrotro.tpms.bond.success", ((XReceiveMessage) got.get(2)).getAction());
        // Still the values from before any reply, so neither bad frame reached storage.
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
                // The console is expected to write whole arrays; a single-byte write throws.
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
        await(3);
        // Thirty more fill the queue; while the writer is blocked they add no reports.
        for (int i = 0; i < 30; i++) {
            commander.requestTyreInfo();
        }
        assertEquals(3, reports.size());
        // The 31st waiting request overflows and is reported on this thread.
        commander.requestTyreInfo();

        String overflow = (String) await(4).get(3);
        assertTrue(overflow, overflow.startsWith(Thread.currentThread().getName() + " XSendMessage [type=tyre_info"));
        assertTrue(overflow, overflow.endsWith("sendStatus=" + XSendMessage.SEND_STATUS_STACK_OVER_FLOW + "]"));
        // Then the blocked one and the 30 queued ones are written, the overflowing one is not.
        gate.release(100);
        // 4 so far, sent for the blocked one, then sending and sent for each of the 30: 65
        // reports.
        await(4 + 1 + 30 * 2);
        // 32 frames: the first, the blocked one and the 30 queued.
        assertEquals(String.join("", Collections.nCopies(32, "a10414b9")), FrameUtil.toHexString(written.toByteArray()));
    }

    @Test
    public void aBrokenReadOrWriteReports667AndBroadcastsTheLossOnlyForTheCurrentStream() throws Exception {
        String lost = "XConnectionMessage [status=667]";
        // The read ends.
        start(new PipedOutputStream(fromApp));
        // Closing the writing end ends the console's read, which reports the loss as 667.
        toApp.close();
        assertEquals(lost, await(1).get(0));
        // A new session, as a reconnect starts one; its write fails.
        MyApplication.stopConsole();
        PipedInputStream sink = new PipedInputStream();
        start(new PipedOutputStream(sink));
        PipedOutputStream feeder = toApp;
        // With the sink closed, the next write to its pipe fails.
        sink.close();
        commander.requestTyreInfo();
        // The earlier loss, then send reports with status 1 and 3, then the new loss.
        List<Object> got = await(4);
        assertTrue(got.get(1).toString(), got.get(1).toString().endsWith("sendStatus=1]"));
        assertTrue(got.get(2).toString(), got.get(2).toString().endsWith("sendStatus=3]"));
        assertEquals(lost, got.get(3));
        // The stopped session's read ends without a report; the next session's loss is reported.
        MyApplication.stopConsole();
        // Closing the stopped session's feeder must add no report.
        feeder.close();
        start(new PipedOutputStream(new PipedInputStream()));
        toApp.close();
        assertEquals(lost, await(5).get(4));
        // Leaves time for a late broadcast before counting.
        Thread.sleep(200);

        int broadcasts = 0;
        for (Intent intent : shadowOf(Harness.app()).getBroadcastIntents()) {
            if (intent.getAction().equals("com.velrotro.tpms.broadcast.bluetooth.state.connection.insendlib")) {
                // Each loss broadcast is limited to the app's own package.
                assertEquals(Harness.app().getPackageName(), intent.getPackage());
                broadcasts++;
            }
        }
        // One broadcast per reported loss; the stopped session's end added none.
        assertEquals(3, broadcasts);
        assertEquals(5, reports.size());
    }
}
