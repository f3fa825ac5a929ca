/*
 * Shows one media item passed in through Intent extras (an avatar image, a short video or a live
 * stream), plays it, and saves the media, its cover or its audio. onCreate reads the type,
 * username and URLs from the intent and fills the views, and every button handler then branches on
 * mediaType. A save goes one of two ways: straight into the app's external "download" folder
 * through FileDownloadTask or an FFmpeg session, or through MediaSaver. MediaSaver's result comes
 * back in onActivityResult as a content Uri, which FileDownloadTask or FFmpeg then writes into.
 * When BillingManager.enabled is false, banner, interstitial and rewarded ads are loaded, and
 * MediaSaver saves first offer the shop sheet or a rewarded ad. The recording flag is set when a
 * live capture starts and makes the back button show a warning instead of leaving.
 */
package com.renritix.tiklive;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.arthenica.ffmpegkit.FFmpegSession;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.Collections;

import app.preview.PreviewDownloadListener;
import app.preview.PreviewFinishListener;
import app.preview.PreviewDownloadProgressListener;
import app.preview.PreviewUriDownloadListener;
import app.preview.PreviewStopListener;
import app.preview.PreviewTransferProgressListener;
import app.preview.PreviewSaveLoadCallback;
import app.preview.PreviewImageLoadListener;
import app.preview.PreviewVideoImageLoadListener;
import app.preview.PreviewVideoLoadCallback;
import app.preview.ShareSheetFragment;
import app.preview.AppHelper;

import com.renritix.tiklive.ShopBottomSheet;
import com.renritix.tiklive.MediaSaver;
import com.renritix.tiklive.RetryExportListener;
import com.renritix.tiklive.DeleteFileListener;
import com.renritix.tiklive.ButtonColorListener;

/**
 * Fields are public and filled in onCreate; the listener and callback objects built here are each
 * given this activity instance.
 */
public class PreviewActivity extends AppCompatActivity {

    /**
     * Stream or file URL of the video or live stream; it is the player's media source and the
     * FFmpeg input for live captures, and it stays null for avatars.
     */
    public String videoUrl;
    /**
     * Set only for the "video" and "live" types, which is why the cover save switches ignore
     * "avatar".
     */
    public String coverUrl=null;
    /**
     * Built anew by playBtn on each start and released and nulled on stop or in onDestroy, so it
     * is null whenever nothing plays; onStart and onStop check for null for that reason.
     */
    public SimpleExoPlayer player;
    /**
     * One of "avatar", "video" or "live" from the "type" extra; every button handler switches on
     * it.
     */
    public String mediaType;
    public String avatarUrl;
    public String username;
    /**
     * True between a start press of playBtn and the next stop press; it picks which branch the
     * next press takes.
     */
    public boolean playing;
    /**
     * Read only for the "video" type; audioBtn saves from this URL.
     */
    public String audioUrl;
    public PlayerView playerView;
    public ConstraintLayout progressContainer;
    public ProgressBar downloadProgressBar;
    public TextView progressText;
    public FrameLayout adContainer;
    public AdView bannerAd;
    public InterstitialAd interstitialAd;
    public RewardedAd rewardedAd;
    public static final int DEFAULT_FLAG =0;
    /**
     * Set only inside the rewarded-ad earn callbacks. rewardType records which save earned the
     * reward: 0 for the main download, 1 for the cover, 2 for the audio, and -1 before any reward.
     */
    public boolean rewardEarned = false;
    public int rewardType = -1;
    /**
     * Created in onCreate; it starts the gallery saves, and its handleActivityResult reports their
     * destination back in onActivityResult.
     */
    public MediaSaver mediaSaver;
    public ImageView avatarImage;
    public TextView usernameText;
    public TextView liveLabel;
    public ImageButton playButton;
    public Button coverButton;
    public Button stopButton;
    public Button audioButton;
    public ProgressBar progressBar;
    public ImageView playbackCover;
    /**
     * Set true when a live capture starts, from either the direct save or the MediaSaver path;
     * onBackPressed refuses to leave while it is set.
     */
    public boolean recording = false;
    /**
     * Kept in a field rather than a local, so the "Finishing..." dialog from stopBtn can still be
     * reached after stopBtn returns.
     */
    public Dialog loadingDialog;

