/*
 * Robolectric tests for PreviewActivity open it with the extras a search result carries, press its
 * buttons and check what it shows, plays, downloads, records and saves against the local
 * AppServer. Written files are inspected with the host's ffprobe, and their bytes are compared
 * with the server's. Every media URL is built from the static base set when the server starts.
 * BillingManager.enabled is forced to false before and after each test, so only the tests that set
 * it true see pro behaviour without ads. The helpers are also used by MainActivityTest.
 */
package com.renritix.tiklive;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import app.preview.ShareSheetFragment;
import appserver.AppServer;

/** PreviewActivity's jobs, run from its own buttons against the server stand-in and Debian's ffmpeg. */
@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {
    /**
     * Set from AppServer.start() before any test runs and used to build every extra and expected
     * URL.
     */
    static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        base = AppServer.start();
    }

    @AfterClass
    public static void stopServer() {
        AppServer.stop();
    }

    @Before
    public void setUp() {
        // Each test starts as a free user. The pro tests turn it on inside the test body.
        BillingManager.enabled = false;
    }

    @After
    public void tearDown() {
        BillingManager.enabled = false;
    }

    /** Opens the preview with the extras a search answer gives (see MainActivity). */
    static PreviewActivity open(String type, String user, String id) {
        return build(type, user, id).setup().get();
    }

    /**
     * Returns an unstarted controller so a test that needs lifecycle control, such as the live
     * playback test, can drive it itself. The avatar URL is always added, and id is ignored for
     * avatars. A video uses id for its cover, video and audio. A live preview takes its cover from
     * user and its playlist from id, so ("live", "carol", "nobody") asks for
     * /media/live/nobody/index.m3u8, which the failing recording test relies on.
     */
    static ActivityController<PreviewActivity> build(String type, String user, String id) {
        Intent intent = new Intent().putExtra("type", type).putExtra("username", user)
                .putExtra("avatar", base + "/media/avatar/" + user + ".png");
        if (type.equals("video")) {
            intent.putExtra("cover", base + "/media/cover/" + id + ".png").putExtra("video", base + "/media/video/" + id + ".mp4")
                    .putExtra("audio", base + "/media/audio/" + id + ".mp3");
        } else if (type.equals("live")) {
            intent.putExtra("cover", base + "/media/cover/live_" + user + ".png").putExtra("video", base + "/media/live/" + id + "/index.m3u8");
        }
        return Robolectric.buildActivity(PreviewActivity.class, intent);
    }

    static byte[] fetch(String url) throws Exception {
        // Reads the whole body, which the tests compare byte for byte with saved files.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    static File[] saved(Activity a) {
        // listFiles returns null when the folder cannot be listed. An empty array lets callers
        // assert a length of 0 instead of failing on null.
        File[] files = a.getExternalFilesDir("download").listFiles();
        return files == null ? new File[0] : files;
    }

    static boolean shareSheetShown(PreviewActivity a) {
        // The share sheet is recognised by the fragment tag "pager" and its type.
        return a.getSupportFragmentManager().findFragmentByTag("pager") instanceof ShareSheetFragment;
    }

    /** The save dialog of downloadBtn/coverBtn: its first button picks a place (pro), its second saves into the app. */
    static void choose(PreviewActivity a, int buttonId, int which) {
        // The choice dialog is taken as the newest shown dialog right after the click. The pick
        // must close it.
        a.findViewById(buttonId).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        assertTrue(choice.isShowing());
        choice.findViewById(which).performClick();
        assertFalse(choice.isShowing());
    }

    static AlertDialog alert(String title) {
        // Unlike MainActivityTest.alert, this checks only the latest alert, ignores whether it is
        // showing and fails rather than returning null when there is none or the title differs.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(d);
        assertEquals(title, shadowOf(d).getTitle().toString());
        return d;
    }

    static void press(AlertDialog d, int which) {
        d.getButton(which).performClick();
        // Idling lets work posted by the button's handler, such as a retry or a new ad load, start
        // before the test checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** ffprobe's view of a file: format name, duration and stream types. */
    static String probe(File f) throws Exception {
        // nw=1 prints plain key=value lines such as "format_name=matroska", "duration=3.000000"
        // and "codec_type=video". Stderr is merged, so ffprobe errors end up in the returned text
        // and in assertion messages.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=format_name,duration:stream=codec_type",
                "-of", "default=nw=1", f.getPath()).redirectErrorStream(true).start();
        // All output is read before waitFor, so the process cannot stall on a full pipe.
        String out = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        return out;
    }

    static double duration(String probe) {
        // substring(9) drops the 9 characters of "duration=". For "duration=3.000000" it returns
        // 3.0, and it returns 0 when no such line exists, which makes a duration > 0 check fail.
        for (String line : probe.split("\n")) if (line.startsWith("duration=")) return Double.parseDouble(line.substring(9));
        return 0;
    }

    /** A place picked in the create-document picker: a document of the app's file provider. */
    static Uri picked(Activity a, String name) throws Exception {
        File f = pickedFile(a, name);
        // The file must exist before a URI is handed out, as a picker would return an existing
        // document. The authority must match the app's declared provider.
        f.createNewFile();
        return FileProvider.getUriForFile(a, "com.renritix.tiklive.fileProvider", f);
    }

    static File pickedFile(Activity a, String name) {
        // The same file behind the picked URI, so a test can read back what was written through
        // it.
        return new File(a.getFilesDir(), name);
    }

    /** Answers the picker MediaSaver started (request 43) with the given document. */
    static ShadowActivity.IntentForResult answerPicker(PreviewActivity a, String mime, Uri document) {
        // A null document answers as a cancel: RESULT_CANCELED with no data. Otherwise the answer
        // is RESULT_OK with the URI as data. The request is returned so a test can inspect extras
        // such as the suggested title.
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(43, started.requestCode);
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, started.intent.getAction());
        assertEquals(mime, started.intent.getType());
        shadowOf(a).receiveResult(started.intent, document == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                document == null ? null : new Intent().setData(document));
        return started;
    }

    // 1. Show

    @Test
    public void showsAvatarWithoutPlayOrCoverControls() throws Exception {
        // For an avatar there is nothing to play or extract. The image and the avatar load
        // asynchronously, and the banner ad is attached because the user is not pro.
        PreviewActivity a = open("avatar", "alice", null);
        assertEquals("alice", a.usernameText.getText().toString());
        assertEquals(View.GONE, a.playButton.getVisibility());
        assertEquals(View.GONE, a.coverButton.getVisibility());
        assertEquals(View.GONE, a.audioButton.getVisibility());
        MainActivityTest.waitUntil(() -> a.progressBar.getVisibility() == View.GONE);
        assertNotNull(a.playbackCover.getDrawable());
        MainActivityTest.waitUntil(() -> a.avatarImage.getDrawable() != null);
        assertNotNull(a.bannerAd.getParent());
    }

    @Test
    public void showsVideoCoverWithAudioButton() throws Exception {
        // The player view and the live label stay hidden until playback or recording begins.
        PreviewActivity a = open("video", "alice", "7001");
        assertEquals(View.VISIBLE, a.playButton.getVisibility());
        assertEquals(View.VISIBLE, a.coverButton.getVisibility());
        assertEquals(View.VISIBLE, a.audioButton.getVisibility());
        assertEquals(View.GONE, a.playerView.getVisibility());
        assertEquals(View.GONE, a.liveLabel.getVisibility());
        MainActivityTest.waitUntil(() -> a.progressBar.getVisibility() == View.GONE);
        assertNotNull(a.playbackCover.getDrawable());
    }

    @Test
    public void showsLiveCoverWithoutAudioButton() throws Exception {
        // A live post has no separate audio, and the stop button appears only while recording.
        PreviewActivity a = open("live", "carol", "carol");
        assertEquals(View.VISIBLE, a.playButton.getVisibility());
        assertEquals(View.VISIBLE, a.coverButton.getVisibility());
        assertEquals(View.GONE, a.audioButton.getVisibility());
        assertEquals(View.GONE, a.stopButton.getVisibility());
        MainActivityTest.waitUntil(() -> a.progressBar.getVisibility() == View.GONE);
        assertNotNull(a.playbackCover.getDrawable());
    }

    // 2. Play

    @Test
    public void playLoopsVideoAndStopReleasesPlayer() throws Exception {
        PreviewActivity a = open("video", "alice", "7001");
        // The first tap creates a player, attaches it to the view, loops the single item and
        // starts playback, with the cover hidden behind it.
        a.playButton.performClick();
        SimpleExoPlayer player = a.player;
        assertTrue(a.playing);
        assertSame(player, a.playerView.getPlayer());
        assertEquals(View.VISIBLE, a.playerView.getVisibility());
        assertEquals(View.INVISIBLE, a.playbackCover.getVisibility());
        assertEquals(Uri.parse(base + "/media/video/7001.mp4"), player.getCurrentMediaItem().uri);
        assertEquals(Player.REPEAT_MODE_ONE, player.getRepeatMode());
        assertTrue(player.prepared && player.getPlayWhenReady());

        // A second tap toggles playback off. The player is released and dropped, and the cover is
        // shown again.
        a.playButton.performClick();
        assertFalse(a.playing);
        assertTrue(player.released);
        assertNull(a.player);
        assertNull(a.playerView.getPlayer());
        assertEquals(View.GONE, a.playerView.getVisibility());
        assertEquals(View.VISIBLE, a.playbackCover.getVisibility());
    }

    @Test
    public void liveStreamPlaysStraightAndIsReleasedOnDestroy() throws Exception {
        // The stream is not looped. Stopping the screen pauses it without releasing it, and only
        // destroy releases and clears the player.
        ActivityController<PreviewActivity> c = build("live", "carol", "carol").setup();
        PreviewActivity a = c.get();
        a.playButton.performClick();
        SimpleExoPlayer player = a.player;
        assertEquals(Uri.parse(base + "/media/live/carol/index.m3u8"), player.getCurrentMediaItem().uri);
        assertEquals(Player.REPEAT_MODE_OFF, player.getRepeatMode());
        assertTrue(player.getPlayWhenReady());
        // Home pauses the stream; coming back plays it again.
        c.pause().stop();
        assertFalse(player.getPlayWhenReady());
        c.restart().start().resume();
        assertTrue(player.getPlayWhenReady());
        c.pause().stop().destroy();
        assertTrue(player.released);
        assertNull(a.player);
    }

    // 3. Save into the app's download folder

    @Test
    public void savesVideoThenInterstitialThenShareSheet() throws Exception {
        // A free user gets an interstitial loaded at open. After the save finishes, the ad is
        // shown, the progress row is hidden showing 100%, and the share sheet opens.
        PreviewActivity a = open("video", "alice", "7001");
        InterstitialAd ad = a.interstitialAd;
        assertNotNull(ad);
        choose(a, R.id.downloadBtn, R.id.button2);
        assertEquals(View.VISIBLE, a.progressContainer.getVisibility());
        MainActivityTest.waitUntil(() -> shareSheetShown(a));
        assertTrue(ad.shown);
        assertEquals(View.GONE, a.progressContainer.getVisibility());
        assertEquals("100%", a.progressText.getText().toString());
        File[] files = saved(a);
        assertEquals(1, files.length);
        // Saved names follow TikLive_<user>_<digits>.<ext>, with mp4 for a video.
        assertTrue(files[0].getName().matches("TikLive_alice_\\d+\\.mp4"));
        assertArrayEquals(fetch(base + "/media/video/7001.mp4"), Files.readAllBytes(files[0].toPath()));
        assertTrue(probe(files[0]).contains("codec_type=video"));

        ShareSheetFragment sheet = (ShareSheetFragment) a.getSupportFragmentManager().findFragmentByTag("pager");
        // The share sheet's gallery button starts GalleryActivity and closes the sheet.
        sheet.getView().findViewById(R.id.galleryBtn).performClick();
        assertEquals(GalleryActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertFalse(shareSheetShown(a));
    }

    @Test
    public void savesAvatarAndCoverAsPng() throws Exception {
        PreviewActivity avatar = open("avatar", "bob", null);
        choose(avatar, R.id.downloadBtn, R.id.button2);
        MainActivityTest.waitUntil(() -> shareSheetShown(avatar));
        File[] files = saved(avatar);
        // The avatar is saved as a png with the server's exact bytes.
        assertTrue(files[0].getName().endsWith(".png"));
        assertArrayEquals(fetch(base + "/media/avatar/bob.png"), Files.readAllBytes(files[0].toPath()));

        PreviewActivity video = open("video", "bob", "7002");
        choose(video, R.id.coverBtn, R.id.button2);
        // Both activities write into the same download folder, so the cover is whichever of the
        // two files is not the avatar saved earlier.
        MainActivityTest.waitUntil(() -> saved(video).length == 2 && video.progressContainer.getVisibility() == View.GONE);
        File cover = saved(video)[0].equals(files[0]) ? saved(video)[1] : saved(video)[0];
        assertTrue(cover.getName().matches("TikLive_bob_\\d+\\.png"));
        assertArrayEquals(fetch(base + "/media/cover/7002.png"), Files.readAllBytes(cover.toPath()));
    }

    @Test
    public void failedDownloadOffersRetryAndCancelLeavesNoFile() throws Exception {
        // Post 9999 has no video on the server, so the download fails. The failure dialog appears,
        // the progress row is hidden and no share sheet opens.
        PreviewActivity a = open("video", "alice", "9999");
        choose(a, R.id.downloadBtn, R.id.button2);
        MainActivityTest.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog failed = alert("Download Failed");
        assertEquals(View.GONE, a.progressContainer.getVisibility());
        assertFalse(shareSheetShown(a));

        // Retry restarts the download, which fails again and shows a new dialog. Comparing
        // references with the old dialog tells the two apart.
        press(failed, AlertDialog.BUTTON_POSITIVE);
        assertFalse(failed.isShowing());
        MainActivityTest.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != failed);
        AlertDialog again = alert("Download Failed");

        // Cancelling after a failure leaves nothing in the download folder.
        press(again, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(again.isShowing());
        assertEquals(0, saved(a).length);
    }

    @Test
    public void cancelDeletesPartialFile() throws Exception {
        PreviewActivity a = open("avatar", "alice", null);
        // A three-byte file stands in for a partly written download. The task is built directly
        // and pointed at port 1, which refuses the connection.
        File partial = new File(a.getExternalFilesDir("download"), "partial.png");
        Files.write(partial.toPath(), new byte[]{1, 2, 3});
        PreviewActivity.FileDownloadTask task = a.new FileDownloadTask(partial, false);
        task.execute("http://127.0.0.1:1/unreachable.png");
        MainActivityTest.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Cancelling the failure dialog deletes the task's target file.
        press(alert("Download Failed"), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(partial.exists());
    }

    // 4. Record a LIVE stream with ffmpeg

    @Test
    public void recordsLiveUntilStoppedAndKeepsMkv() throws Exception {
        PreviewActivity a = open("live", "carol", "carol");
        InterstitialAd ad = a.interstitialAd;
        choose(a, R.id.downloadBtn, R.id.button2);
        // For a free user, recording starts as soon as the in-app option is chosen: an
        // indeterminate bar, the live label and the stop button.
        assertTrue(a.recording);
        assertEquals("Connecting...", a.progressText.getText().toString());
        assertTrue(a.downloadProgressBar.isIndeterminate());
        assertEquals(View.VISIBLE, a.liveLabel.getVisibility());
        assertEquals(View.VISIBLE, a.stopButton.getVisibility());

        // Back during a recording shows a warning instead of closing the screen.
        a.onBackPressed();
        assertEquals("Warning", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(a.isFinishing());

        // Progress text such as "Downloading...12.3 kB" proves data is arriving before stop is
        // pressed.
        MainActivityTest.waitUntil(() -> a.progressText.getText().toString().matches("Downloading\\.\\.\\.\\d+\\.\\d kB"));
        // Stop shows the "Finishing..." loader until the recording ends, then hides it along with
        // the live controls.
        a.stopButton.performClick();
        assertEquals("Finishing...", ((android.widget.TextView) a.loadingDialog.findViewById(R.id.textView6)).getText().toString());
        assertTrue(a.loadingDialog.isShowing());
        MainActivityTest.waitUntil(() -> !a.recording);
        assertFalse(a.loadingDialog.isShowing());
        assertEquals(View.GONE, a.liveLabel.getVisibility());
        assertEquals(View.GONE, a.stopButton.getVisibility());
        assertEquals(View.GONE, a.progressContainer.getVisibility());
        MainActivityTest.waitUntil(() -> shareSheetShown(a));
        assertTrue(ad.shown);

        // The recording is kept as one mkv that ffprobe reads as matroska with a video stream and
        // a positive duration.
        File[] files = saved(a);
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("TikLive_carol_\\d+\\.mkv"));
        String probe = probe(files[0]);
        assertTrue(probe, probe.contains("format_name=matroska"));
        assertTrue(probe, probe.contains("codec_type=video"));
        assertTrue(probe, duration(probe) > 0);
    }

    @Test
    public void failedRecordingDeletesFileAndSaysSo() throws Exception {
        // The playlist for "nobody" cannot be recorded. The toast reports failure, the file is
        // removed, the bar is reset to determinate and no share sheet opens.
        PreviewActivity a = open("live", "carol", "nobody");
        choose(a, R.id.downloadBtn, R.id.button2);
        MainActivityTest.waitUntil(() -> !a.recording);
        assertEquals("Failed to complete successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.progressContainer.getVisibility());
        assertFalse(a.downloadProgressBar.isIndeterminate());
        assertEquals(0, saved(a).length);
        assertFalse(shareSheetShown(a));
        // Once no recording is running, back closes the screen.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    // 5. Pro features for a free user

    @Test
    public void watchedAdSavesTheMediaThroughThePicker() throws Exception {
        PreviewActivity a = open("video", "alice", "7001");
        RewardedAd ad = a.rewardedAd;
        // For a free user, the first option asks first. The negative button watches the rewarded
        // ad, which is then replaced by a fresh instance.
        choose(a, R.id.downloadBtn, R.id.button);
        AlertDialog pro = alert("Pro Feature");
        press(pro, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(ad.ad.shown);
        assertFalse(a.rewardEarned);
        assertNotSame(ad, a.rewardedAd);

        // After the ad, the picker is answered with a document. The media goes there, not into the
        // download folder, under a suggested title in the usual naming pattern.
        Uri doc = picked(a, "picked.mp4");
        ShadowActivity.IntentForResult started = answerPicker(a, "video/mp4", doc);
        assertTrue(started.intent.getStringExtra(Intent.EXTRA_TITLE).matches("TikLive_alice_\\d+\\.mp4"));
        MainActivityTest.waitUntil(() -> shareSheetShown(a));
        assertArrayEquals(fetch(base + "/media/video/7001.mp4"), Files.readAllBytes(pickedFile(a, "picked.mp4").toPath()));
        assertEquals(0, saved(a).length);
    }

    @Test
    public void watchedAdSavesCoverOrAudio() throws Exception {
        PreviewActivity a = open("video", "bob", "7002");
        // The cover path records rewardType 1 and the pending cover URL, and asks for an image/png
        // document. Cancelling the picker here writes nothing.
        choose(a, R.id.coverBtn, R.id.button);
        press(alert("Pro Feature"), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, a.rewardType);
        assertEquals(base + "/media/cover/7002.png", a.mediaSaver.pendingPath);
        answerPicker(a, "image/png", null);

        // The audio button records rewardType 2 and asks for an audio/mp3 document.
        a.audioButton.performClick();
        press(alert("Pro Feature"), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, a.rewardType);
        Uri doc = picked(a, "song.mp3");
        answerPicker(a, "audio/mp3", doc);
        MainActivityTest.waitUntil(() -> shareSheetShown(a));
        assertArrayEquals(fetch(base + "/media/audio/7002.mp3"), Files.readAllBytes(pickedFile(a, "song.mp3").toPath()));
    }

    @Test
    public void proFeatureUpgradeOpensShopAndCancelCloses() throws Exception {
        PreviewActivity a = open("avatar", "alice", null);
        choose(a, R.id.downloadBtn, R.id.button);
        AlertDialog pro = alert("Pro Feature");
        // The neutral button only closes the dialog, and no picker is started.
        press(pro, AlertDialog.BUTTON_NEUTRAL);
        assertFalse(pro.isShowing());
        assertNull(shadowOf(a).getNextStartedActivityForResult());

        choose(a, R.id.downloadBtn, R.id.button);
        // The positive button opens the shop sheet under the tag "shop".
        press(alert("Pro Feature"), AlertDialog.BUTTON_POSITIVE);
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("shop") instanceof ShopBottomSheet);
    }

    @Test
    public void noRewardedAdLoadsOneAndAsksToTryAgain() throws Exception {
        PreviewActivity a = open("video", "alice", "7001");
        // With no rewarded ad loaded, watching shows a try-again toast and loads a new ad once the
        // looper runs. No picker is started.
        a.rewardedAd = null;
        a.audioButton.performClick();
        AlertDialog pro = alert("Pro Feature");
        press(pro, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Unable to fetch rewarded ads, Please try again.", ShadowToast.getTextOfLatestToast());
        assertFalse(a.rewardEarned);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(a.rewardedAd);
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }

    // 6. Pro: save to a picked place

    @Test
    public void proSavesAvatarToPickedDocumentWithoutAds() throws Exception {
        // A pro user gets no banner or interstitial, and the first option goes straight to the
        // picker without the Pro Feature dialog.
        BillingManager.enabled = true;
        PreviewActivity a = open("avatar", "carol", null);
        assertNull(a.bannerAd);
        assertNull(a.interstitialAd);
        choose(a, R.id.downloadBtn, R.id.button);
        answerPicker(a, "image/png", picked(a, "me.png"));
        MainActivityTest.waitUntil(() -> shareSheetShown(a));
        assertArrayEquals(fetch(base + "/media/avatar/carol.png"), Files.readAllBytes(pickedFile(a, "me.png").toPath()));
    }

    @Test
    public void cancelledPickerAsksToTryAgain() throws Exception {
        BillingManager.enabled = true;
        PreviewActivity a = open("video", "alice", "7001");
        // For a pro user, the audio button opens the picker at once. Cancelling it shows the
        // try-again toast and leaves the progress row hidden.
        a.audioButton.performClick();
        answerPicker(a, "audio/mp3", null);
        assertEquals("Unable to save this file! Please try again.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.progressContainer.getVisibility());
    }

    @Test
    public void proRecordsLiveIntoPickedDocument() throws Exception {
        // A pro recording writes into the picked mkv document and otherwise runs like the free
        // one.
        BillingManager.enabled = true;
        PreviewActivity a = open("live", "carol", "carol");
        choose(a, R.id.downloadBtn, R.id.button);
        answerPicker(a, "video/x-matroska", picked(a, "live.mkv"));
        assertTrue(a.recording);
        assertEquals("Connecting...", a.progressText.getText().toString());
        assertEquals(View.VISIBLE, a.liveLabel.getVisibility());
        assertEquals(View.VISIBLE, a.stopButton.getVisibility());
        MainActivityTest.waitUntil(() -> a.progressText.getText().toString().matches("Downloading\\.\\.\\.\\d+\\.\\d kB"));
        a.stopButton.performClick();
        // Cancelled (255) counts as done: the document is kept and the share sheet opens.
        MainActivityTest.waitUntil(() -> !a.recording && shareSheetShown(a));
        assertFalse(a.loadingDialog.isShowing());
        assertNotEquals("Failed to complete successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.liveLabel.getVisibility());
        assertEquals(View.GONE, a.stopButton.getVisibility());
        // With the recording finished, back closes the screen, and the document holds a playable
        // matroska file.
        a.onBackPressed();
        assertTrue(a.isFinishing());
        String probe = probe(pickedFile(a, "live.mkv"));
        assertTrue(probe, probe.contains("format_name=matroska"));
        assertTrue(probe, duration(probe) > 0);
    }
}
