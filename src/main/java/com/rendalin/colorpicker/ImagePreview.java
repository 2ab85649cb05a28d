/*
 * Lets the user pan and pinch-zoom an imported image and reads the color under the center of the
 * preview container, showing its name, hex code and a contrasting text color. An image arrives
 * through a share intent, an "imageUri" extra or the gallery picker, and each arrival forces a
 * fresh sample through getColor(true). Touch moves request throttled samples, and tapping the
 * result saves the sampled color to a JSON list in shared preferences and copies its hex to the
 * clipboard. Interstitial ads are loaded when AdSettings allows; after an ad is dismissed, a
 * remote-config-driven chance may open the remove-ads dialog, whose button starts a purchase
 * through AppBilling.
 */
package com.rendalin.colorpicker;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rendalin.colorpicker.models.AdSettings;
import com.rendalin.colorpicker.models.AnalyticsLog;
import com.rendalin.colorpicker.models.AppBilling;
import com.rendalin.colorpicker.models.Functions;
import com.rendalin.colorpicker.models.RemoteConfiguration;

import java.util.ArrayList;
import java.util.List;

public class ImagePreview extends AppCompatActivity {

    public static int framePos;
    public static String fileNAME;
    TextView colorResult;
    Toolbar toolbar;
    ColorNames colors;
    ArrayList<Integer> myColors;
    SharedPreferences colorPrefs;

    /**
     * Time in milliseconds of the last color sample; getColor compares it with REFRESH_RATE to
     * drop samples that come too soon after the previous one.
     */
    long updateTime;
    /**
     * Minimum gap in milliseconds between throttled samples, so a finger moving across the image
     * samples at most about ten times a second.
     */
    final int REFRESH_RATE = 100;
    ImageView preview;
    FrameLayout layout;
    Bitmap frame = null;
    int width = 0;
    int height = 0;
    /**
     * Last sampled ARGB pixel; saveMyColor stores it and the palette menu item passes it on as the
     * "currentColor" extra.
     */
    int currentColor = 0;
    /**
     * Request code that onActivityResult matches to recognise the gallery picker's result.
     */
    final int PICK_IMAGE = 6;
    /**
     * Request code that onRequestPermissionsResult matches for the storage permission prompt.
     */
    final int STORAGE_PERMISSION_REQ = 8;

    ConstraintLayout mainScreen;

    //ad settings
    InterstitialAd mainAd;
    InterstitialAd historyTransitionAd;
    InterstitialAd colorTransitionAd;

    //layout motion handling data
    float[] lastEvent = null;
    float d = 0f;
    float newRot = 0f;
    private float scale;
    private float newDist;
    /**
     * Current transform applied to the preview; savedMatrix holds its value at the start of a
     * gesture so each move is computed from that baseline, not added onto the previous move.
     */
    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private String TAG = this.getClass().getSimpleName();
    /**
     * Gesture state: DRAG after one finger goes down, ZOOM once a second finger lands at least 10
     * px away, NONE after any finger lifts.
     */
    private int mode = NONE;
    private PointF start = new PointF();
    private PointF mid = new PointF();
    /**
     * Finger spacing when the pinch began; a later spacing divided by this gives the zoom factor.
     */
    float oldDist = 1f;

    /* firebase analytics and remote config */
    private FirebaseAnalytics mFirebaseAnalytics;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    RemoteConfiguration config;
    AnalyticsLog log;

    //dialogs for the layout
    private Dialog adsDialog;

    //billing
    private BillingClient billingClient;
    private static final String AD_REMOVE_PRODUCT_ID = "color_picker_soul_cloud_remove_ads";
    private Button purchaseAdRemoval;
    private Button cancelPurchase;
    private TextView adRemovalExplain;
    String adExplainText = "Discover new colors without interruption! Remove ads now!";

    /**
     * Value from remote config that AdSettings turns into the probability of showing the
     * remove-ads dialog after an ad closes.
     */
    double dialogChance;

