package com.rendalin.colorpicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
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

    @Test
    public void aFrameNamesItsCentreColourAndATapSavesIt() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MlKitContext.initializeIfNeeded(RuntimeEnvironment.getApplication());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.analyzer.analyze(SyntheticFrame.of(64, 48, 76, 85, 255));
        shadowOf(Looper.getMainLooper()).idle();

        // Y 76, U 85, V 255 is pure red; the frame's trip through JPEG may move a channel a little
        TextView result = activity.findViewById(R.id.mainColorResult);
        int shown = ((ColorDrawable) result.getBackground()).getColor();
        assertTrue(Color.red(shown) > 245 && Color.green(shown) < 10 && Color.blue(shown) < 10);
        assertEquals("Red\n\n" + String.format("#%06X", 0xFFFFFF & shown), result.getText().toString());
        assertEquals(Color.WHITE, result.getCurrentTextColor());

        result.performClick();
        assertEquals("[" + shown + "]", app.getSharedPreferences("MyColors", 0).getString("MyColors", ""));

        History history = Robolectric.buildActivity(History.class).setup().get();
        ListView list = history.findViewById(R.id.myList);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(shown, list.getAdapter().getItem(0));
    }
}
