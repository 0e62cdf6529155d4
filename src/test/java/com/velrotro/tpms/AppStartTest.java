/*
 * Launches the app already connected, gives the returned ReceiverStandIn four tyres, and waits for
 * the main screen to draw them. It then checks the title and the pressure and temperature icons of
 * each tyre's item.
 */
package com.velrotro.tpms;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.velrotro.tpms.resource.TpmsResources;
import com.velrotro.tpms.standin.ReceiverStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @After
    public void reset() throws Exception {
        Harness.reset();
    }

    @Test
    public void launchConnectsAndShowsTheFourTyres() throws Exception {
        ReceiverStandIn receiver = Harness.launchConnected();
        receiver.setTyre(1, "123451", 2.4F, 25, 0);
        receiver.setTyre(2, "123452", 2.5F, 26, 0);
        receiver.setTyre(3, "123453", 2.6F, 27, 0);
        receiver.setTyre(4, "123454", 2.7F, 28, 0);
        Activity main = Harness.current();
        // items[2] is item4, so this waits up to 10 s until position 3's first pressure digit has
        // an image.
        Harness.until(() -> Harness.image(main.findViewById(R.id.main_layout_item4), R.id.img_press1) != 0, 10000);

        assertEquals("Tire pressure", Harness.title(main));
        // Maps position to layout item: 1→item1, 2→item3, 3→item4, 4→item2.
        int[] items = {R.id.main_layout_item1, R.id.main_layout_item3, R.id.main_layout_item4, R.id.main_layout_item2};
        for (int position = 1; position <= 4; position++) {
            View item = main.findViewById(items[position - 1]);
            // Pressure 2.3 + position/10 is drawn as two digits. For position 1, 2.4 gives
            // digitalIcons[2] and digitalIcons[4].
            assertEquals(TpmsResources.digitalIcons[2], Harness.image(item, R.id.img_press1));
            assertEquals(TpmsResources.digitalIcons[3 + position], Harness.image(item, R.id.img_press2));
            assertEquals(R.drawable.detail_bar, Harness.image(item, R.id.img_info_pressureunit));
            // Temperature 24 + position is drawn the same way. For position 1, 25 gives
            // ocDigitIconsDown[2] and ocDigitIconsDown[5].
            assertEquals(TpmsResources.ocDigitIconsDown[2], Harness.image(item, R.id.img_info_tempten));
            assertEquals(TpmsResources.ocDigitIconsDown[4 + position], Harness.image(item, R.id.img_info_tempbit));
            assertEquals(R.drawable.detail_oc, Harness.image(item, R.id.img_info_tempunit));
        }
    }
}
