/*
 * Launches the app's launcher activity under Robolectric with native graphics, hands synthetic
 * camera frames straight to its analyzer, and checks the result view, the saved-colour
 * preferences, the History list and the intents it starts. Each test builds the activity from the
 * package's launch intent through Screens.open, which also drains the main looper. The frame test
 * grants the camera and initialises ML Kit before launching. The permission test launches without
 * the grant so that the activity has to ask for it.
 */
package com.rendalin.colorpicker;

import static com.rendalin.colorpicker.Screens.idle;
import static com.rendalin.colorpicker.Screens.nextStarted;
import static com.rendalin.colorpicker.Screens.savedColors;
import static com.rendalin.colorpicker.Screens.select;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;
import android.widget.TextView;

import com.google.mlkit.common.sdkinternal.MlKitContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * Robolectric's application for the running test, used for the permission grants and the
     * package manager.
     */
    Application app = RuntimeEnvironment.getApplication();

    MainActivity launch() {
        // The package manager resolves the launcher activity declared in the manifest, so the app
        // starts the way a launcher would start it; without such an activity this intent is null.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Screens.open(MainActivity.class, launch);
    }

    @Test
    public void aFrameNamesItsCentreColourAndATapSavesIt() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MlKitContext.initializeIfNeeded(app);
        MainActivity activity = launch();

        // analyze gets a 64x48 frame of one colour; idle() then runs whatever the analyzer queued
        // on the main looper, before the view is read.
        activity.analyzer.analyze(SyntheticFrame.of(64, 48, 76, 85, 255));
        idle();

        // Y 76, U 85, V 255 is pure red; the frame's trip through JPEG may move a channel a little
        TextView result = activity.findViewById(R.id.mainColorResult);
        int shown = ((ColorDrawable) result.getBackground()).getColor();
        // Each channel has a tolerance of 10 because JPEG encoding sits between the frame and the
        // view.
        assertTrue(Color.red(shown) > 245 && Color.green(shown) < 10 && Color.blue(shown) < 10);
        // The alpha is masked off before formatting, so an opaque 0xFFFE0000 shows as "Red", a
        // blank line, then "#FE0000".
        assertEquals("Red\n\n" + String.format("#%06X", 0xFFFFFF & shown), result.getText().toString());
        assertEquals(Color.WHITE, result.getCurrentTextColor());

        result.performClick();
        // The colour is stored as the signed ARGB int inside list brackets, so opaque pure red
        // would be saved as "[-65536]".
        assertEquals("[" + shown + "]", savedColors());
        // A History built afterwards reads the same preferences, so its single row must hold the
        // colour saved by the tap.
        History history = Robolectric.buildActivity(History.class).setup().get();
        ListView list = history.findViewById(R.id.myList);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(shown, list.getAdapter().getItem(0));

        // a frame that arrives while an ad covers the screen is not shown
        MainActivity.AD_SHOWING = true;
        // Y 29, U 255, V 107 is pure blue, so a changed background would show up clearly.
        activity.analyzer.analyze(SyntheticFrame.of(64, 48, 29, 255, 107));
        idle();
        // AD_SHOWING is static and would otherwise carry into later tests in the same JVM.
        MainActivity.AD_SHOWING = false;
        assertEquals(shown, ((ColorDrawable) result.getBackground()).getColor());

        select(activity, R.id.main_toolbar, R.id.main_creator);
        Intent creator = nextStarted(activity);
        assertEquals(ColorCreator.class.getName(), creator.getComponent().getClassName());
        // The default 0 is transparent black, so this match proves the creator received the shown
        // colour under "currentColor".
        assertEquals(shown, creator.getIntExtra("currentColor", 0));
    }

    @Test
    public void asksForTheCameraAndStaysOpenWithoutOne() {
        MainActivity activity = launch();
        // Without a grant, launching must request exactly one permission, the camera.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric shows no permission dialog, so the grant is made on the shadow and the
        // result is delivered by hand with the activity's own request code.
        activity.onRequestPermissionsResult(activity.CAMERA_PERMISSION_REQ,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertFalse(activity.isFinishing());

        // The toolbar's history item still opens History after the permission flow.
        select(activity, R.id.main_toolbar, R.id.main_history);
        assertEquals(History.class.getName(), nextStarted(activity).getComponent().getClassName());
    }
}
