/*
 * Wraps Firebase Remote Config. The constructor sets a 12-hour minimum fetch interval, registers
 * in-app defaults, starts a fetch and listens for realtime updates. Each getter then reads one key
 * from whatever values are currently active. Until fetched values are activated, the getters
 * return the entries from getDefaults, so the app has its text, links and ratios even when
 * offline. Numeric settings are stored as strings and parsed on every read, so a malformed remote
 * value raises a NumberFormatException in the caller instead of being caught here.
 */
package com.rendalin.colorpicker.models;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.ConfigUpdate;
import com.google.firebase.remoteconfig.ConfigUpdateListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The Firebase instance is the default singleton, so every RemoteConfiguration object reads and
 * activates the same shared values.
 */
public class RemoteConfiguration {

    /**
     * Used both as the settings minimum and as the cache expiry passed to fetch, so a fetch within
     * 43200 seconds of the last one is served from cache rather than the network.
     */
    int fetchInterval = 60 * 60 * 12; //Minimum fetch interval of 12 hours
    FirebaseRemoteConfig mFirebaseRemoteConfig;
    Context context;

    public RemoteConfiguration(Context context) {
        this.context = context;
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(fetchInterval)
                .build();

        // Settings and defaults are applied asynchronously and their tasks are not awaited, so the
        // fetch below can start before they complete.
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        HashMap<String, Object> defaults = getDefaults();

        // Defaults are what getString and getBoolean return for a key that has no activated remote
        // value.
        mFirebaseRemoteConfig.setDefaultsAsync(defaults);

        mFirebaseRemoteConfig.fetch(fetchInterval).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // A fetch alone leaves new values inactive; fetchAndActivate then activates them
                // so that later getter calls see them.
                mFirebaseRemoteConfig.fetchAndActivate();
            }
        });

        //Refresh without re-opening the app
        mFirebaseRemoteConfig.addOnConfigUpdateListener(new ConfigUpdateListener() {
            @Override
            public void onUpdate(ConfigUpdate configUpdate) {
                Log.i("REMOTE_CONFIG", "Updated keys: " + configUpdate.getUpdatedKeys());

                // Activating makes the freshly received keys visible to the getters on their next
                // call; the completion result is not inspected.
                mFirebaseRemoteConfig.activate().addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {
                    }
                });
            }

            // Realtime errors are ignored, so the getters keep returning the values already active
            // or the defaults.
            @Override
            public void onError(FirebaseRemoteConfigException error) {

            }
        });
    }

    public String getWebsite() {
        return mFirebaseRemoteConfig.getString("WEBSITE_URL");
    }

    public String getPrivacyUrl() {
        return mFirebaseRemoteConfig.getString("PRIVACY_URL");
    }

    public String getTermsUrl() {
        return mFirebaseRemoteConfig.getString("TERMS_URL");
    }

    public String getRemoveAdExplain() {
        return mFirebaseRemoteConfig.getString("REMOVE_AD_EXPLAIN");
    }

    public ArrayList<Integer> getSpeeds() {
        ArrayList<Integer> speeds = new ArrayList<>();
        // The default "2000,500,200" splits into [2000, 500, 200] in that order; a space or an
        // empty item makes parseInt throw.
        String readSpeeds = mFirebaseRemoteConfig.getString("READ_SPEED");
        String[] speedStrings = readSpeeds.split(",");

        for(int i = 0; i < speedStrings.length; i++) {
            speeds.add(Integer.parseInt(speedStrings[i]));
        }

        return speeds;
    }

    public double getOpenAdAdChance() {
        return Double.parseDouble(mFirebaseRemoteConfig.getString("APP_OPEN_AD_CHANCE"));
    }

    public double getUpgradeFreq() {
        // Parsed as an int and then widened, so "20" returns 20.0, and a decimal string such as
        // "2.5" throws.
        return Integer.parseInt(mFirebaseRemoteConfig.getString("SHOW_UPGRADE_EVERY_X_TIMES"));
    }

    public double getRemoveAdFreq() {
        return Double.parseDouble(mFirebaseRemoteConfig.getString("REMOVE_AD_FREQ"));
    }

    public double getMainAdChance() {
        return Double.parseDouble(mFirebaseRemoteConfig.getString("MAIN_SCREEN_AD_CHANCE"));
    }

    public double getHomeOpenAdAdChance() {
        return Double.parseDouble(mFirebaseRemoteConfig.getString("HOME_APP_OPEN_AD_CHANCE"));
    }

    public String getProButtonText() {
        return mFirebaseRemoteConfig.getString("MAIN_PRO_BUTTON_TEXT");
    }

    public String getRemoveAdTitle() {
        return mFirebaseRemoteConfig.getString("REMOVE_AD_DIALOG_TITLE");
    }

    public String getRemoveAdDescription() {
        return mFirebaseRemoteConfig.getString("REMOVE_AD_DIALOG_DESCRIPTION");
    }

    public String getRemoveAdButton() {
        return mFirebaseRemoteConfig.getString("REMOVE_AD_DIALOG_BUTTON");
    }

    public String getProTitle() {
        return mFirebaseRemoteConfig.getString("PRO_DIALOG_TITLE");
    }

    public String getProDescription() {
        return mFirebaseRemoteConfig.getString("PRO_DIALOG_DESCRIPTION");
    }

    public String getProButton() {
        return mFirebaseRemoteConfig.getString("PRO_DIALOG_BUTTON");
    }

    public boolean isMainAdThrottled() {
        // Returns false from the default until a remote value for this key is activated.
        return mFirebaseRemoteConfig.getBoolean("MAIN_AD_THROTTLED");
    }

    public HashMap<String, Object> getDefaults() {

        // Every value is a string except MAIN_AD_THROTTLED, which is a boolean, matching how each
        // getter reads its key; a numeric string default must stay parseable by its getter.
        HashMap<String, Object> defaults = new HashMap<>();

        defaults.put("WEBSITE_URL", "https://www.maker.example/");
        defaults.put("PRIVACY_URL", "https://www.maker.example/privacy-policy");
        defaults.put("TERMS_URL", "https://www.maker.example/terms");
        defaults.put("READ_SPEED", "2000,500,200");
        defaults.put("REMOVE_AD_FREQ", "0.3");
        defaults.put("MAIN_SCREEN_AD_CHANCE", "1.0");
        defaults.put("SHOW_UPGRADE_EVERY_X_TIMES", "20");
        defaults.put("REMOVE_AD_EXPLAIN", "Discover new colors without interruption! Remove ads now");
        defaults.put("APP_OPEN_AD_CHANCE", "1.0");
        defaults.put("HOME_APP_OPEN_AD_CHANCE", "0.5"); //App Open Ad Chance on Home Page
        defaults.put("MAIN_PRO_BUTTON_TEXT", "Unlock Pro");
        defaults.put("REMOVE_AD_DIALOG_TITLE", "Tired of Ads?");
        defaults.put("REMOVE_AD_DIALOG_DESCRIPTION", "Remove ads and unlock amazing features now!");
        defaults.put("REMOVE_AD_DIALOG_BUTTON", "Remove Ads Now!");
        defaults.put("PRO_DIALOG_TITLE", "Unlock Premium");
        defaults.put("PRO_DIALOG_DESCRIPTION", "Discover new colors without ads");
        defaults.put("PRO_DIALOG_BUTTON", "Unlock Pro");
        defaults.put("MAIN_AD_THROTTLED", false);
        return defaults;
    }

}
