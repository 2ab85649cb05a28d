package com.rendalin.colorpicker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.widget.Toolbar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

// Test helpers: open a screen from its Intent, pick a menu item of its toolbar, read what it left behind.
final class Screens {

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // the item must be in the menu the screen inflated into its toolbar
    static void select(Activity activity, int toolbar, int item) {
        activity.onOptionsItemSelected(((Toolbar) activity.findViewById(toolbar)).getMenu().findItem(item));
        idle();
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static String savedColors() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyColors", 0).getString("MyColors", "");
    }

    static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }
}