    /**
     * While a live capture is recording, back only shows a warning and the screen stays open;
     * otherwise the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        if(recording){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Warning");
            builder.setMessage("Live stream is being recorded. Please stop recording the stream before exiting the app.");
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    // Buttons are looked up in onShow because AlertDialog creates its button views
                    // only once it is shown, and getButton returns null before that.
                    Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    positiveButton.setTextColor(Color.BLACK);
                }
            });
            dialog.show();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        mediaSaver = new MediaSaver(this);
        playerView = findViewById(R.id.simplePlayer);
        progressContainer = findViewById(R.id.progressConstraint);
        downloadProgressBar = findViewById(R.id.downloadProgress);
        progressText = findViewById(R.id.progressText);
        avatarImage = findViewById(R.id.avatarImage);
        usernameText = findViewById(R.id.usernameText);
        liveLabel = findViewById(R.id.textView2);
        playButton = findViewById(R.id.playBtn);
        Button downloadButton = findViewById(R.id.downloadBtn);
        coverButton = findViewById(R.id.coverBtn);
        stopButton = findViewById(R.id.stopBtn);
        audioButton = findViewById(R.id.audioBtn);
        progressBar = findViewById(R.id.progressBar);
        playbackCover = findViewById(R.id.imageView);
        adContainer = findViewById(R.id.ad_container);
        // Ads are set up only when BillingManager.enabled is false. The interstitial and rewarded
        // ads are requested up front so they can be ready when a download finishes or the user
        // picks "Watch Video Ad".
        if(!BillingManager.enabled){
            bannerAd = new AdView(this);
            bannerAd.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
            adContainer.addView(bannerAd);
            AdRequest adRequest = new AdRequest.Builder().build();
            // The size comes from AppHelper and is set before loadAd, which AdView requires.
            AdSize adSize = AppHelper.getInstance().getPreviewSize(this);
            bannerAd.setAdSize(adSize);
            bannerAd.loadAd(adRequest);
            loadInterstitialAd(this);
            loadRewardedAd(this);
        }
        // The "type", "username" and "avatar" extras are read for every type; cover, video and
        // audio URLs are read only in the matching branches below.
        Intent intent = getIntent();
        mediaType = intent.getStringExtra("type");
        username = intent.getStringExtra("username");
        avatarUrl = intent.getStringExtra("avatar");
        usernameText.setText(username);
        // The avatar loads for every type, cropped to a circle with a 300 ms crossfade.
        Glide.with(this)
                .load(avatarUrl)
                .transition(DrawableTransitionOptions.withCrossFade(300))
                .circleCrop()
                .into(avatarImage);
        // The player view stays hidden until playBtn starts playback, and the cover image shows in
        // its place; the live label appears only once a capture starts.
        playerView.setVisibility(View.GONE);
        liveLabel.setVisibility(View.GONE);
        // Shutter color 0 is fully transparent, and with controls off, playback is driven only by
        // playButton.
        playerView.setShutterBackgroundColor(0);
        playerView.setUseController(false);
        // Avatars have nothing to play and no separate cover, so those buttons are hidden and the
        // avatar URL is shown in the cover image view instead.
        if (mediaType.equals("avatar")) {
            coverButton.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
            Glide.with(this)
                    .load(avatarUrl)
                    .transition(DrawableTransitionOptions.withCrossFade(300))
                    .listener(new PreviewImageLoadListener(this))
                    .into(playbackCover);
        } else if (mediaType.equals("video")) {
            // Only the "video" type reads an audio URL and shows the audio button; its cover load
            // reports to PreviewVideoImageLoadListener rather than PreviewImageLoadListener.
            coverUrl = intent.getStringExtra("cover");
            videoUrl = intent.getStringExtra("video");
            audioUrl = intent.getStringExtra("audio");
            audioButton.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(coverUrl)
                    .transition(DrawableTransitionOptions.withCrossFade(300))
                    .listener(new PreviewVideoImageLoadListener(this))
                    .into(playbackCover);
        } else if(mediaType.equals("live")) {
            coverUrl = intent.getStringExtra("cover");
            videoUrl = intent.getStringExtra("video");
            Glide.with(this)
                    .load(coverUrl)
                    .transition(DrawableTransitionOptions.withCrossFade(300))
                    .listener(new PreviewImageLoadListener(this))
                    .into(playbackCover);
        }
    }

    /**
     * The load is asynchronous, so nothing is returned here; its outcome goes to
     * PreviewVideoLoadCallback built on the activity. FileDownloadTask calls this again when no
     * interstitial is ready.
     */
    public static void loadInterstitialAd(PreviewActivity activity) {
        AdRequest interRequest = new AdRequest.Builder().build();
        InterstitialAd.load(activity,"YOUR_INTERSTITIAL_AD_UNIT_ID",
                interRequest, new PreviewVideoLoadCallback(activity));
    }

