package com.rendalin.colorpicker;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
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
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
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

/**
 * Screen for building a color from three channel sliders. It shows the color's nearest name and
 * hex code, and lets the user copy, share, save or view it fullscreen. Banner and interstitial ads
 * run alongside when ads are enabled.
 */
public class ColorCreator extends AppCompatActivity {

    /**
     * Request codes matched in onActivityResult and onRequestPermissionsResult; they must stay
     * distinct from each other.
     */
    final int PICK_IMAGE = 16;
    final int STORAGE_PERMISSION_REQ = 18;

    SeekBar redBar, greenBar, blueBar;
    TextView redText, greenText, blueText;
    Button back, save;
    ImageButton expand, share;
    TextView colorPickerResult;
    AdView createBanner;
    int red = 0;
    int green = 0;
    int blue = 0;
    String hexColor = "";
    InterstitialAd colorTransitionAd;
    ConstraintLayout mainScreen;
    /**
     * Saved colors, newest first, mirrored as a JSON int array under key MyColors in the MyColors
     * preferences file.
     */
    ArrayList<Integer> myColors = new ArrayList<>();
    SharedPreferences colorPrefs;
    /**
     * Kept equal to Color.rgb(red, green, blue) by getColor() and handed to the fullscreen screen.
     */
    int currentColor = 0;
    FrameLayout adFrame;
    RemoteConfiguration config;
    RelativeLayout colorView;
    String optionSelect = "";
    Toolbar toolbar;
    private BillingClient billingClient;
    private static final String AD_REMOVE_PRODUCT_ID = "color_picker_soul_cloud_remove_ads";
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    String privacyUrl = "";
    private FirebaseAnalytics mFirebaseAnalytics;
    AppBilling appBilling;
    AnalyticsLog log;
    private TextView adRemovalExplain;
    private Button cancelPurchase;
    private Button purchaseAdRemoval;
    double dialogChance;
    String adExplainText = "Discover new colors without interruption! Remove ads now!";
    private Dialog adsDialog;
    ColorNames colors;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_color_creator);

        appBilling = new AppBilling(this, ColorCreator.this);
        config = new RemoteConfiguration(this);
        log = new AnalyticsLog(this);
        adsDialog = new Dialog(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        dialogChance = config.getRemoveAdFreq();
        adExplainText = config.getRemoveAdExplain();
        privacyUrl = config.getPrivacyUrl();

        colorView = findViewById(R.id.colorPreview);
        expand = findViewById(R.id.expand);
        share = findViewById(R.id.share);
        redText = findViewById(R.id.redValue);
        greenText = findViewById(R.id.greenValue);
        blueText = findViewById(R.id.blueValue);

        redBar = findViewById(R.id.redBar);
        greenBar = findViewById(R.id.greenBar);
        blueBar = findViewById(R.id.blueBar);

        save = findViewById(R.id.save);
        back = findViewById(R.id.exit);
        colorPickerResult = findViewById(R.id.colorPickerResult);

        colors = new ColorNames(this);
        colorPrefs = getSharedPreferences("MyColors", MODE_PRIVATE);
        myColors = getMyColors();

        mainScreen = findViewById(R.id.mainScreen);
        Functions.applyEdgeToEdge(this, mainScreen, false,
            null);

        toolbar = findViewById(R.id.color_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_round_arrow_back_24);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Missing extras throw here, and the catch renders with every channel at 0, which is
        // black. A missing key also yields 0, so black is the default either way.
        try {
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();

            currentColor = extras.getInt("currentColor");
            red = Color.red(currentColor);
            green = Color.green(currentColor);
            blue = Color.blue(currentColor);

            // Progress is set before the listeners below are attached, so no listener fires here
            // and getColor() has to be called explicitly.
            redBar.setProgress(red);
            greenBar.setProgress(green);
            blueBar.setProgress(blue);
            getColor();

        } catch (Exception e) {
            getColor();
        }

        // The banner is created in code only when ads are enabled. Its unit id is set before it is
        // added and loaded.
        if (AdSettings.showAds(getApplicationContext())) {
            adFrame = findViewById(R.id.creatorAdFrame);

            createBanner = new AdView(getApplicationContext());
            createBanner.setAdUnitId(getString(R.string.colorCreatorBanner));
            adFrame.addView(createBanner);

            loadBanner();
        }

        if (colorTransitionAd != null && AdSettings.showAds(getApplicationContext()))
            colorTransitionAd.show(ColorCreator.this);
        else loadAd();

        loadAd();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getColor();

        // Tapping the result copies the hex of the current channels without saving it.
        colorPickerResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int color = Color.rgb(red, green, blue);
                Toast.makeText(getApplicationContext(), "Copied", Toast.LENGTH_SHORT).show();

                // The mask drops the alpha byte, so rgb(255, 128, 0) becomes "#FF8000".
                String hex = String.format("#%06X", (0xFFFFFF & color));
                ClipboardManager clipboard = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Color", hex);
                clipboard.setPrimaryClip(clip);
            }
        });

        // Create colors using a sliderbar for red
        redBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                red = progress;
                getColor();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Create colors using a sliderbar for green
        greenBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                green = progress;
                getColor();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Create colors using a sliderbar for blue
        blueBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                blue = progress;
                getColor();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // share current color
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //FIREBASE analytics
                Bundle bundle = new Bundle();
                bundle.putString("log_description", "share created color");
                mFirebaseAnalytics.logEvent("SHARE_COLOR", bundle);

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // Shares whatever hex string getColor() last produced.
                sendIntent.putExtra(Intent.EXTRA_TEXT, hexColor);
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Share Color"));
                vibrate();
            }
        });

        // go back to previous activty
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // saves the color to the user's saved colors
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //FIREBASE analytics
                Bundle bundle = new Bundle();
                bundle.putString("log_description", "save created color");
                mFirebaseAnalytics.logEvent("SAVE_CREATED_COLOR", bundle);

                vibrate();
                saveMyColor(Color.rgb(red, green, blue));
            }
        });

        // fullscreen color
        expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //FIREBASE analytics
                Bundle bundle = new Bundle();
                bundle.putString("log_description", "see fullscreen color");
                mFirebaseAnalytics.logEvent("FULLSCREEN_COLOR", bundle);
                Intent expandColor = new Intent(ColorCreator.this, FullscreenActivity.class);
                expandColor.putExtra("currentColor", currentColor);
                startActivity(expandColor);
            }
        });

        colorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //FIREBASE analytics
                Bundle bundle = new Bundle();
                bundle.putString("log_description", "see fullscreen color");
                mFirebaseAnalytics.logEvent("FULLSCREEN_COLOR", bundle);
                Intent expandColor = new Intent(ColorCreator.this, FullscreenActivity.class);
                expandColor.putExtra("currentColor", currentColor);
                startActivity(expandColor);
            }
        });
    }

    /**
     * The adaptive size is applied before the request is loaded.
     */
    private void loadBanner() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        createBanner.setAdSize(adSize);
        // Load the adRequest into the adView
        createBanner.loadAd(adRequest);
    }

    /**
     * Adaptive banners take a width in dp. For example, 1080 px at density 2.625 gives 411 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    // get saved colors from sharedpreferanced and return them as a list
    public ArrayList<Integer> getMyColors() {
        // Gson returns null for the empty default string, so the null check below turns "nothing
        // stored" into an empty list.
        ArrayList<Integer> myColors = new ArrayList<>();

        String colors = colorPrefs.getString("MyColors", "");
        if (colors != null) {
            Gson gson = new Gson();
            myColors = gson.fromJson(colors, new TypeToken<List<Integer>>() {
            }.getType());
        }
        if (myColors == null)
            myColors = new ArrayList<>();

        return myColors;
    }

    //append color to list and save it to shared preferences
    public void saveMyColor(int color) {
        // A color already in the list is moved to the front instead of being added twice. Both
        // branches copy the hex to the clipboard, and only the toast text differs.
        if (myColors.contains(color)) {
            int index = myColors.indexOf(color);
            myColors.remove(index);
            myColors.add(0, color);
            Toast.makeText(getApplicationContext(), "Copied", Toast.LENGTH_SHORT).show();
            String hex = String.format("#%06X", (0xFFFFFF & color));
            ClipboardManager clipboard = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Color", hex);
            clipboard.setPrimaryClip(clip);
        } else {
            myColors.add(0, color);
            Toast.makeText(getApplicationContext(), "Color Saved", Toast.LENGTH_SHORT).show();
            String hex = String.format("#%06X", (0xFFFFFF & color));
            ClipboardManager clipboard = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Color", hex);
            clipboard.setPrimaryClip(clip);
        }

        // The whole list is rewritten on every save. commit() writes synchronously, so the stored
        // list matches myColors when this method returns.
        SharedPreferences.Editor editor = colorPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(myColors);
        editor.putString("MyColors", json);
        editor.commit();
    }

    // get the color from the sliders, change the background color, and change the color text.
    public void getColor() {
        currentColor = Color.rgb(red, green, blue);
        colorView.setBackgroundColor(currentColor);
        redText.setText(red + "");
        greenText.setText(green + "");
        blueText.setText(blue + "");

        // For example, rgb(18, 52, 86) gives "#123456".
        hexColor = String.format("#%06X", (0xFFFFFF & currentColor));

        // parseColor on a six-digit hex yields a fully opaque color, so the button tint never
        // inherits transparency.
        back.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(hexColor)));
        save.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(hexColor)));

        // Weighted luminance inverted to 0..1. Yellow (255, 255, 0) scores 1 - 0.886 = 0.114,
        // below 0.5, so it gets black text; pure blue scores 0.886 and gets white.
        double darkness = 1 - (0.299 * red + 0.587 * green + 0.114 * blue) / 255;
        if (darkness < 0.5) {
            colorPickerResult.setTextColor(Color.BLACK);
            back.setTextColor(Color.BLACK);
            save.setTextColor(Color.BLACK);
        } else {
            colorPickerResult.setTextColor(Color.WHITE);
            back.setTextColor(Color.WHITE);
            save.setTextColor(Color.WHITE);
        }

        // Nearest named color by channel distance; the name and hex are separated by a blank line.
        String name = colors.getColorName(red, green, blue);
        colorPickerResult.setText(name + "\n\n" + hexColor);
    }

    // Used to cause device to vibrate by certain events
    public void vibrate() {
        Vibrator v = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        // VibrationEffect exists only from API 26; older devices use the deprecated millisecond
        // overload. Both paths vibrate for 50 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            v.vibrate(50);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.color_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle menu item selection
        switch (item.getItemId()) {

            // The target screen starts first and the interstitial is shown over it. With no ad
            // ready, the screen still opens and a new ad load begins.
            case (R.id.color_camera):
                if (colorTransitionAd != null && AdSettings.showAds(getApplicationContext())) {
                    optionSelect = "camera";
                    Intent i = new Intent(ColorCreator.this, MainActivity.class);
                    startActivity(i);
                    colorTransitionAd.show(ColorCreator.this);

                } else {
                    Intent i = new Intent(ColorCreator.this, MainActivity.class);
                    startActivity(i);
                    loadAd();
                }
                break;
            case (R.id.color_gallery):
                Intent galleryIntent = new Intent();
                galleryIntent.setType("image/*");
                galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(galleryIntent, "Select Picture"), PICK_IMAGE);

                break;

            // Same ad-then-navigate pattern as the camera item, but it opens History.
            case (R.id.color_history):
                if (colorTransitionAd != null && AdSettings.showAds(getApplicationContext())) {
                    optionSelect = "history";
                    Intent i = new Intent(ColorCreator.this, History.class);
                    startActivity(i);
                    colorTransitionAd.show(ColorCreator.this);

                } else {
                    Intent i = new Intent(ColorCreator.this, History.class);
                    startActivity(i);
                    loadAd();
                }
                break;

            // privacyUrl comes from remote configuration at creation time.
            case (R.id.color_privacy):
                Intent link = new Intent(Intent.ACTION_VIEW);
                link.setData(Uri.parse(privacyUrl));
                startActivity(link);
                break;

            case (R.id.removeAdMenu):
                //FIREBASE analytics
                Bundle bundle = new Bundle();
                bundle.putString("log_description", "remove ads menu item");
                mFirebaseAnalytics.logEvent("REMOVE_ADS", bundle);

                // When ads are already off, only a toast is shown and no purchase flow starts.
                if (AdSettings.showAds(getApplicationContext()))
                    showRemoveAdsDialog();
                else Toast.makeText(getApplicationContext(), "You're a Color Pro!", Toast.LENGTH_SHORT).show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Reloaded on every resume because saveMyColor rewrites the whole stored list. A stale
        // copy would overwrite anything stored while this screen was in the background.
        myColors = getMyColors();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // A ready ad is shown, but super.onBackPressed() still runs afterwards, so the screen
        // always closes.
        if (colorTransitionAd != null && AdSettings.showAds(getApplicationContext())) {
            optionSelect = "back";
            colorTransitionAd.show(ColorCreator.this);
        } else loadAd();

        super.onBackPressed();
    }

    private void requestStoragePermission() {
        // If a rationale is due, the user is pointed to the app's settings page; otherwise the
        // system prompt is requested again.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Storage Permission Needed")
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
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    STORAGE_PERMISSION_REQ
            );
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // data is read only for a successful pick. The image URI is passed on as a string.
        if (resultCode == RESULT_OK && requestCode == PICK_IMAGE) {
            Uri uri = data.getData();
            Intent openImage = new Intent(ColorCreator.this, ImagePreview.class);
            openImage.putExtra("imageUri", uri.toString());
            startActivity(openImage);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        switch (requestCode) {
            case STORAGE_PERMISSION_REQ: {
                // An empty result array, as when the request is interrupted, is treated as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //User granted the permission.
                    Intent galleryIntent = new Intent();
                    galleryIntent.setType("image/*");
                    galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(galleryIntent, "Select Picture"), PICK_IMAGE);

                } else {
                    //User declined the permission.
                    requestStoragePermission();
                }
                return;
            }
        }
    }

    /**
     * Loads the interstitial into colorTransitionAd. The field is nulled on dismissal or failure
     * so the same ad is never shown twice.
     */
    public void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        String adUnitId = getResources().getString(R.string.colorCreatorTransition);

        InterstitialAd.load(getApplicationContext(), adUnitId, adRequest,
            new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    colorTransitionAd = interstitialAd;
                    colorTransitionAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            colorTransitionAd = null;
                            // The static flag is true only between the ad appearing and its
                            // dismissal or failure to show.
                            MainActivity.AD_SHOWING = false;
                            // The next ad is requested as soon as one is dismissed, so a later
                            // transition can show it.
                            loadAd();

                            // Math.random() is in [0, 1), so a threshold of 0.2 shows the dialog
                            // after about one dismissal in five; a threshold of 0 still matches a
                            // roll of exactly 0.
                            double chance = Math.random();
                            double threshold = new AdSettings(getApplicationContext()).adRemovalDialogChance(dialogChance);

                            // Not after back has closed the screen under the ad.
                            if (chance <= threshold && !isFinishing())
                                showRemoveAdsDialog();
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
                    // A failed load leaves no ad ready; callers then navigate without one and
                    // request another.
                    colorTransitionAd = null;
                    MainActivity.AD_SHOWING = false;
                }
            });
    }

    /**
     * The one Dialog instance is reused. Each call replaces its content view and listeners, so the
     * listeners never stack up.
     */
    public void showRemoveAdsDialog() {
        adsDialog.setContentView(R.layout.remove_ad);
        adsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView close = adsDialog.findViewById(R.id.close);
        TextView removeAdTitle = adsDialog.findViewById(R.id.mainText);
        TextView removeAdDescription = adsDialog.findViewById(R.id.descriptionText);
        Button removeAds = adsDialog.findViewById(R.id.removeAds);

        removeAdTitle.setText(config.getRemoveAdTitle());
        removeAdDescription.setText(config.getRemoveAdDescription());
        removeAds.setText(config.getRemoveAdButton());

        removeAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged before the purchase starts, so the press is recorded even if billing
                // fails.
                log.logEvent("REMOVE_AD_DIALOG_PRESS", "impulse remove ads press!");
                appBilling.startPurchase();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adsDialog.dismiss();
            }
        });

        adsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Fires for every dismissal, including the close button.
                log.logEvent("REMOVE_AD_DIALOG_DISMISS", "impulse remove ads dismissed");
            }
        });

        adsDialog.show();
    }
}
