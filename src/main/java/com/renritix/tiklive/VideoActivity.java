/*
 * Screen that plays the local video file whose path arrives in the intent extra "video", using
 * ExoPlayer with its standard controls, and adds a banner ad unless BillingManager.enabled is set.
 * The player is built in onCreate, paused in onStop, resumed in onStart and released in onDestroy.
 * Releasing it also sets it to null, so the null checks in the lifecycle methods then skip it.
 */
package com.renritix.tiklive;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.preview.AppHelper;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.Collections;

public class VideoActivity extends AppCompatActivity
{


    public SimpleExoPlayer player;
    public PlayerView playerView;
    public  String videoPath=null;
    public FrameLayout adContainer;
    public AdView adView;

    @Override
    public void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_video);
        videoPath = getIntent().getStringExtra("video");
        adContainer = findViewById(R.id.ad_container);
        playerView= findViewById(R.id.simplePlayer);
        playerView.setShutterBackgroundColor(Color.TRANSPARENT);
        playerView.setUseController(true);
        // Without the extra, no player is created, so the view stays empty and the lifecycle
        // methods leave playback alone.
        if(player ==null&&videoPath!=null) preparePlayer();
        if (!BillingManager.enabled)loadAdaptiveBanner();
    }
    private void preparePlayer() {
        SimpleExoPlayer.Builder playerBuilder = new SimpleExoPlayer.Builder(this);
        player = playerBuilder.build();
        Uri videoUri = Uri.fromFile(new File(videoPath));
        MediaItem mediaItem = MediaItem.fromUri(videoUri);
        // The true argument resets playback to the start of the new item. Play-when-ready is set
        // before prepare, so playback begins as soon as buffering allows.
        player.setMediaItems(Collections.singletonList(mediaItem), true);
        player.setPlayWhenReady(true);
        player.prepare();
        playerView.setPlayer(player);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Playback goes on when the screen shows again after onStop paused it.
        if (player != null) player.setPlayWhenReady(true);
    }

    @Override
    public void onStop()
    {
        // Playback pauses while the screen is hidden, e.g. after Home or a switch to another app.
        if (player != null) player.setPlayWhenReady(false);
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        if (player != null)
        {
            player.release();
            // Nulling the field keeps onStart and onStop from touching a released player.
            player = null;
        }
        super.onDestroy();
    }

    private void loadAdaptiveBanner() {
        // Create a new ad view.
        adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adContainer.addView(adView);

        // Create an ad request.
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        AdRequest adRequest = adRequestBuilder.build();

        // Start loading the ad.
        AdSize adSize = AppHelper.getInstance().getPreviewSize(this);
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }


}
