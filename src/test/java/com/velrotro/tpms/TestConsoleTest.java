package com.velrotro.tpms;

import static com.velrotro.tpms.Harness.until;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.velrotro.tpms.activity.setting.SettingActivity;
import com.velrotro.tpms.standin.ReceiverStandIn;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestConsoleTest {

    private static final String TYRE_INFO = "a10414b9";

    private ReceiverStandIn receiver;

    @After
    public void reset() throws Exception {
        Harness.reset();
    }

    @Test
    public void eachButtonSendsItsFrameAndEachAnswerIsShownInHex() throws Exception {
        receiver = Harness.launchConnected();
        receiver.setTyre(1, "123451", 2.4F, 25, 0);
        Harness.current().findViewById(R.id.title_btn_action).performClick();
        SettingActivity settings = Harness.runUntil(SettingActivity.class, 5000);
        // The main screen's tyre poll goes on behind later screens; stop it, so that what the
        // console sends and shows is its own.
        settings.receiverHelper.stop();
        settings.findViewById(R.id.set_btn_test).performClick();
        TestActivity console = Harness.runUntil(TestActivity.class, 5000);
        Harness.run(1000);
        TextView shown = (TextView) console.findViewById(R.id.showTextView);

        // Each row holds a button's id name, the request frame it must write, and the answer frame
        // the text must then end with.
        String[][] buttons = {{"btn1", "a10721186c004d", "a10721186c004d"}, {"btn2", "a10422c7", "a10722186c004e"},
                {"btn3", "a10441e6", "a10441e6"}, {"btn4", "a1046106", "a1046106"},
                {"btn5", "a10451f6", "a10c511234511841000000ee"}, {"btn6", "a104e287", "a104e287"}, {"btn7", "a104f196", "a104f196"}};
        for (String[] button : buttons) {
            String before = shown.getText().toString();
            // Buttons are found by id name, so a renamed id makes getIdentifier return 0.
            console.findViewById(console.getResources().getIdentifier(button[0], "id", console.getPackageName())).performClick();
            awaitFrame(button[1], 1);
            long end = System.currentTimeMillis() + 10000;
            while (shown.getText().toString().equals(before) && System.currentTimeMillis() < end) {
                Harness.run(50);
            }
            assertTrue(shown.getText().toString(), shown.getText().toString().endsWith(" : " + button[2]));
        }

        // Earlier tyre-info frames are counted first, so the poll must add three new ones.
        int polls = Collections.frequency(receiver.getReceivedFrames(), TYRE_INFO);
        console.findViewById(R.id.btn).performClick();
        awaitFrame(TYRE_INFO, polls + 3);
        console.findViewById(R.id.btn).performClick();
        assertPollsStopped();

        // Ended without back, as on rotation: its polls stop.
        console.findViewById(R.id.btn).performClick();
        awaitFrame(TYRE_INFO, Collections.frequency(receiver.getReceivedFrames(), TYRE_INFO) + 1);
        // Ends the console through its lifecycle without a back press.
        Harness.controller().pause().stop().destroy();
        assertPollsStopped();
    }

    private void assertPollsStopped() {
        // The host's socket pipe may hold a written frame up to a second before the stand-in reads it.
        Harness.run(1500);
        int polls = Collections.frequency(receiver.getReceivedFrames(), TYRE_INFO);
        Harness.run(2000);
        // One extra frame is allowed for a poll already written when the count was taken.
        assertTrue(Collections.frequency(receiver.getReceivedFrames(), TYRE_INFO) <= polls + 1);
    }

    private void awaitFrame(String frame, int times) {
        until(() -> Collections.frequency(receiver.getReceivedFrames(), frame) >= times, 10000);
    }
}