    /**
     * Asynchronous as well; the outcome goes to PreviewSaveLoadCallback. Each "Watch Video Ad"
     * button calls this again when rewardedAd is still null.
     */
    public static void loadRewardedAd(PreviewActivity activity) {
        AdRequest rewardedRequest = new AdRequest.Builder().build();
        RewardedAd.load(activity,"YOUR_REWARDED_AD_UNIT_ID",
                rewardedRequest, new PreviewSaveLoadCallback(activity));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Playback goes on when the screen shows again after onStop paused it.
        if(player!=null) player.setPlayWhenReady(true);
    }

    @Override
    public void onStop() {
        // Playback pauses while the screen is hidden, e.g. after Home or a switch to another app.
        if(player!=null) player.setPlayWhenReady(false);
        super.onStop();
    }

    /**
     * Releasing frees the player's decoders and network resources, and nulling it keeps onStart
     * and onStop from touching a released player.
     */
    @Override
    public void onDestroy() {
        if(player!=null){
            player.release();
            player =null;
        }
        super.onDestroy();
    }

    /**
     * Toggles playback. Stopping releases the player instead of pausing it, so each start builds a
     * fresh player that begins at the start of the media.
     */
    public void playBtn(View view) {
        if(playing){
            playing = false;
            playButton.setImageResource(R.drawable.ic_play_arrow);
            playbackCover.setVisibility(View.VISIBLE);
            playerView.setVisibility(View.GONE);
            // The view is detached before the release so it no longer holds the released player.
            playerView.setPlayer(null);
            if(player!=null){
                player.release();
                player =null;
            }
        }else{
            playing=true;
            playButton.setImageResource(R.drawable.ic_pause);
            playbackCover.setVisibility(View.INVISIBLE);
            SimpleExoPlayer.Builder playerBuilder = new SimpleExoPlayer.Builder(this);
            player  = playerBuilder.build();
            // With a null videoUrl no item is set, and the player is prepared with an empty
            // playlist.
            if(videoUrl!=null){
                MediaItem mediaItem = MediaItem.fromUri(Uri.parse(videoUrl));
                // Passing true resets the position to the item's default start.
                player.setMediaItems(Collections.singletonList(mediaItem), true);
            }
            // Held paused until the view is attached below, then started at the end.
            player.setPlayWhenReady(false);
            // Videos loop on their single item; live streams keep the default no-repeat mode.
            if(mediaType.equals("video")){
                player.setRepeatMode(Player.REPEAT_MODE_ONE);
            }
            player.prepare();
            playerView.setVisibility(View.VISIBLE);
            playerView.setPlayer(player);
            player.setPlayWhenReady(true);
        }
    }

