/*
 * Feeds SyntheticFrame images to ImageAnalyzer. Its callback appends each bitmap found, or the
 * string "not found", to a list in order. Checks the bitmap size and centre colour for both the
 * interleaved and the padded layout, and the answer for a frame without an image.
 */
package com.rendalin.colorpicker.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.rendalin.colorpicker.SyntheticFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageAnalyzerTest {

    /**
     * JUnit builds a new instance for each test, so the list starts empty every time.
     */
    List<Object> found = new ArrayList<>();

    ImageAnalyzer analyzer = new ImageAnalyzer(RuntimeEnvironment.getApplication(), new ImageAnalyzer.ImageFound() {
        @Override
        public void onImageFound(Bitmap bitmap) {
            found.add(bitmap);
        }

        @Override
        public void onImageNotFound() {
            found.add("not found");
        }
    });

    @Test
    public void aFrameBecomesABitmapAndAFrameWithoutAnImageIsNotFound() {
        MlKitContext.initializeIfNeeded(RuntimeEnvironment.getApplication());

        // Y 29, U 255, V 107 is pure blue
        analyzer.analyze(SyntheticFrame.of(32, 24, 29, 255, 107));
        // found.get(0) is read without draining the looper, so the callback must run before
        // analyze returns.
        Bitmap bitmap = (Bitmap) found.get(0);
        assertEquals(32, bitmap.getWidth());
        assertEquals(24, bitmap.getHeight());
        // The centre pixel is checked; (16, 12) lies inside the frame, away from any edge.
        assertBlue(bitmap.getPixel(16, 12));

        analyzer.analyze(SyntheticFrame.withoutImage());
        // The second answer lands at index 1, after the first frame's bitmap.
        assertEquals("not found", found.get(1));
    }

    @Test
    public void paddedRowsAndPlanarChromaGiveTheSameColour() {
        MlKitContext.initializeIfNeeded(RuntimeEnvironment.getApplication());
        // The same colour laid out with padded rows and planar chroma must give the same blue
        // pixel.
        analyzer.analyze(SyntheticFrame.padded(32, 24, 29, 255, 107));
        assertBlue(((Bitmap) found.get(0)).getPixel(16, 12));
    }

    void assertBlue(int pixel) {
        // Each channel has a tolerance of 10, which leaves room for rounding and lossy encoding.
        assertTrue(Color.red(pixel) < 10 && Color.green(pixel) < 10 && Color.blue(pixel) > 245);
    }
}
