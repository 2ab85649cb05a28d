/*
 * Robolectric tests of ad behaviour on the creator and history screens. With ads on, the creator
 * holds a laid-out banner, and a menu navigation raises MainActivity.AD_SHOWING until idle() runs.
 * With ads removed through AdSettings, neither the banner nor the flag appears.
 */
package com.rendalin.colorpicker;

import static com.rendalin.colorpicker.Screens.idle;
import static com.rendalin.colorpicker.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.rendalin.colorpicker.models.AdSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theCreatorShowsABannerAndAnInterstitialOnAScreenChange() {
        ColorCreator creator = open(ColorCreator.class, new Intent(app, ColorCreator.class));
        FrameLayout adFrame = creator.findViewById(R.id.creatorAdFrame);
        assertTrue(adFrame.getChildAt(0) instanceof AdView);
        // A positive height shows the banner was measured and laid out, not just added.
        assertTrue(adFrame.getChildAt(0).getHeight() > 0);

        creator.onOptionsItemSelected(new RoboMenuItem(R.id.color_history));
        assertTrue(MainActivity.AD_SHOWING);
        // The menu action sets the flag at once, and it is clear only after idle() has run, so the
        // asserts must come in this order.
        idle();
        assertFalse(MainActivity.AD_SHOWING);
    }

    @Test
    public void noAdsOnceTheyAreRemoved() {
        // Written before the screen opens, so the creator starts with ads already off.
        new AdSettings(app).removeAds();
        ColorCreator creator = open(ColorCreator.class, new Intent(app, ColorCreator.class));
        assertEquals(0, ((FrameLayout) creator.findViewById(R.id.creatorAdFrame)).getChildCount());

        creator.onOptionsItemSelected(new RoboMenuItem(R.id.color_history));
        assertFalse(MainActivity.AD_SHOWING);

        History history = open(History.class, new Intent(app, History.class));
        history.onOptionsItemSelected(new RoboMenuItem(R.id.history_camera));
        assertFalse(MainActivity.AD_SHOWING);
    }
}
