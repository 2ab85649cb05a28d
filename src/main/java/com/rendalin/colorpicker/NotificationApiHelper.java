package com.rendalin.colorpicker;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.Context;

/**
 * Holder that groups notification APIs that are available only on specific platform versions.
 */
public final class NotificationApiHelper {

    /**
     * Notification.Builder with a channel id and NotificationChannel exist only from API 26, so
     * callers must check the version first.
     */
    public static Notification.Builder createBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }

    public static NotificationChannel createChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }

    public static void touch() {}
}
