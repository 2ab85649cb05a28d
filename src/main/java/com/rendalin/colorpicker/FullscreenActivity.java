/*
 * Shows one colour across the whole screen. The colour comes in as the "currentColor" int extra
 * and is painted on the root layout and on both system bars; a tap on the layout finishes the
 * activity.
 */
package com.rendalin.colorpicker;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

public class FullscreenActivity extends AppCompatActivity {
    FrameLayout layout;
    int currentColor = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen);

        layout = findViewById(R.id.fullLayout);

        // A bundle without this key yields 0, which is a fully transparent colour.
        currentColor = getIntent().getExtras().getInt("currentColor");
        layout.setBackgroundColor(currentColor);

        getWindow().setNavigationBarColor(currentColor);
        getWindow().setStatusBarColor(currentColor);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }
}
