/*
 * Robolectric tests of the saved-colours screen, seeded by writing a JSON array of ARGB ints into
 * the "MyColors" preferences before the screen opens. Rows are built straight from the list
 * adapter and checked for name, hex and circle colour. Item taps, delete buttons and the clear and
 * camera menu items are then checked against the stored list, the empty-text view and the started
 * intent. Native graphics mode lets the circle drawable really render into a bitmap.
 */
package com.rendalin.colorpicker;

import static com.rendalin.colorpicker.Screens.nextStarted;
import static com.rendalin.colorpicker.Screens.open;
import static com.rendalin.colorpicker.Screens.savedColors;
import static com.rendalin.colorpicker.Screens.select;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HistoryTest {

    final int teal = Color.rgb(0, 128, 128);
    final int gold = Color.rgb(255, 215, 0);

    History openWithSaved(String json) {
        // Mode 0 is MODE_PRIVATE, the same store MainActivity writes; commit finishes before the
        // screen reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyColors", 0).edit().putString("MyColors", json).commit();
        return open(History.class, new Intent(RuntimeEnvironment.getApplication(), History.class));
    }

    String rowText(ListView list, int position, int id) {
        // No recycled view is offered, so the adapter is asked for a new row rather than reusing
        // one.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    // the colour the row's circle draws at its centre
    int circleColour(View row) {
        Drawable circle = ((ImageView) row.findViewById(R.id.circlePreview)).getDrawable();
        // The 20x20 canvas gives the drawable bounds to fill, and (10, 10) is its centre, inside a
        // circle drawn in those bounds.
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        circle.setBounds(0, 0, 20, 20);
        circle.draw(new Canvas(bitmap));
        return bitmap.getPixel(10, 10);
    }

    @Test
    public void listsSavedColoursAndATapOpensOneInTheCreator() {
        History history = openWithSaved("[" + teal + "," + gold + "]");
        ListView list = history.findViewById(R.id.myList);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Teal", rowText(list, 0, R.id.colorName));
        assertEquals("#FFD700", rowText(list, 1, R.id.colorHex));
        assertEquals(View.INVISIBLE, history.findViewById(R.id.empty).getVisibility());

        // each row's circle shows its own colour
        View first = list.getAdapter().getView(0, null, list);
        assertEquals(gold, circleColour(list.getAdapter().getView(1, null, list)));
        assertEquals(teal, circleColour(first));
        // recoloured on its own, not through the drawable state every row shares
        assertEquals(teal, ((GradientDrawable) ((ImageView) first.findViewById(R.id.circlePreview)).getDrawable()).getColor().getDefaultColor());

        // Position 1 is gold, the second saved colour.
        list.performItemClick(null, 1, 1);
        Intent creator = nextStarted(history);
        assertEquals(ColorCreator.class.getName(), creator.getComponent().getClassName());
        assertEquals(gold, creator.getIntExtra("currentColor", 0));
    }

    @Test
    public void showsTheEmptyTextWithNoSavedColours() {
        History history = openWithSaved("");
        assertEquals(0, ((ListView) history.findViewById(R.id.myList)).getAdapter().getCount());
        assertEquals(View.VISIBLE, history.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void deleteAndClearKeepTheListAndTheStoreInStep() {
        History history = openWithSaved("[" + teal + "," + gold + "," + Color.RED + "]");
        ListView list = history.findViewById(R.id.myList);

        // Deleting row 1 (gold) leaves teal and red, and red moves up to position 1.
        list.getAdapter().getView(1, null, list).findViewById(R.id.deleteItem).performClick();
        assertEquals("[" + teal + "," + Color.RED + "]", savedColors());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Red", rowText(list, 1, R.id.colorName));
        assertEquals(View.INVISIBLE, history.findViewById(R.id.empty).getVisibility());

        select(history, R.id.history_toolbar, R.id.history_clear);
        // Clearing stores an empty JSON array rather than removing the key.
        assertEquals("[]", savedColors());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, history.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void menuOpensTheCamera() {
        History history = openWithSaved("");
        select(history, R.id.history_toolbar, R.id.history_camera);
        assertEquals(MainActivity.class.getName(), nextStarted(history).getComponent().getClassName());
    }
}
