/*
 * Shows the web test screen's layout when the activity is created, on top of the standard
 * AppCompat activity setup.
 */
package com.renritix.tiklive;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class WebTestActivity extends AppCompatActivity {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_web_test);
        getIntent().getStringExtra("url");
    }
}
