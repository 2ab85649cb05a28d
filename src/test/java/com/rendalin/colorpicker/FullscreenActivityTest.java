/*
 * Checks that FullscreenActivity paints the colour from its "currentColor" extra over its layout
 * and both system bars, and that a tap on the layout finishes it.
 */
package com.rendalin.colorpicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FullscreenActivityTest {

    @Test
    public void theColourFillsTheScreenAndBarsAndATapCloses() {
        // Teal is (0, 128, 128), that is ARGB 0xFF008080.
        int teal = Color.rgb(0, 128, 128);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullscreenActivity.class).putExtra("currentColor", teal);
        FullscreenActivity fullscreen = Screens.open(FullscreenActivity.class, intent);

        View layout = fullscreen.findViewById(R.id.fullLayout);
        // The cast holds only while the layout background is a plain ColorDrawable.
        assertEquals(teal, ((ColorDrawable) layout.getBackground()).getColor());
        assertEquals(teal, fullscreen.getWindow().getStatusBarColor());
        // The navigation bar takes the same colour as the status bar.
        assertEquals(teal, fullscreen.getWindow().getNavigationBarColor());

        layout.performClick();
        assertTrue(fullscreen.isFinishing());
    }
}
