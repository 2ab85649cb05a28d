/*
 * Robolectric tests of the colour creator screen. The colour in the "currentColor" extra, or black
 * without one, is where the sliders start, and each slider change renames and recolours the result
 * text. Save, a tap on the result, share, expand, the menu and exit are each checked by the stored
 * list, clipboard text, started intent or finishing state they produce. Screens helpers open the
 * activity and read back the saved list, the clipboard and the last started intent.
 */
package com.rendalin.colorpicker;

import static com.rendalin.colorpicker.Screens.clipboard;
import static com.rendalin.colorpicker.Screens.nextStarted;
import static com.rendalin.colorpicker.Screens.open;
import static com.rendalin.colorpicker.Screens.savedColors;
import static com.rendalin.colorpicker.Screens.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ColorCreatorTest {

    Application app = RuntimeEnvironment.getApplication();

    @Test
    public void slidersMakeAColourThatSavesAndExpands() {
        ColorCreator creator = open(ColorCreator.class, new Intent(app, ColorCreator.class).putExtra("currentColor", Color.rgb(0, 0, 128)));
        TextView result = creator.findViewById(R.id.colorPickerResult);
        // Navy is (0, 0, 128); the text is the name, a blank line, then the hex code.
        assertEquals("Navy\n\n#000080", result.getText().toString());

        ((SeekBar) creator.findViewById(R.id.redBar)).setProgress(128);
        // Moving only red to 128 keeps blue at 128 from the start colour, giving (128, 0, 128),
        // which is named Purple.
        assertEquals("Purple\n\n#800080", result.getText().toString());
        assertEquals("128", ((TextView) creator.findViewById(R.id.redValue)).getText().toString());

        creator.findViewById(R.id.save).performClick();
        // The saved list is compared as JSON text of ARGB ints; opaque purple is 0xFF800080, which
        // prints as -8388480.
        assertEquals("[" + Color.rgb(128, 0, 128) + "]", savedColors());
        assertEquals("#800080", clipboard());

        creator.findViewById(R.id.expand).performClick();
        // Expand passes the current colour on to FullscreenActivity under the same extra key.
        Intent fullscreen = nextStarted(creator);
        assertEquals(FullscreenActivity.class.getName(), fullscreen.getComponent().getClassName());
        assertEquals(Color.rgb(128, 0, 128), fullscreen.getIntExtra("currentColor", 0));
    }

    @Test
    public void startsBlackAndPicksTheTextColourByLuminance() {
        ColorCreator creator = open(ColorCreator.class, new Intent(app, ColorCreator.class));
        TextView result = creator.findViewById(R.id.colorPickerResult);
        assertEquals("Black\n\n#000000", result.getText().toString());
        // Black has luminance 0, so the text is white.
        assertEquals(Color.WHITE, result.getCurrentTextColor());

        // yellow is light: black text; pure blue is dark: white text
        ((SeekBar) creator.findViewById(R.id.redBar)).setProgress(255);
        ((SeekBar) creator.findViewById(R.id.greenBar)).setProgress(255);
        assertEquals(Color.BLACK, result.getCurrentTextColor());
        ((SeekBar) creator.findViewById(R.id.redBar)).setProgress(0);
        ((SeekBar) creator.findViewById(R.id.greenBar)).setProgress(0);
        ((SeekBar) creator.findViewById(R.id.blueBar)).setProgress(255);
        assertEquals(Color.WHITE, result.getCurrentTextColor());
    }

    @Test
    public void resultCopiesShareSendsAndSavingAgainMovesToTheFront() {
        ColorCreator creator = open(ColorCreator.class, new Intent(app, ColorCreator.class).putExtra("currentColor", Color.rgb(255, 128, 0)));
        creator.findViewById(R.id.colorPickerResult).performClick();
        assertEquals("#FF8000", clipboard());

        creator.findViewById(R.id.share).performClick();
        // Share goes through a chooser, and the ACTION_SEND it wraps sits in the chooser's
        // EXTRA_INTENT.
        Intent send = nextStarted(creator).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("#FF8000", send.getStringExtra(Intent.EXTRA_TEXT));

        // newest first; a repeat moves to the front instead of being added twice
        int orange = Color.rgb(255, 128, 0);
        creator.saveMyColor(orange);
        creator.saveMyColor(Color.WHITE);
        // Before this call the list is [white, orange]; the repeat lifts orange back to index 0.
        creator.saveMyColor(orange);
        assertEquals("[" + orange + "," + Color.WHITE + "]", savedColors());
    }

    @Test
    public void menuOpensTheOtherScreensAndExitCloses() {
        ColorCreator creator = open(ColorCreator.class, new Intent(app, ColorCreator.class));
        // Each menu press is checked against the intent it started, one press at a time.
        select(creator, R.id.color_toolbar, R.id.color_history);
        assertEquals(History.class.getName(), nextStarted(creator).getComponent().getClassName());
        select(creator, R.id.color_toolbar, R.id.color_camera);
        assertEquals(MainActivity.class.getName(), nextStarted(creator).getComponent().getClassName());
        select(creator, R.id.color_toolbar, R.id.color_privacy);
        // Only the data string of the started intent is checked for the privacy item.
        assertEquals("https://www.maker.example/privacy-policy", nextStarted(creator).getDataString());

        creator.findViewById(R.id.exit).performClick();
        // Exit finishes the creator rather than starting another screen.
        assertTrue(creator.isFinishing());
    }
}
