package com.rendalin.colorpicker.models;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether ads are shown. Ads stay on until the remove-ads purchase has completed; that is kept in
 * the "AdSettings" preferences so that it lasts.
 */
public class AdSettings {

    Context context;

    public AdSettings(Context context) {
        this.context = context;
    }

    public static boolean showAds(Context context) {
        return context.getSharedPreferences("AdSettings", Context.MODE_PRIVATE).getBoolean("showAds", true);
    }

    // called once the remove-ads purchase has completed
    public void removeAds() {
        SharedPreferences.Editor editor = context.getSharedPreferences("AdSettings", Context.MODE_PRIVATE).edit();
        editor.putBoolean("showAds", false);
        editor.commit();
    }

    // chance of offering the remove-ads dialog after an interstitial closes: none once ads are off
    public double adRemovalDialogChance(double removeAdFreq) {
        if (showAds(context))
            return removeAdFreq;
        return 0;
    }
}
