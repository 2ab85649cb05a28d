package com.rendalin.colorpicker;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorNamesTest {

    @Test
    public void namesTheNearestColourOfTheTable() {
        ColorNames names = new ColorNames(Robolectric.buildActivity(Activity.class).get());
        assertEquals("Red", names.getColorName(250, 0, 0));
        assertEquals("White", names.getColorName(255, 255, 255));
        // nearest by the sum of channel differences: (120, 10, 120) is 28 from Purple
        assertEquals("Purple", names.getColorName(120, 10, 120));
        // Aqua and Cyan share (0, 255, 255): the earlier row wins
        assertEquals("Aqua", names.getColorName(0, 255, 255));
    }
}
