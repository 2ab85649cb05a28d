/*
 * Builds RemoteConfiguration with no server behind it. Once the main looper has handled the failed
 * fetch, it checks that each getter returns its in-app default value.
 */
package com.rendalin.colorpicker.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigurationTest {

    @Test
    public void gettersAnswerTheInAppDefaultsWhenNoServerValueIsActive() {
        RemoteConfiguration config = new RemoteConfiguration(RuntimeEnvironment.getApplication());
        // the fetch fails without a server; nothing else is activated
        shadowOf(Looper.getMainLooper()).idle();

        // Doubles are compared with a delta of 0, so each default must equal the expected value
        // exactly.
        assertEquals(0.3, config.getRemoveAdFreq(), 0);
        assertEquals("Tired of Ads?", config.getRemoveAdTitle());
        assertFalse(config.isMainAdThrottled());
        // The speeds come back as a List whose elements must equal the boxed Integers 2000, 500
        // and 200, in that order.
        assertEquals(Arrays.asList(2000, 500, 200), config.getSpeeds());
        // The upgrade frequency is compared as a double, so 20 matches whether the getter returns
        // an int, a long or a double.
        assertEquals(20, config.getUpgradeFreq(), 0);
        assertEquals(1.0, config.getMainAdChance(), 0);
        assertEquals(0.5, config.getHomeOpenAdAdChance(), 0);
        assertEquals(1.0, config.getOpenAdAdChance(), 0);
        assertEquals("https://www.maker.example/privacy-policy", config.getPrivacyUrl());
        assertEquals("https://www.maker.example/terms", config.getTermsUrl());
        assertEquals("https://www.maker.example/", config.getWebsite());
        assertEquals("Remove Ads Now!", config.getRemoveAdButton());
        assertEquals("Unlock Premium", config.getProTitle());
        assertEquals("Discover new colors without ads", config.getProDescription());
        // getProButton and getProButtonText are two separate getters that both default to "Unlock
        // Pro".
        assertEquals("Unlock Pro", config.getProButton());
        assertEquals("Unlock Pro", config.getProButtonText());
        assertEquals("Discover new colors without interruption! Remove ads now", config.getRemoveAdExplain());
    }
}
