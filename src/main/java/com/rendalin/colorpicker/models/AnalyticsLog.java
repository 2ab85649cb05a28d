/*
 * Thin wrapper over Firebase Analytics: each logEvent call sends the event name with a one-entry
 * bundle holding the description.
 */
package com.rendalin.colorpicker.models;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

// logs an event to Firebase Analytics with its description under "log_description"
public class AnalyticsLog {

    private FirebaseAnalytics mFirebaseAnalytics;

    public AnalyticsLog(Context context) {
        // Fetches the Firebase Analytics instance for the context once, at construction.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public void logEvent(String event, String description) {
        Bundle bundle = new Bundle();
        bundle.putString("log_description", description);
        mFirebaseAnalytics.logEvent(event, bundle);
    }
}
