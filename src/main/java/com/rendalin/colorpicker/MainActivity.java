/*
 * Runs the live colour picker: CameraX feeds back-camera frames to an ImageAnalyzer on a single
 * background thread, and the onImageFound callback moves to the UI thread to show each frame and
 * name the colour of its centre pixel. That pixel is kept in currentColor. A tap on the result
 * saves it to a newest-first list, stored as JSON in the "MyColors" preferences, and copies its
 * hex code to the clipboard. The camera starts only once the CAMERA permission is held, either at
 * creation or after the request is granted. The menu opens the creator with currentColor, opens
 * the history, or opens a gallery picker whose chosen image goes to ImagePreview.
 */
package com.rendalin.colorpicker;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rendalin.colorpicker.models.Functions;
import com.rendalin.colorpicker.models.ImageAnalyzer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Camera screen, the launcher. Each camera frame goes through ImageAnalyzer; the colour at the
 * centre of the frame is named and shown, and a tap on the result saves it.
 */
public class MainActivity extends AppCompatActivity implements ImageAnalyzer.ImageFound {

    // true while an interstitial covers the screen; frames that arrive then are not shown
    public static boolean AD_SHOWING = false;

    /**
     * Request codes, matched in onRequestPermissionsResult and onActivityResult to tell these
     * replies apart.
     */
    final int CAMERA_PERMISSION_REQ = 10;
    final int PICK_IMAGE = 12;

    ConstraintLayout mainScreen;
    Toolbar toolbar;
    ImageView cameraFrame;
    TextView colorResult;
    ColorNames colors;
    ArrayList<Integer> myColors;
    SharedPreferences colorPrefs;
    ImageAnalyzer analyzer;
    /**
     * One background thread for frame analysis, so frames are analysed one at a time off the UI
     * thread; onDestroy shuts it down.
     */
    ExecutorService cameraExecutor = Executors.newSingleThreadExecutor();
    /**
     * ARGB of the last centre pixel shown; it stays 0 until the first frame arrives, so a tap or
     * the creator menu item gets 0 before then.
     */
    int currentColor = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mainScreen = findViewById(R.id.mainScreen);
        Functions.applyEdgeToEdge(this, mainScreen, false, null);

        toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        // Works only after setSupportActionBar on the line above, which installs the toolbar as
        // the action bar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        cameraFrame = findViewById(R.id.cameraFrame);
        colorResult = findViewById(R.id.mainColorResult);

        colors = new ColorNames(this);
        colorPrefs = getSharedPreferences("MyColors", MODE_PRIVATE);
        // Loaded once at creation and not reread; saveMyColor updates this copy and writes all of
        // it back.
        myColors = getMyColors();
        // The activity is passed for both arguments; as an ImageFound implementation it receives
        // the analyser's results in onImageFound.
        analyzer = new ImageAnalyzer(this, this);

        colorResult.setOnClickListener((v) -> {
            saveMyColor(currentColor);
            vibrate();
        });

