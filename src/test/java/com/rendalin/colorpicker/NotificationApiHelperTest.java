/*
 * Checks that NotificationApiHelper builds a channel carrying the given id, name and importance,
 * and a notification builder bound to a channel id.
 */
package com.rendalin.colorpicker;

import static org.junit.Assert.assertEquals;

import android.app.NotificationChannel;
import android.app.NotificationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationApiHelperTest {

    @Test
    public void buildsANotificationAndAChannelForTheChannelId() {
        NotificationChannel channel = NotificationApiHelper.createChannel("colors", "Colors", NotificationManager.IMPORTANCE_LOW);
        assertEquals("colors", channel.getId());
        assertEquals("Colors", channel.getName());
        assertEquals(NotificationManager.IMPORTANCE_LOW, channel.getImportance());

        // The channel id is read back from the built notification, so the builder must set it from
        // its argument.
        assertEquals("colors", NotificationApiHelper.createBuilder(RuntimeEnvironment.getApplication(), "colors").build().getChannelId());
    }
}