    /**
     * Shows a "Finishing..." dialog and cancels FFmpeg. The dialog can't be closed by back or an
     * outside tap, so it stays until code holding loadingDialog dismisses it.
     */
    public void stopBtn(View view){
        View v = getLayoutInflater().inflate(R.layout.dialog_load, null);
        loadingDialog = new Dialog(this);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(v);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        if (loadingDialog.getWindow() != null) {
            // A transparent window background means only the dialog_load layout's own background
            // is drawn.
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        TextView title = loadingDialog.findViewById(R.id.textView6);
        title.setText("Finishing...");
        // The dialog is shown before the cancel so feedback appears while FFmpeg shuts down.
        // cancel() with no session id cancels every running FFmpeg session, not just the live
        // capture.
        loadingDialog.show();
        // Stops the running live recording
        FFmpegKit.cancel();
    }

    /**
     * Formats a byte count with decimal, 1000-based units. A magnitude below 1000 prints as plain
     * bytes: 512 gives "512 B". Otherwise the unit starts at k and steps through M, G, T, P and E,
     * once per division by 1000. For example, 1,234,567 divides once to 1,234 with unit M and
     * prints "1.2 MB".
     */
    public static String formatBytes(long bytes) {
        if(-1000 < bytes && bytes < 1000){
            return bytes + " B";
        }
        CharacterIterator ci = new StringCharacterIterator("kMGTPE");
        // 999,950 is where bytes / 1000.0 would round to "1000.0", so such values move up a unit.
        // 999,949 prints "999.9 kB", but 999,950 becomes 999 in M and prints "1.0 MB". Negative
        // values mirror this.
        while (bytes <= -999950 || bytes >= 999950) {
            bytes /= 1000;
            ci.next();
        }
        // Each integer division in the loop drops the remainder, so the shown decimal comes from
        // the three digits left. String.format uses the default locale for the decimal separator.
        return String.format("%.1f %cB", bytes / 1000.0, ci.current());
    }

    /**
     * Saves the video's audio track. With BillingManager.enabled the save starts at once through
     * MediaSaver; otherwise a dialog offers the shop sheet, a rewarded ad, or cancel.
     */
    public void audioBtn(View view){
        // The name is "TikLive_<username>_<millis>.mp3"; the millisecond stamp keeps repeated
        // saves for one user apart.
        File destAudioFile = new File(getExternalFilesDir("download").getPath(),
                "TikLive_" + username + "_" + System.currentTimeMillis() + ".mp3");
        if(BillingManager.enabled){
            mediaSaver.startSave("audio/mp3", destAudioFile, audioUrl);
        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Pro Feature");
            builder.setMessage("This is a pro feature. You can access this feature by either upgrading to pro membership or watching an video ad.");
            builder.setPositiveButton("Upgrade to Pro", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    new ShopBottomSheet().show(getSupportFragmentManager(), "shop");
                }
            });
            builder.setNegativeButton("Watch Video Ad", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // If no rewarded ad has loaded yet, only a new load is started and a toast
                    // asks the user to try again; no save begins.
                    if (rewardedAd != null) {
                        dialog.dismiss();
                        rewardedAd.show(PreviewActivity.this, new OnUserEarnedRewardListener() {
                            @Override
                            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                // The earn callback only records the flag and type 2; it does not
                                // start the save itself.
                                rewardEarned = true;
                                rewardType = 2;
                            }
                        });
                    } else {
                        loadRewardedAd(PreviewActivity.this);
                        Toast.makeText(PreviewActivity.this,
                                "Unable to fetch rewarded ads, Please try again.", Toast.LENGTH_LONG).show();
                    }
                }
            });
            builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    positiveButton.setTextColor(Color.BLACK);
                    Button neutralButton = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                    neutralButton.setTextColor(Color.RED);
                    Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    negativeButton.setTextColor(Color.BLACK);
                }
            });
            dialog.show();
        }
    }

    /**
     * Offers two ways to save the cover image. The "button" view saves through MediaSaver and is
     * gated like audioBtn; "button2" downloads straight into the app's download folder with
     * FileDownloadTask, with no gating. Avatars match neither switch, so both buttons do nothing
     * for them.
     */
    public void coverBtn(View view){
        // Built once before the dialog, so both buttons use the same .png name.
        File destCoverFile = new File(getExternalFilesDir("download").getPath(),
                "TikLive_" + username + "_" + System.currentTimeMillis() + ".png");
        View v = getLayoutInflater().inflate(R.layout.dialog_save, null);
        Dialog saveDialog = new Dialog(this);
        saveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        saveDialog.setContentView(v);
        // Only the close button or one of the two choices dismisses this dialog.
        saveDialog.setCancelable(false);
        saveDialog.setCanceledOnTouchOutside(false);
        if (saveDialog.getWindow() != null) {
            saveDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        ImageButton closeBtn = saveDialog.findViewById(R.id.closeBtn);
        Button saveGalleryBtn = saveDialog.findViewById(R.id.button);
        Button saveBtn = saveDialog.findViewById(R.id.button2);
        saveDialog.show();
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveDialog.dismiss();
            }
        });
        saveGalleryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(BillingManager.enabled){
                    switch (mediaType) {
                        case "video":
                            // The "video" and "live" cases save the same coverUrl; "avatar" falls
                            // to default and is ignored.
                            mediaSaver.startSave("image/png", destCoverFile, coverUrl);
                            break;
                        case "live":
                            mediaSaver.startSave("image/png", destCoverFile, coverUrl);
                            break;
                        default:
                            break;
                    }
                }else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(PreviewActivity.this);
                    builder.setTitle("Pro Feature");
                    builder.setMessage("This is a Pro feature. You can access this feature by either upgrading to pro membership or watching an video ad.");
                    builder.setPositiveButton("Upgrade to Pro", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            new ShopBottomSheet().show(getSupportFragmentManager(), "shop");
                        }
                    });
                    builder.setNegativeButton("Watch Video Ad", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (rewardedAd != null) {
                                dialog.dismiss();
                                rewardedAd.show(PreviewActivity.this, new OnUserEarnedRewardListener() {
                                    @Override
                                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                        rewardEarned = true;
                                        // Type 1 marks a reward earned from the cover save.
                                        rewardType = 1;
                                    }
                                });
                            } else {
                                loadRewardedAd(PreviewActivity.this);
                                Toast.makeText(PreviewActivity.this,
                                        "Unable to fetch rewarded ads, Please try again.", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                            positiveButton.setTextColor(Color.BLACK);
                            Button neutralButton = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                            neutralButton.setTextColor(Color.RED);
                            Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                            negativeButton.setTextColor(Color.BLACK);
                        }
                    });
                    dialog.show();
                }
                // The save dialog closes on either path, while the upgrade dialog, if shown, stays
                // on screen by itself.
                saveDialog.dismiss();
            }
        });
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (mediaType) {
                    case "video":
                        // With overwrite false the bytes go to destCoverFile; on success the task
                        // may show an interstitial when ads are enabled.
                        new FileDownloadTask(destCoverFile, false).execute(coverUrl);
                        break;
                    case "live":
                        new FileDownloadTask(destCoverFile, false).execute(coverUrl);
                        break;
                    default:
                        break;
                }
                saveDialog.dismiss();
            }
        });
    }

    /**
     * Uses the same two-button save dialog as coverBtn but for the main media. The direct-save
     * button downloads avatars and videos with FileDownloadTask and records live streams with
     * FFmpeg.
     */
    public void downloadBtn(View view){
        // The extension follows mediaType: "avatar" gives .png, "video" gives .mp4, and anything
        // else, which here is "live", gives .mkv. These match the MIME types used for the
        // MediaSaver saves below.
        File destVideoFile = new File(getExternalFilesDir("download").getPath(),
                "TikLive_" + username + "_" + System.currentTimeMillis()
                        + (mediaType.equals("avatar") ? ".png" : mediaType.equals("video") ? ".mp4" : ".mkv"));
        View v = getLayoutInflater().inflate(R.layout.dialog_save, null);
        Dialog saveDialog = new Dialog(this);
        saveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        saveDialog.setContentView(v);
        saveDialog.setCancelable(false);
        saveDialog.setCanceledOnTouchOutside(false);
        if (saveDialog.getWindow() != null) {
            saveDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        ImageButton closeBtn = saveDialog.findViewById(R.id.closeBtn);
        Button saveGalleryBtn = saveDialog.findViewById(R.id.button);
        Button saveBtn = saveDialog.findViewById(R.id.button2);
        saveDialog.show();
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveDialog.dismiss();
            }
        });
        saveGalleryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(BillingManager.enabled){
                    switch (mediaType) {
                        case "avatar":
                            mediaSaver.startSave("image/png", destVideoFile, avatarUrl);
                            break;
                        case "video":
                            mediaSaver.startSave("video/mp4", destVideoFile, videoUrl);
                            break;
                        case "live":
                            // Live streams go to MediaSaver with a Matroska type. The path it
                            // reports back decides in onActivityResult whether FFmpeg records or a
                            // plain download runs.
                            mediaSaver.startSave("video/x-matroska", destVideoFile, videoUrl);
                            break;
                        default:
                            break;
                    }
                }else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(PreviewActivity.this);
                    builder.setTitle("Pro Feature");
                    builder.setMessage("This is a pro feature. You can access this feature by either upgrading to pro membership or watching an video ad.");
                    builder.setPositiveButton("Upgrade to Pro", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            new ShopBottomSheet().show(getSupportFragmentManager(), "shop");
                        }
                    });
                    builder.setNegativeButton("Watch Video Ad", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (rewardedAd != null) {
                                dialog.dismiss();
                                rewardedAd.show(PreviewActivity.this, new OnUserEarnedRewardListener() {
                                    @Override
                                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                        rewardEarned = true;
                                        // Type 0 marks a reward earned from the main download.
                                        rewardType = 0;
                                    }
                                });
                            } else {
                                loadRewardedAd(PreviewActivity.this);
                                Toast.makeText(PreviewActivity.this,
                                        "Unable to fetch rewarded ads, Please try again.", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                            positiveButton.setTextColor(Color.BLACK);
                            Button neutralButton = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                            neutralButton.setTextColor(Color.RED);
                            Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                            negativeButton.setTextColor(Color.BLACK);
                        }
                    });
                    dialog.show();
                }
                saveDialog.dismiss();
            }
        });
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (mediaType) {
                    case "avatar":
                        new FileDownloadTask(destVideoFile, false).execute(avatarUrl);
                        break;
                    case "video":
                        new FileDownloadTask(destVideoFile, false).execute(videoUrl);
                        break;
                    case "live":
                        // recording is set before FFmpeg starts, so back is blocked from the first
                        // moment. The bar is indeterminate because a live stream has no known
                        // length.
                        recording = true;
                        liveLabel.setVisibility(View.VISIBLE);
                        stopButton.setVisibility(View.VISIBLE);
                        progressText.setText("Connecting...");
                        downloadProgressBar.setIndeterminate(true);
                        progressContainer.setVisibility(View.VISIBLE);
                        // Copies the live stream into the file without re-encoding
                        String[] saveLive = {
                                "-i", videoUrl,
                                "-c", "copy",
                                String.valueOf(destVideoFile)
                        };
                        // In FFmpegSession's argument order, these are the complete, log and
                        // statistics callbacks; the first one also receives the target file.
                        FFmpegSession downloadLiveSession = new FFmpegSession(saveLive,
                                new PreviewDownloadListener(PreviewActivity.this, destVideoFile),
                                new PreviewFinishListener(PreviewActivity.this),
                                new PreviewDownloadProgressListener(PreviewActivity.this));
                        // Runs on FFmpegKit's background executor and returns at once; the session
                        // ends when the stream closes or stopBtn cancels it.
                        FFmpegKitConfig.asyncFFmpegExecute(downloadLiveSession);
                        break;
                    default:
                        break;
                }
                saveDialog.dismiss();
            }
        });
    }

    /**
     * Each activity result is forwarded to MediaSaver, which reports a destination Uri and a
     * source path through onSaveResult.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        mediaSaver.handleActivityResult(requestCode, resultCode, resultData, new MediaSaver.ResultListener() {
            @Override
            public void onSaveResult(Uri uri, String path) {
                switch (mediaType) {
                    case "avatar":
                        // The path is used as the download URL and the bytes go into the Uri;
                        // overwrite true selects the Uri branch of FileDownloadTask.
                        new FileDownloadTask(uri, true).execute(path);
                        break;
                    case "video":
                        new FileDownloadTask(uri, true).execute(path);
                        break;
                    case "live":
                        // An .m3u8 path is an HLS playlist, so the stream is recorded with FFmpeg
                        // into the chosen document; any other live path is fetched as a plain
                        // file.
                        if(path.contains(".m3u8")){
                            recording = true;
                            liveLabel.setVisibility(View.VISIBLE);
                            stopButton.setVisibility(View.VISIBLE);
                            progressText.setText("Connecting...");
                            downloadProgressBar.setIndeterminate(true);
                            progressContainer.setVisibility(View.VISIBLE);
                            // FFmpeg writes to the chosen document through a "saf:" descriptor path
                            String saf = FFmpegKitConfig.getSafParameter(PreviewActivity.this, uri, "w");
                            // FFmpeg reads from videoUrl, not from path, and stream-copies into
                            // the saf target.
                            String[] saveLive = {
                                    "-i", videoUrl,
                                    "-c", "copy",
                                    saf
                            };
                            // These listeners get the Uri instead of a File, since the output is a
                            // content document.
                            FFmpegSession downloadLiveSession = new FFmpegSession(saveLive,
                                    new PreviewUriDownloadListener(PreviewActivity.this, uri),
                                    new PreviewStopListener(PreviewActivity.this),
                                    new PreviewTransferProgressListener(PreviewActivity.this));
                            FFmpegKitConfig.asyncFFmpegExecute(downloadLiveSession);
                        }else{
                            new FileDownloadTask(uri, true).execute(path);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Downloads the one URL passed to execute into either a File (overwrite false) or a content
     * Uri (overwrite true). Only the field matching the constructor used is set, so the flag must
     * agree with it. Progress goes to the shared progress views, and the outcome is handled in
     * onPostExecute on the main thread.
     */
    public class FileDownloadTask extends AsyncTask<String, Integer, String> {

        public File destFile;
        /**
         * Set from the execute argument when the background work starts, so it holds the URL of
         * this attempt.
         */
        public String currentUrl;
        public Uri destUri;
        /**
         * Written on the worker thread and read in onPostExecute; AsyncTask makes the background
         * result visible to the main-thread callback.
         */
        public boolean succeeded = false;
        public final boolean overwrite;
        public final PreviewActivity owner = PreviewActivity.this;

        public FileDownloadTask(File destVideoFile, boolean overwrite) {
            this.destFile = destVideoFile;
            this.overwrite = overwrite;
        }

        public FileDownloadTask(Uri uri, boolean overwrite) {
            this.destUri = uri;
            this.overwrite = overwrite;
        }

        /**
         * Runs on the main thread before the download; it resets the bar to 0 of 100 and shows the
         * progress box.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressText.setText("0%");
            downloadProgressBar.setProgress(0);
            downloadProgressBar.setMax(100);
            progressContainer.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            progressText.setText(values[0] + "%");
            downloadProgressBar.setProgress(values[0]);
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                currentUrl=f_url[0];
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // The length is -1 when the server does not send it, or when it exceeds an int;
                // progress then stays at 0% for the whole download.
                int fileLength = connection.getContentLength();
                // The bytes are read from a stream opened by url.openStream(), not from the
                // connection used for the length.
                InputStream input = new BufferedInputStream(url.openStream());
                if(overwrite){
                    // The Uri is opened in "w" mode through the content resolver, and its
                    // descriptor is wrapped in a FileOutputStream.
                    ParcelFileDescriptor pfd = getContentResolver().
                            openFileDescriptor(destUri, "w");
                    FileOutputStream output = new FileOutputStream(pfd.getFileDescriptor());
                    byte data[] = new byte[1024];
                    long total = 0;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // total is a long, so total * 100 cannot overflow: 524,288 of 2,097,152
                        // bytes gives 25.
                        int progress = fileLength > 0 ? (int) (total * 100 / fileLength) : 0;
                        // Published once per read of up to 1024 bytes; the views update later on
                        // the main thread in onProgressUpdate.
                        publishProgress(progress);
                        output.write(data, 0, count);
                    }
                    output.flush();
                    output.close();
                }else {
                    OutputStream output = new FileOutputStream(destFile);
                    byte[] data = new byte[1024];
                    long total = 0;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        int progress = fileLength > 0 ? (int) (total * 100 / fileLength) : 0;
                        publishProgress(progress);
                        output.write(data, 0, count);
                    }
                    output.flush();
                    output.close();
                }
                input.close();
                succeeded=true;
            } catch (Exception e) {
                e.printStackTrace();
                succeeded=false;
            }
            // The return value is unused; the outcome travels in succeeded.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // An interstitial follows only a direct save to the app folder while ads are enabled;
            // Uri saves and the no-ads case go straight to the share sheet. If no interstitial is
            // loaded yet, a new one is requested and the share sheet shows instead.
            if(succeeded){
                if(!BillingManager.enabled && !overwrite){
                    if(interstitialAd!=null){
                        interstitialAd.show(PreviewActivity.this);
                    }else{
                        loadInterstitialAd(PreviewActivity.this);
                        showPagerFragment(PreviewActivity.this);
                    }
                }else{
                    showPagerFragment(PreviewActivity.this);
                }
            }else{
                AlertDialog.Builder builder = new AlertDialog.Builder(PreviewActivity.this);
                builder.setTitle("Download Failed");
                builder.setMessage("Do you want to retry downloading this file?");
                builder.setCancelable(false);
                // Both listeners receive this task, whose public fields hold the URL and
                // destination of the failed attempt; the dialog can't be cancelled, so one of the
                // two buttons must be chosen.
                builder.setPositiveButton("Retry", new RetryExportListener(this));
                builder.setNegativeButton("Cancel", new DeleteFileListener(this));
                AlertDialog dialog = builder.create();
                dialog.setOnShowListener(new ButtonColorListener(this,dialog));
                dialog.show();
            }
            // Hidden on both success and failure, after any dialog has been set up.
            progressContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the ShareSheetFragment bottom sheet under the tag "pager"; it is static, so it takes
     * the activity as a parameter.
     */
    public static void showPagerFragment(PreviewActivity activity) {
        ShareSheetFragment pagerFragment = new ShareSheetFragment();
        pagerFragment.show(activity.getSupportFragmentManager(), "pager");
    }
}
