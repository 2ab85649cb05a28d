/*
 * Lists the saved colours, each with a generated name, a hex code and a delete button. The colours
 * are stored as a JSON array of ints under the "MyColors" key of the private "MyColors"
 * preferences. The activity and its adapter share the myColors list; every removal rewrites the
 * whole JSON array and then notifies the adapter. Tapping a row opens ColorCreator, and the menu
 * clears the list, returns to MainActivity or picks a gallery image for ImagePreview. An
 * interstitial ad, reloaded after each dismissal, may play on the camera and back transitions, and
 * closing it can open a remove-ads purchase dialog.
 */
package com.rendalin.colorpicker;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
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

public class History extends AppCompatActivity {
    Toolbar toolbar;

    /**
     * Request code for the image chooser; onActivityResult acts only on results carrying this
     * code.
     */
    final int PICK_IMAGE = 16;
    /**
     * Request code matched in onRequestPermissionsResult for the storage permission request.
     */
    final int STORAGE_PERMISSION_REQ = 18;

    TextView empty;

    ListView myColorList;

    SharedPreferences colorPrefs;

    ColorNames colors;

    /**
     * The adapter is built over this same list object, so the list is edited in place rather than
     * replaced.
     */
    ArrayList<Integer> myColors = new ArrayList<>();

    private FirebaseAnalytics mFirebaseAnalytics;

    ConstraintLayout mainScreen;

    MyAdapter adapter;

    /**
     * Set to "camera" or "back" just before the interstitial is shown, naming the transition that
     * led to it.
     */
    String optionSelect = "";

    RemoteConfiguration config;
    /**
     * Remote-configured value passed to AdSettings.adRemovalDialogChance after each ad dismissal
     * to decide whether the remove-ads dialog opens.
     */
    double dialogChance;
    private TextView adRemovalExplain;
    String adExplainText = "Discover new colors without interruption! Remove ads now!";

    AnalyticsLog log;

    /**
     * Holds a loaded ad, or null when none is loaded or the last one was shown, failed or never
     * arrived; the null checks decide whether a transition plays an ad.
     */
    InterstitialAd historyTransitionAd;

    AppBilling appBilling;

    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    private BillingClient billingClient;
    /**
     * One dialog reused by showRemoveAdsDialog, which resets its content and listeners on each
     * call.
     */
    private Dialog adsDialog;

    private Button purchaseAdRemoval;
    private Button cancelPurchase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        appBilling = new AppBilling(this, History.this);
        config = new RemoteConfiguration(this);
        log = new AnalyticsLog(this);
        adsDialog = new Dialog(this);

        // Remote values are read once here, so a later config change takes effect only when the
        // activity is created again.
        dialogChance = config.getRemoveAdFreq();
        adExplainText = config.getRemoveAdExplain();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        toolbar = findViewById(R.id.history_toolbar);
        setSupportActionBar(toolbar);

        myColorList = findViewById(R.id.myList);
        empty = findViewById(R.id.empty);


        colorPrefs = getSharedPreferences("MyColors", Context.MODE_PRIVATE);

        // Must exist before MyAdapter is built, because the adapter's constructor names every
        // colour through it.
        colors = new ColorNames(History.this);

        myColors = getMyColors();

        // Both branches build the same adapter and differ only in the empty-text visibility, so
        // adapter is never null when the clear and delete handlers notify it.
        if(myColors.size() > 0){
            empty.setVisibility(View.INVISIBLE);

            adapter = new MyAdapter(History.this, myColors);
            myColorList.setAdapter(adapter);
        }
        else{
            empty.setVisibility(View.VISIBLE);


            adapter = new MyAdapter(History.this, myColors);
            myColorList.setAdapter(adapter);
        }


        // Starts fetching the interstitial straight away, without the AdSettings.showAds check
        // used on the transitions.
        loadHistoryAd();


        mainScreen = findViewById(R.id.mainScreen);
        Functions.applyEdgeToEdge(this, mainScreen, false, null);

        myColorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(History.this, ColorCreator.class);
                // The position indexes myColors directly because the adapter's rows follow that
                // same list.
                i.putExtra("currentColor", myColors.get(position));
                startActivity(i);
            }
        });

    }

    /**
     * Parses the stored JSON array with Gson into a list of ARGB ints; for example, the text
     * "[-65536]" yields one entry, opaque red (0xFFFF0000). If parsing yields null, an empty list
     * is returned instead, so callers can always call size, add and get.
     */
    public ArrayList<Integer> getMyColors(){
        ArrayList<Integer> colors = new ArrayList<Integer>();

        String json = colorPrefs.getString("MyColors", "");

        if(json != null)
            colors = new Gson().fromJson(json, new TypeToken<List<Integer>>(){}.getType());

        if(colors == null){
            return new ArrayList<>();
        }
        else {
            return colors;
        }
    }

    /**
     * Gives a 50 ms pulse as feedback for a row deletion; API 26 and later use a one-shot
     * VibrationEffect at the default amplitude, and older versions use the plain duration
     * overload.
     */
    public void vibrate() {
        Vibrator vibrator = (Vibrator)  getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(50);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.history_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        switch (id) {
            // Clearing empties the shared list in place, saves it as "[]", and then shows the
            // empty text and refreshes the list view.
            case R.id.history_clear:
                Bundle clearBundle = new Bundle();
                clearBundle.putString("log_description", "remove all colors");
                mFirebaseAnalytics.logEvent("DELETE_COLOR", clearBundle);


                myColors.clear();
                SharedPreferences.Editor prefsEditor = colorPrefs.edit();
                prefsEditor.putString("MyColors", new Gson().toJson(myColors));
                // commit() writes synchronously, so the cleared list is on disk before the toast
                // appears.
                prefsEditor.commit();

                empty.setVisibility(View.VISIBLE);

                adapter.notifyDataSetChanged();

                Toast.makeText(getApplicationContext(), "Colors Cleared", Toast.LENGTH_SHORT).show();
                break;
            case R.id.history_camera:
                // If an ad is loaded and allowed, MainActivity is started first and the ad is
                // shown over it. Otherwise the activity only navigates, and it starts a new load
                // when ads are allowed.
                if(historyTransitionAd != null && AdSettings.showAds(getApplicationContext())) {
                    optionSelect = "camera";
                    Intent back = new Intent(History.this, MainActivity.class);
                    startActivity(back);
                    historyTransitionAd.show(History.this);
                }
                else {
                    Intent back = new Intent(History.this, MainActivity.class);
                    startActivity(back);

                    if(AdSettings.showAds(getApplicationContext())){
                        loadHistoryAd();
                    }
                }


                break;
            case R.id.history_gallery:
                Bundle bundle = new Bundle();
                bundle.putString("log_description", "get from gallery");
                mFirebaseAnalytics.logEvent("IMPORT_GALLERY", bundle);


                // Any app that can return an image through ACTION_GET_CONTENT is offered in the
                // chooser; the picked Uri comes back in onActivityResult under PICK_IMAGE.
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The ad is shown after finish() is requested. As a result, isFinishing() is already true
        // when the ad is dismissed, and the remove-ads dialog is skipped.
        if(historyTransitionAd != null && AdSettings.showAds(getApplicationContext())) {
            optionSelect = "back";
            finish();
            historyTransitionAd.show(History.this);
        }
        else {
            finish();

            // This reload runs even when ads are not allowed, unlike in the camera branch.
            loadHistoryAd();
        }

        // Runs in both branches, after finish() has already been requested.
        super.onBackPressed();
    }

    /**
     * If Android reports that a rationale should be shown, a dialog explains the need and offers a
     * shortcut to this app's settings page. Otherwise the permission is requested directly, and
     * the answer arrives in onRequestPermissionsResult under STORAGE_PERMISSION_REQ.
     */
    private void requestStoragePermission(){
        if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)){
            new AlertDialog.Builder(this)
                    .setTitle("Storage Permission Needed")
                    .setMessage("This permission is needed to import images for color scanning. Please enable in settings.")
                    .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

                            // A "package" Uri holding this app's package name makes the settings
                            // intent open this app's details page.
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            i.setData(uri);
                            startActivity(i);
                        }
                    })
                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create().show();
        }
        else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQ);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {

        // Cancelled picks and other request codes are passed on to super without further action.
        if (resultCode == RESULT_OK) {
            if (requestCode == PICK_IMAGE) {
                Uri uri = data.getData();

                Intent i = new Intent(History.this, ImagePreview.class);
                // The Uri is sent as a string under "imageUri", so the receiving activity must
                // parse it back.
                i.putExtra("imageUri", uri.toString());
                startActivity(i);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch(requestCode){
            case STORAGE_PERMISSION_REQ:
                // An empty results array, which Android can return when the request is
                // interrupted, is treated the same as a denial.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE);
                }
                else {
                    // A denial goes back through requestStoragePermission, which either shows the
                    // rationale dialog or asks again.
                    requestStoragePermission();
                }
        }
    }

    /**
     * Fills the shared dialog with remote-configured title, description and button text. The
     * button starts an AppBilling purchase, the close icon dismisses the dialog, and every
     * dismissal is logged through AnalyticsLog.
     */
    public void showRemoveAdsDialog() {
        adsDialog.setContentView(R.layout.remove_ad);
        // A transparent window background means only the remove_ad layout's own background is
        // drawn.
        adsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView close = adsDialog.findViewById(R.id.close);
        TextView mainText = adsDialog.findViewById(R.id.mainText);
        TextView descText = adsDialog.findViewById(R.id.descriptionText);

        Button remove_ads = adsDialog.findViewById(R.id.removeAds);

        mainText.setText(config.getRemoveAdTitle());
        descText.setText(config.getRemoveAdDescription());
        remove_ads.setText(config.getRemoveAdButton());

        remove_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
            public void onDismiss(DialogInterface dialog) {
                log.logEvent("REMOVE_AD_DIALOG_DISMISS", "impulse remove ads dismissed");
            }
        });

        adsDialog.show();
    }

    /**
     * Loads an interstitial asynchronously. When it arrives, it is stored in historyTransitionAd
     * and given callbacks that keep the MainActivity.AD_SHOWING static flag in step with what is
     * on screen.
     */
    public void loadHistoryAd(){
        AdRequest adRequest = new AdRequest.Builder().build();
        String adUnitId = getResources().getString(R.string.historyTransition);

        InterstitialAd.load(getApplicationContext(), adUnitId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                historyTransitionAd = interstitialAd;

                historyTransitionAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // A shown interstitial is cleared and replaced by a fresh load, so the
                        // next transition can play a new one.
                        historyTransitionAd = null;
                        loadHistoryAd();

                        MainActivity.AD_SHOWING = false;

                        AdSettings settings = new AdSettings(getApplicationContext());
                        // Math.random() returns values in [0, 1). If adRemovalDialogChance returns
                        // 0.2, roughly one dismissal in five opens the remove-ads dialog, unless back
                        // has closed the screen under the ad.
                        if(Math.random() <= settings.adRemovalDialogChance(dialogChance) && !isFinishing()){
                            //show ad removal prompt
                            showRemoveAdsDialog();
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Unlike a dismissal, a failure to show clears the ad without loading
                        // another; the next load comes from a later transition.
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
                // No retry is made here, so the field stays null until a camera or back transition
                // calls loadHistoryAd again.
                historyTransitionAd = null;

                MainActivity.AD_SHOWING = false;
            }
        });
    }

    /**
     * Precomputes a name, a hex code and a preview colour for each saved colour into lists kept
     * parallel to myColors. getView reads these lists by position, so every deletion removes the
     * same index from all four lists.
     */
    class MyAdapter extends ArrayAdapter<Integer> {
        Context context;

        ArrayList<String> myColorsTitles;
        ArrayList<String> myColorsHex;
        ArrayList<Integer> colorPreviews;



        public MyAdapter(Context c, ArrayList<Integer> allColors){
            // The list passed to super is the one whose size gives the row count, which is why
            // deletions edit it in place.
            super(c, R.layout.color_row_item, R.id.colorName, allColors);

            this.context = c;

            myColorsTitles = new ArrayList<String>();
            myColorsHex = new ArrayList<String>();
            colorPreviews = new ArrayList<Integer>();

            for(int j = 0; j < allColors.size(); j++) {
                int r = Color.red(allColors.get(j));
                int g = Color.green(allColors.get(j));
                int b = Color.blue(allColors.get(j));

                // The mask drops the alpha byte, and %06X pads to six hex digits; for example,
                // 0xFF0000FF becomes "#0000FF".
                String myHex = String.format("#%06X", (0xFFFFFF & allColors.get(j)));

                String myName = colors.getColorName(r, g, b);

                myColorsHex.add(myHex);
                myColorsTitles.add(myName);
                colorPreviews.add(allColors.get(j));
            }
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call; convertView is not reused.
            LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View row = inflater.inflate(R.layout.color_row_item, parent, false);

            ImageView circlePreview = row.findViewById(R.id.circlePreview);
            TextView title = row.findViewById(R.id.colorName);
            TextView desc = row.findViewById(R.id.colorHex);
            ImageView deleteItem = row.findViewById(R.id.deleteItem);

            // Recolours this row's own copy of the circle drawable with the colour at this position.
            GradientDrawable drawable = (GradientDrawable)circlePreview.getDrawable().mutate();
            drawable.setColor(colorPreviews.get(position));
            circlePreview.setImageDrawable(drawable);

            title.setText(myColorsTitles.get(position));
            desc.setText(myColorsHex.get(position));

            // The captured position stays valid because notifyDataSetChanged redraws every row
            // with new positions after each deletion.
            deleteItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("log_description", "remove color from saved");
                    mFirebaseAnalytics.logEvent("DELETE_COLOR", bundle);

                    vibrate();
                    // position is an int, so remove(int) deletes by index rather than searching
                    // for an Integer value.
                    myColors.remove(position);
                    myColorsTitles.remove(position);
                    myColorsHex.remove(position);
                    colorPreviews.remove(position);

                    // The remaining list is rewritten as a whole JSON array, replacing what was
                    // stored before.
                    SharedPreferences.Editor prefsEditor = colorPrefs.edit();
                    prefsEditor.putString("MyColors", new Gson().toJson(myColors));
                    prefsEditor.commit();

                    adapter.notifyDataSetChanged();

                    // The empty text follows the new list size, so deleting the last row shows it
                    // again.
                    if(myColors.size() == 0){
                        empty.setVisibility(View.VISIBLE);
                    }
                    else {
                        empty.setVisibility(View.INVISIBLE);
                    }

                }
            });

            return row;
        }
    }
}
