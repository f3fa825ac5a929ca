package com.renritix.tiklive;

import android.os.Bundle;

public class WebTestActivity extends f.g_2 {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_web_test);
        // The "url" extra is read but its value is not used.
        getIntent().getStringExtra("url");
    }
}