        // Without the permission, the camera waits for onRequestPermissionsResult; if the
        // permission is refused, the screen stays open with no frames.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQ);
        }
    }

    // binds the analyzer to the back camera, keeping only the latest frame
    private void startCamera() {
        // The provider comes back as a future; the listener runs on the main executor once the
        // future completes, so get() inside it returns without blocking.
        ListenableFuture<ProcessCameraProvider> providerFuture = ProcessCameraProvider.getInstance(this);
        providerFuture.addListener(() -> {
            try {
                ProcessCameraProvider cameraProvider = providerFuture.get();
                // KEEP_ONLY_LATEST drops frames that arrive while the analyser is still busy, so
                // the screen shows the newest frame rather than falling behind.
                ImageAnalysis imageAnalysis = new ImageAnalysis.Builder()
                        .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                        .build();
                imageAnalysis.setAnalyzer(cameraExecutor, analyzer);
                // Clearing earlier bindings first lets startCamera run again without leaving an
                // older analysis use case bound.
                cameraProvider.unbindAll();
                // Tied to this activity's lifecycle, so CameraX starts and stops the stream with
                // it; no preview use case is bound, so frames reach the screen only through
                // onImageFound.
                cameraProvider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, imageAnalysis);
            } catch (Exception e) {
                // no camera can be had; the screen stays open
                e.printStackTrace();
            }
        }, ContextCompat.getMainExecutor(this));
    }

    @Override
    public void onImageFound(Bitmap bitmap) {
        // While an interstitial is up, frames are dropped before any UI work is queued.
        if (AD_SHOWING)
            return;

        // View updates must run on the UI thread, and this callback may arrive from the analysis
        // thread.
        runOnUiThread(() -> {
            cameraFrame.setImageBitmap(bitmap);

            // The centre pixel, e.g. (320, 240) in a 640x480 frame; when a side is even, integer
            // division picks the lower or right one of the two middle pixels.
            int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            currentColor = pixel;
            colorResult.setBackgroundColor(pixel);

            int red = Color.red(pixel);
            int green = Color.green(pixel);
            int blue = Color.blue(pixel);
            // Masking drops the alpha byte so only RRGGBB is printed: opaque navy 0xFF000080 gives
            // "#000080".
            String hexCode = String.format("#%06X", (0xFFFFFF & pixel));
            // Weighted brightness on a 0 to 1 scale. Yellow (255, 255, 0) gives (76.2 + 149.7) /
            // 255 = 0.89, so the text is black; pure blue gives 0.11, so the text is white.
            double luminance = ((0.299 * red) + ((0.587 * green) + (0.114 * blue))) / 255;
            if (luminance > 0.5) {
                colorResult.setTextColor(Color.BLACK);
            } else {
                colorResult.setTextColor(Color.WHITE);
            }
            // The name ColorNames gives for the RGB channels, then a blank line, then the hex
            // code.
            colorResult.setText(colors.getColorName(red, green, blue) + "\n\n" + hexCode);
        });
    }

    @Override
    public void onImageNotFound() {
    }

    //gets saved color list
    public ArrayList<Integer> getMyColors() {
        // A missing key yields the empty string, which Gson parses to null; the fallback below
        // then supplies an empty list.
        ArrayList<Integer> myColor = new Gson().fromJson(colorPrefs.getString("MyColors", ""),
                new TypeToken<List<Integer>>() {
                }.getType());
        if (myColor == null) {
            myColor = new ArrayList<>();
        }
        return myColor;
    }

    //saves the color newest first; a color already saved is moved to the top. Either way its hex is copied
    public void saveMyColor(int color) {
        // Boxing makes remove drop the matching value, since remove(int) would treat color as an
        // index. The result tells whether the colour was already saved.
        boolean saved = myColors.remove(Integer.valueOf(color));
        // Newest first: saving orange, white, then orange again leaves [orange, white].
        myColors.add(0, color);
        Toast.makeText(getApplicationContext(), saved ? "Copied" : "Color Saved", Toast.LENGTH_SHORT).show();

        String hexCode = String.format("#%06X", (0xFFFFFF & color));
        ClipboardManager clipboard = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("Color", hexCode));

        SharedPreferences.Editor editor = colorPrefs.edit();
        editor.putString("MyColors", new Gson().toJson(myColors));
        // commit writes synchronously, so the stored list is updated before this method returns.
        editor.commit();
    }

    //vibrates the phone
    public void vibrate() {
        Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(VIBRATOR_SERVICE);
        // VibrationEffect exists from API 26, and older devices take the plain duration instead;
        // both paths vibrate for 50 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(50);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.main_creator:
                Intent creatorIntent = new Intent(MainActivity.this, ColorCreator.class);
                // Hands over the colour on screen, which is still 0 if no frame has been shown.
                creatorIntent.putExtra("currentColor", currentColor);
                startActivity(creatorIntent);
                break;
            case R.id.main_history:
                startActivity(new Intent(MainActivity.this, History.class));
                break;
            case R.id.main_gallery:
                Intent galleryIntent = new Intent();
                galleryIntent.setType("image/*");
                galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
                // The chooser's answer comes back to onActivityResult under PICK_IMAGE.
                startActivityForResult(Intent.createChooser(galleryIntent, "Select Picture"), PICK_IMAGE);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a completed gallery pick goes on; a cancelled chooser returns something other than
        // RESULT_OK and is ignored.
        if (resultCode == RESULT_OK && requestCode == PICK_IMAGE) {
            Uri uri = data.getData();
            Intent openImage = new Intent(MainActivity.this, ImagePreview.class);
            // The URI travels as a string extra under "imageUri".
            openImage.putExtra("imageUri", uri.toString());
            startActivity(openImage);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is requested, so the first result decides; an empty result, as when
        // the request is interrupted, leaves the camera off.
        if (requestCode == CAMERA_PERMISSION_REQ && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the analysis thread once the activity is gone; the camera itself is released
        // through its lifecycle binding.
        cameraExecutor.shutdown();
    }
}