    //billing
    AppBilling appBilling;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);

        appBilling = new AppBilling(this, this);

        //init firebase
        config = new RemoteConfiguration(this);
        log = new AnalyticsLog(this);
        adsDialog = new Dialog(this);
        // Both remote-config values are read once here, so changes fetched later are not seen
        // until the activity is recreated.
        dialogChance = config.getRemoveAdFreq();
        adExplainText = config.getRemoveAdExplain();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        colors = new ColorNames(this);
        // The same "MyColors" preferences file is read by getMyColors and written by saveMyColor,
        // so colorPrefs must be set before getMyColors is called below.
        colorPrefs = getSharedPreferences("MyColors", MODE_PRIVATE);

        preview = findViewById(R.id.import_image);
        layout = findViewById(R.id.previewContainer);
        colorResult = findViewById(R.id.previewColorResult);
        mainScreen = findViewById(R.id.mainScreen);
        Functions.applyEdgeToEdge(this, mainScreen, false, null);

        myColors = getMyColors();

        //gets image uri from shared content or from the launching intent
        if (getIntent().getExtras() != null) {
            Intent intent = getIntent();
            String action = intent.getAction();
            String type = intent.getType();
            // The image-type check is nested inside this branch, so an ACTION_SEND with a
            // non-image type such as "text/plain" loads nothing and never falls through to the
            // "imageUri" path.
            if (Intent.ACTION_SEND.equals(action) && type != null) {
                if (type.startsWith("image/")) {
                    handleSendImage(intent); // Handle single image being sent
                }
            }
            //get uri passed in the "imageUri" extra
            else {
                // Any other launch that has extras is expected to carry the image location as a
                // string extra named "imageUri".
                Uri imageUri = Uri.parse(getIntent().getStringExtra("imageUri"));
                preview.setImageURI(imageUri);
                // Setting updateTime before the forced sample keeps the move events that follow
                // from sampling again for REFRESH_RATE milliseconds.
                updateTime = System.currentTimeMillis();
                getColor(true);
            }

        }

        toolbar = findViewById(R.id.preview_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_round_arrow_back_24);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener((View v) -> {
            finish();
        });

        // Ads are loaded only while AdSettings reports them enabled; otherwise the three ad fields
        // stay null.
        if (AdSettings.showAds(getApplicationContext())) {
            loadColorAd();
            loadHistoryAd();
            loadMainAd();
        }

        // A tap saves the color last shown rather than sampling again, so the saved value always
        // matches what the result view displays.
        colorResult.setOnClickListener((v) -> {
            saveMyColor(currentColor);
            vibrate();
            showMainAd();
        });



        //sets the touch listener for zooming and panning of image

        preview.setOnTouchListener((v, event) -> {
            ImageView view = (ImageView) v;
            // Switching to MATRIX scale type on each touch is what makes setImageMatrix below take
            // effect; the first touch stops any layout-based fitting of the image.
            view.setScaleType(ImageView.ScaleType.MATRIX);

            // Masking drops the pointer index bits, so a second finger's down or up event matches
            // the POINTER cases no matter which finger it is.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                // initial touch down event
                case MotionEvent.ACTION_DOWN:
                    savedMatrix.set(matrix);
                    start.set(event.getX(), event.getY());
                    mode = DRAG;
                    break;
                //gets trigger when second finger is pressed
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Spacing of 10 px or less is treated as two fingers at one spot, and the
                    // gesture stays in DRAG so a tiny baseline cannot produce a huge zoom factor.
                    oldDist = spacing(event);
                    if (oldDist > 10f) {
                        savedMatrix.set(matrix);
                        midPoint(mid, event);
                        mode = ZOOM;
                    }

                    // Records the first two pointers' x and y positions at the moment the second
                    // finger lands.
                    lastEvent = new float[4];
                    lastEvent[0] = event.getX(0);
                    lastEvent[1] = event.getX(1);
                    lastEvent[2] = event.getY(0);
                    lastEvent[3] = event.getY(1);
                    break;
                case MotionEvent.ACTION_UP:
                    mode = NONE;
                    break;
                //gets trigger when second finger is lifted
                case MotionEvent.ACTION_POINTER_UP:
                    mode = NONE;
                    break;
                //when fingers move on screen, new color gets displayed each time
                case MotionEvent.ACTION_MOVE:
                    // The sample is taken before this event's transform is applied, and getColor
                    // throttles it, so the reading may trail the finger slightly.
                    getColor(false);
                    if (mode == DRAG) {
                        matrix.set(savedMatrix);
                        // Translation is measured from the touch-down point against savedMatrix,
                        // so dragging 30 px right and 10 px down from the start shifts the image
                        // by exactly (30, 10) whatever the move events in between.
                        matrix.postTranslate(event.getX() - start.x, event.getY() - start.y); // create the transformation in the matrix of points
                    } else if (mode == ZOOM) {
                        // pinch zooming
                        if (event.getPointerCount() == 2) {
                            float newDist = spacing(event);
                            matrix.set(savedMatrix);
                            if (newDist > 10f) {
                                // For example, fingers that started 100 px apart and are now 150
                                // px apart give a scale of 1.5, applied around the midpoint saved
                                // when the pinch began.
                                float scale = newDist / oldDist; // gets the central zoom
                                matrix.postScale(scale, scale, mid.x, mid.y); // scale uniformly
                            }
                        }
                    }
                    break;
            }
            view.setImageMatrix(matrix);
            // Returning true consumes the touch-down, which keeps later move and up events of the
            // gesture coming to this listener.
            return true;
        });

    }

    //reads the color at the center of the preview, throttled to REFRESH_RATE unless forced
    public void getColor(boolean updateCheck) {
        //checks if update is available
        if (System.currentTimeMillis() > updateTime + REFRESH_RATE || updateCheck) {
            // Posting to the container runs the capture on the UI thread from its message queue
            // rather than in the caller, after the layout work already queued ahead of it.
            layout.post(new Runnable() {
                @Override
                public void run() {
                    height = layout.getHeight();
                    width = layout.getWidth();

                    // Draws the whole container, including the transformed image, into a fresh
                    // bitmap of its exact size, so the sample reflects what is on screen rather
                    // than the source image's own pixels.
                    frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(frame);
                    layout.draw(canvas);

                    // The center of the captured frame is the sample point; a 1080 x 1600
                    // container is sampled at (540, 800).
                    int xPos = width / 2;
                    int yPos = height / 2;

                    int pixel = frame.getPixel(xPos, yPos);
                    currentColor = pixel;

                    colorResult.setBackgroundColor(pixel);
                    getWindow().setNavigationBarColor(pixel);
                    int red = Color.red(pixel);
                    int green = Color.green(pixel);
                    int blue = Color.blue(pixel);
                    // Masking with 0xFFFFFF drops alpha, so 0xFF3366CC is shown as "#3366CC".
                    String hexCode = String.format("#%06X", (0xFFFFFF & pixel));
                    // Weighted brightness from 0 to 1; pure yellow (255, 255, 0) gives about
                    // 0.886, so its label is drawn in black, while pure blue (0, 0, 255) gives
                    // about 0.114 and gets white text.
                    double luminance = ((0.299 * red) + ((0.587 * green) + (0.114 * blue))) / 255;
                    if (luminance > 0.5) {
                        colorResult.setTextColor(Color.BLACK);
                    } else {
                        colorResult.setTextColor(Color.WHITE);
                    }
                    String colorName = colors.getColorName(red, green, blue);
                    colorResult.setText(colorName + "\n\n" + hexCode);
                    // The timestamp is updated only when the posted capture actually runs, not
                    // when getColor is called.
                    updateTime = System.currentTimeMillis();
                }
            });
        }
    }

    //gets saved color list
    public ArrayList<Integer> getMyColors() {
        ArrayList<Integer> myColor = new ArrayList<>();
        // An empty default string makes Gson's fromJson return null, which the check below
        // replaces with an empty list.
        String json = colorPrefs.getString("MyColors", "");
        if (json != null) {
            Gson gson = new Gson();
            myColor = gson.fromJson(json, new TypeToken<List<Integer>>() {
            }.getType());
        }
        if (myColor == null) {
            myColor = new ArrayList<>();
        }
        return myColor;
    }

    //updates list of previously saved colors
    public void saveMyColor(int color) {
        //if color is on the list it is moved to the top and copied, no new color is added
        if (myColors.contains(color)) {
            int index = myColors.indexOf(color);
            myColors.remove(index);
            myColors.add(0, color);
            Toast.makeText(getApplicationContext(), "Copied", Toast.LENGTH_SHORT).show();
            String hexCode = String.format("#%06X", (0xFFFFFF & color));
            ClipboardManager clipboard = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Color", hexCode);
            clipboard.setPrimaryClip(clip);
        } else {
            //if colors empty or doesn't contain we add to the top
            myColors.add(0, color);
            Toast.makeText(getApplicationContext(), "Color Saved", Toast.LENGTH_SHORT).show();
            String hexCode = String.format("#%06X", (0xFFFFFF & color));
            ClipboardManager clipboard = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Color", hexCode);
            clipboard.setPrimaryClip(clip);
        }

        // The whole list is rewritten as JSON under the same "MyColors" key that getMyColors
        // reads; commit writes synchronously on the calling thread.
        SharedPreferences.Editor editor = colorPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(myColors);
        editor.putString("MyColors", json);
        editor.commit();
    }

    //vibrates the phone
    public void vibrate() {
        Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(VIBRATOR_SERVICE);
        // VibrationEffect exists only from API 26 on; older devices use the deprecated
        // duration-only call, and both vibrate for 50 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(50);
        }

    }

    //distance between the first two pointers
    private float spacing(MotionEvent event) {
        // Straight-line distance between the first two pointers; touches at (0, 0) and (30, 40)
        // give 50.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    //middle point between the first two pointers
    private void midPoint(PointF point, MotionEvent event) {
        // Averages the first two pointers' positions into the supplied point, so touches at (0, 0)
        // and (30, 40) give (15, 20); writing into the caller's object avoids allocating during
        // gestures.
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    // on for toolbar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.preview_menu, menu);
        return true;
    }

    //method for toolbar item selection
    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each case opens another screen or a chooser and then falls through to the superclass
        // call, which still receives every selected item.
        switch (item.getItemId()) {
            case R.id.preview_palette:
                Intent paletteIntent = new Intent(getApplicationContext(), ColorCreator.class);
                paletteIntent.putExtra("currentColor", currentColor);
                startActivity(paletteIntent);
                break;
            case R.id.preview_history:
                Intent historyIntent = new Intent(getApplicationContext(), History.class);
                startActivity(historyIntent);
                break;
            case R.id.preview_camera:
                Intent cameraIntent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(cameraIntent);
                break;
            case R.id.preview_gallery:
                // The picker result comes back through onActivityResult with PICK_IMAGE.
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE);
                break;
            case R.id.preview_share:
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Color Picker");
                    String shareBody = "The Best Camera Color Picker Tool!!! Download it on Google Play:\n" +
                            "https://play.google.com/store/apps/details?id=com.rendalin.colorpicker";
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(shareIntent, "Share App"));
                } catch (Exception e) {
                }
                break;
            case R.id.preview_privacy:
                // The privacy address comes from remote configuration rather than from this class.
                Intent viewIntent =
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse(config.getPrivacyUrl()));
                startActivity(viewIntent);
                break;
            case R.id.removeAdMenu:
                Bundle adRemoveBundle = new Bundle();
                adRemoveBundle.putString("log_description", "remove ads menu item");
                // The menu press is logged to Firebase Analytics whether or not the dialog is
                // shown.
                mFirebaseAnalytics.logEvent("REMOVE_ADS", adRemoveBundle);

                // Users for whom AdSettings reports ads disabled get a toast instead of the
                // purchase dialog.
                if (AdSettings.showAds(getApplicationContext())) {
                    showRemoveAdsDialog();
                } else {
                    Toast.makeText(getApplicationContext(), "You're a Color Pro!", Toast.LENGTH_SHORT).show();
                }

                break;
        }
        return super.onOptionsItemSelected(item);
    }

    //requests storage permissions
    private void requestStoragePermission() {
        // The rationale check is true after an earlier denial that was not marked permanent; the
        // dialog then offers the app's system settings page instead of prompting again.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
            //If the user has denied the permission previously, explain why it is needed
            new AlertDialog.Builder(this)
                    .setTitle("Storage Permission Needed")
                    .setMessage("This permission is needed to import images for color scanning. Please enable in settings.")
                    .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }

                    })
                    .create().show();
        } else {
            //When the permission is not available before
            //We request the permission here
            ActivityCompat.requestPermissions(this, new String[]
                    {Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQ);
        }

    }

    //when the get image intent returns a result
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and results for other request codes are only passed to the superclass.
        if (resultCode == RESULT_OK && requestCode == PICK_IMAGE) {
            Uri selectedFile = data.getData();
            preview.setImageURI(selectedFile);
            // Like the other image paths, the timestamp is refreshed and a forced sample is taken
            // so the result updates at once for the new image.
            updateTime = System.currentTimeMillis();
            getColor(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //opens the image picker once storage permission has been granted
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case STORAGE_PERMISSION_REQ: {
                // An empty grant array, which Android delivers when the request is interrupted, is
                // treated the same as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE);

                } else {
                    // A denial goes back through requestStoragePermission, which either shows the
                    // settings rationale dialog or asks again.
                    requestStoragePermission();
                }
                return;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Resetting the timestamp delays the first throttled sample after returning, and reloading
        // the list picks up any change written to the "MyColors" preferences while this screen was
        // paused.
        updateTime = System.currentTimeMillis();
        myColors = getMyColors();
        super.onResume();
    }

    public void showRemoveAdsDialog() {
        // The single adsDialog is reused, and setting its content view each time replaces the old
        // views, so listeners attached on earlier calls are not left on the new buttons.
        adsDialog.setContentView(R.layout.remove_ad);
        adsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView closePopUp = adsDialog.findViewById(R.id.close);
        TextView mainText = adsDialog.findViewById(R.id.mainText);
        TextView descriptionText = adsDialog.findViewById(R.id.descriptionText);
        Button removeAdButton = adsDialog.findViewById(R.id.removeAds);

        // Title, description and button text all come from remote configuration, so the dialog's
        // wording can change without an app update.
        mainText.setText(config.getRemoveAdTitle());
        descriptionText.setText(config.getRemoveAdDescription());
        removeAdButton.setText(config.getRemoveAdButton());


        removeAdButton.setOnClickListener((v) -> {
            log.logEvent("REMOVE_AD_DIALOG_PRESS", "impulse remove ads press!");
            appBilling.startPurchase();
        });
        closePopUp.setOnClickListener((v) -> {
            adsDialog.dismiss();
        });
        // Closing with the X, the back key or a tap outside all run this dismiss listener, so
        // every close is logged the same way.
        adsDialog.setOnDismissListener(dialog -> {
            log.logEvent("REMOVE_AD_DIALOG_DISMISS", "impulse remove ads dismissed");
        });
        adsDialog.show();
    }

    private void handleSendImage(Intent intent) {
        // Shared images arrive as a content Uri in EXTRA_STREAM; a share without one leaves the
        // preview empty and takes no sample.
        Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (imageUri != null) {
            preview.setImageURI(imageUri);
            updateTime = System.currentTimeMillis();
            getColor(true);
        }
    }

    private void showMainAd() {
        // When no ad is ready, or ads are off, nothing is shown and a new load starts, so a later
        // tap may show it.
        if (mainAd != null && AdSettings.showAds(getApplicationContext())) {
            mainAd.show(this);
        } else {
            loadMainAd();
        }
    }

    public void loadMainAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        String adId = getResources().getString(R.string.mainScreenAd);
        // Remote config can switch the main ad to a second ad unit id stored in resources.
        if (config.isMainAdThrottled()) {
            adId = getApplicationContext().getResources().getString(R.string.mainScreenAdThrottled);
        }

        InterstitialAd.load(getApplicationContext(), adId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mainAd = interstitialAd;
                mainAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // The shown ad object cannot be shown again, so it is dropped, the shared
                        // AD_SHOWING flag is cleared and a replacement load starts at once.
                        mainAd = null;
                        MainActivity.AD_SHOWING = false;
                        loadMainAd();
                        // Math.random gives a value in [0, 1); if adRemovalDialogChance returns
                        // 0.2, about one dismissal in five opens the remove-ads dialog.
                        double rand = Math.random();
                        if (rand <= new AdSettings(getApplicationContext()).adRemovalDialogChance(dialogChance)) {
                            showRemoveAdsDialog();
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        mainAd = null;
                        MainActivity.AD_SHOWING = false;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // AD_SHOWING is a static flag on MainActivity, so each ad in this class
                        // sets and clears the same value.
                        MainActivity.AD_SHOWING = true;
                    }
                });

            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // A failed load leaves mainAd null, so showMainAd will request again on the next
                // tap.
                mainAd = null;
                MainActivity.AD_SHOWING = false;
            }
        });
    }

    /**
     * Loads the color-creator transition ad with the same lifecycle as loadMainAd: reload after
     * dismissal, clear on failure, and a random chance of the remove-ads dialog.
     */
    public void loadColorAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        String adId = getResources().getString(R.string.colorCreatorTransition);

        InterstitialAd.load(getApplicationContext(), adId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                colorTransitionAd = interstitialAd;
                colorTransitionAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        colorTransitionAd = null;
                        MainActivity.AD_SHOWING = false;
                        // Each dismissal starts a new load, so a fresh ad is normally ready for
                        // the next transition.
                        loadColorAd();
                        double rand = Math.random();
                        // This is the same dialogChance roll as after the main ad, so each ad
                        // dismissal gives the remove-ads dialog its own chance to open.
                        if (rand <= new AdSettings(getApplicationContext()).adRemovalDialogChance(dialogChance)) {
                            showRemoveAdsDialog();
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        colorTransitionAd = null;
                        MainActivity.AD_SHOWING = false;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        MainActivity.AD_SHOWING = true;
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                colorTransitionAd = null;
                MainActivity.AD_SHOWING = false;
            }
        });

    }

    /**
     * Loads the history transition ad with the same lifecycle pattern as the other two ad loaders.
     */
    public void loadHistoryAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        String adId = getResources().getString(R.string.historyTransition);

        InterstitialAd.load(getApplicationContext(), adId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                historyTransitionAd = interstitialAd;
                historyTransitionAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        historyTransitionAd = null;
                        MainActivity.AD_SHOWING = false;
                        // Reloading right after dismissal keeps a history ad ready for the next
                        // transition.
                        loadHistoryAd();
                        double rand = Math.random();
                        if (rand <= new AdSettings(getApplicationContext()).adRemovalDialogChance(dialogChance)) {
                            showRemoveAdsDialog();
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        historyTransitionAd = null;
                        MainActivity.AD_SHOWING = false;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        MainActivity.AD_SHOWING = true;
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                historyTransitionAd = null;
                MainActivity.AD_SHOWING = false;
            }
        });

    }
}
