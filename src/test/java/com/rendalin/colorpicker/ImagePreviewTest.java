/*
 * Robolectric tests of ImagePreview reached three ways: a URI string in the "imageUri" extra, an
 * image shared with ACTION_SEND, and a gallery pick made from MainActivity. Each test writes a
 * small PNG to the cache directory and expects the centre colour to be named, and where checked,
 * saved, copied or passed on. Native graphics mode lets the bitmap really be encoded and decoded.
 */
package com.rendalin.colorpicker;

import static com.rendalin.colorpicker.Screens.clipboard;
import static com.rendalin.colorpicker.Screens.nextStarted;
import static com.rendalin.colorpicker.Screens.open;
import static com.rendalin.colorpicker.Screens.savedColors;
import static com.rendalin.colorpicker.Screens.select;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePreviewTest {

    Application app = RuntimeEnvironment.getApplication();
    final int orange = Color.rgb(255, 165, 0);

    // a small picture: orange, with a blue band along its top
    Uri picture() throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // The 40x40 picture is orange (255, 165, 0) with rows 0 to 4 blue, so a reading taken from
        // the top edge would give blue and fail the name check.
        bitmap.eraseColor(orange);
        for (int x = 0; x < 40; x++)
            for (int y = 0; y < 5; y++)
                bitmap.setPixel(x, y, Color.BLUE);
        File file = new File(app.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the decoded centre pixel is exactly orange; the quality argument
            // has no effect on PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A file URI, which the preview receives either as a string extra or as EXTRA_STREAM.
        return Uri.fromFile(file);
    }

    @Test
    public void namesTheColourUnderTheCentreAndATapSavesIt() throws IOException {
        Intent intent = new Intent(app, ImagePreview.class).putExtra("imageUri", picture().toString());
        ImagePreview preview = open(ImagePreview.class, intent);
        TextView result = preview.findViewById(R.id.previewColorResult);
        assertEquals("Orange\n\n#FFA500", result.getText().toString());
        // Orange's luminance is (76.2 + 96.9) / 255 = 0.68, above 0.5, so the text is black.
        assertEquals(Color.BLACK, result.getCurrentTextColor());

        result.performClick();
        assertEquals("[" + orange + "]", savedColors());
        assertEquals("#FFA500", clipboard());

        select(preview, R.id.preview_toolbar, R.id.preview_palette);
        Intent creator = nextStarted(preview);
        assertEquals(ColorCreator.class.getName(), creator.getComponent().getClassName());
        assertEquals(orange, creator.getIntExtra("currentColor", 0));
    }

    @Test
    public void opensAnImageSharedToTheApp() throws IOException {
        Intent share = new Intent(Intent.ACTION_SEND).setClass(app, ImagePreview.class)
                .setType("image/png").putExtra(Intent.EXTRA_STREAM, picture());
        // The same picture arriving as a share gives the same result.
        ImagePreview preview = open(ImagePreview.class, share);
        assertEquals("Orange\n\n#FFA500", ((TextView) preview.findViewById(R.id.previewColorResult)).getText().toString());

        select(preview, R.id.preview_toolbar, R.id.preview_share);
        Intent sendApp = nextStarted(preview).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Color Picker", sendApp.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void aPictureFromTheGalleryOpensInThePreview() throws IOException {
        MainActivity camera = open(MainActivity.class, new Intent(app, MainActivity.class));
        select(camera, R.id.main_toolbar, R.id.main_gallery);
        Intent chooser = nextStarted(camera);
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        Uri picked = picture();
        // Feeds the chooser a RESULT_OK reply carrying the picked URI, which runs
        // MainActivity.onActivityResult under PICK_IMAGE.
        shadowOf(camera).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        Intent opened = nextStarted(camera);
        assertEquals(ImagePreview.class.getName(), opened.getComponent().getClassName());
        // The preview receives the URI in its string form.
        assertEquals(picked.toString(), opened.getStringExtra("imageUri"));
    }
}
