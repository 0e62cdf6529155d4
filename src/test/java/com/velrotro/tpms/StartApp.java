package com.velrotro.tpms;

import android.app.Activity;
import android.view.View;

import com.velrotro.tpms.standin.ReceiverStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host with the receiver stand-in bonded and answering four tyres, then
 * prints the screen in front and what it shows. Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ReceiverStandIn receiver = Harness.launchConnected();
        for (int position = 1; position <= 4; position++) {
            receiver.setTyre(position, "12345" + position, 2.4F, 25, 0);
        }
        Activity screen = Harness.current();
        // item4 is the tile of position 3. An image of 0 means nothing is drawn yet, so this waits
        // for the readings.
        Harness.until(() -> Harness.image(screen.findViewById(R.id.main_layout_item4), R.id.img_press1) != 0, 10000);
        System.out.println("Screen in front: " + screen.getClass().getSimpleName());
        System.out.println("Title: " + Harness.title(screen));
        // Tiles of positions 1 to 4, in the same order the pairing tests use.
        int[] items = {R.id.main_layout_item1, R.id.main_layout_item3, R.id.main_layout_item4, R.id.main_layout_item2};
        for (int position = 1; position <= 4; position++) {
            View item = screen.findViewById(items[position - 1]);
            System.out.println("Tyre " + position + ": " + name(item, R.id.img_press1) + "." + name(item, R.id.img_press2) + " "
                    + name(item, R.id.img_info_pressureunit) + ", " + name(item, R.id.img_info_temphun) + name(item, R.id.img_info_tempten)
                    + name(item, R.id.img_info_tempbit) + " " + name(item, R.id.img_info_tempunit));
        }
    }

    // The name of the drawable shown, e.g. detail_digital2 for the digit 2.
    private static String name(View item, int id) {
        int res = Harness.image(item, id);
        // 0 means the view shows no image, and it prints as nothing.
        return res == 0 ? "" : "[" + item.getResources().getResourceEntryName(res) + "]";
    }

    @After
    public void reset() throws Exception {
        Harness.reset();
    }
}
