/*
 * Robolectric tests that share text into ReceiverActivity and check where it leads: a recognised
 * link is fetched from AppServer and opens PreviewActivity with extras that depend on the content
 * type, while anything else ends in a toast, and each case waits for the screen to finish. The
 * helpers chain together: share builds the ACTION_SEND intent, receive creates the screen and
 * waits for it to finish, and preview takes the intent it started and checks that it targets
 * PreviewActivity. Profile and live shares also save the username in FavoritesStore. bare builds
 * an uncreated screen so FetchResponseHandler answers can be fed in without any fetch.
 */
package com.renritix.tiklive;

import static com.renritix.tiklive.MainActivityTest.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;

import app.preview.FavoritesStore;
import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ReceiverActivityTest {
    /**
     * Exact toast text expected when an answer names no usable content or cannot be parsed, both
     * after a real fetch and when the handler is fed directly.
     */
    static final String NOT_FOUND = "Unable to find content. Make sure that the content exists & is not from a private account.";

    /**
     * Runs once for the whole class, so every test shares one AppServer; a test that points
     * app.server elsewhere must put it back, as the finally block below does.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        AppServer.start();
    }

    @AfterClass
    public static void stopServer() {
        AppServer.stop();
    }

    /**
     * Tests change the MIME type through this helper; the cases with no EXTRA_TEXT or a different
     * action build their intents by hand.
     */
    static Intent share(String type, String text) {
        return new Intent(Intent.ACTION_SEND).setType(type).putExtra(Intent.EXTRA_TEXT, text);
    }

    /** Shares the text into the app and waits until the screen finishes. */
    static ReceiverActivity receive(Intent intent) throws InterruptedException {
        // setup() drives create, start and resume, which starts the share handling; waiting on
        // isFinishing works for success and failure alike, because both end by finishing the
        // screen.
        ReceiverActivity activity = Robolectric.buildActivity(ReceiverActivity.class, intent).setup().get();
        waitUntil(activity::isFinishing);
        return activity;
    }

    static Intent preview(ReceiverActivity activity) {
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so each
        // shared intent is checked once and a later call sees only newer starts.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** A receiver screen that was not created, for feeding FetchResponseHandler answers directly. */
    static ReceiverActivity bare() {
        // setup() is skipped, so no lifecycle method and no fetch runs, and savedUsernames gets an
        // empty list directly before the handler is used.
        ReceiverActivity activity = Robolectric.buildActivity(ReceiverActivity.class).get();
        activity.savedUsernames = new ArrayList<>();
        return activity;
    }

    @Test
    public void sharedVideoLinkOpensPreviewWithMusic() throws Exception {
        // The link sits inside other words and carries a "?lang=en" query, yet it must resolve to
        // item 7001; every expected URL is AppServer.base() plus a media path.
        ReceiverActivity activity = receive(share("text/plain", "Look at this! " + AppServer.VIDEO_LINK + "?lang=en"));
        Intent next = preview(activity);
        String base = AppServer.base();
        assertEquals("video", next.getStringExtra("type"));
        assertEquals("alice", next.getStringExtra("username"));
        assertEquals(base + "/media/video/7001.mp4", next.getStringExtra("video"));
        assertEquals(base + "/media/cover/7001.png", next.getStringExtra("cover"));
        assertEquals(base + "/media/audio/7001.mp3", next.getStringExtra("song"));
        assertEquals("original sound", next.getStringExtra("songTitle"));
        assertEquals("alice", next.getStringExtra("songArtist"));
        // A video share saves no username, so the store stays null rather than becoming an empty
        // set.
        assertNull(new FavoritesStore(activity).getFavorites());
    }

    @Test
    public void sharedPhotoLinkPassesPhotoList() throws Exception {
        // The photo list must hold PHOTO_COUNT entries, the first being 8001_1.png under the
        // server base.
        Intent next = preview(receive(share("text/plain", AppServer.PHOTO_LINK)));
        assertEquals("photo", next.getStringExtra("type"));
        ArrayList<String> photos = next.getStringArrayListExtra("photos");
        assertEquals(AppServer.PHOTO_COUNT, photos.size());
        assertEquals(AppServer.base() + "/media/photo/8001_1.png", photos.get(0));
        // For photos only the presence of songCover is checked, not its value.
        assertNotNull(next.getStringExtra("songCover"));
    }

    @Test
    public void sharedProfileAndLiveSaveUsernameToHistory() throws Exception {
        ReceiverActivity activity = receive(share("text/plain", AppServer.PROFILE_LINK));
        Intent avatar = preview(activity);
        assertEquals("avatar", avatar.getStringExtra("type"));
        assertEquals(AppServer.base() + "/media/avatar/bob.png", avatar.getStringExtra("avatar"));

        // Each receive builds a new activity, but FavoritesStore keeps its data across them, so
        // the saved names accumulate within the test.
        Intent live = preview(receive(share("text/plain", AppServer.LIVE_LINK)));
        assertEquals("live", live.getStringExtra("type"));
        assertEquals(AppServer.base() + "/media/live/carol/index.m3u8", live.getStringExtra("video"));
        // The same store as the main screen's history.
        assertEquals(new java.util.HashSet<>(Arrays.asList("bob", "carol")), new FavoritesStore(activity).getFavorites());

        // Sharing a saved name again leaves the store as it is.
        preview(receive(share("text/plain", AppServer.PROFILE_LINK)));
        assertEquals(2, new FavoritesStore(activity).getFavorites().size());
    }

    @Test
    public void notASiteLinkOrNotTextSaysSoAndFinishes() throws Exception {
        // A link on another site is turned away with not_tik_link, and no preview is started.
        ReceiverActivity activity = receive(share("text/plain", "https://example.com/video/1"));
        assertEquals(activity.getString(R.string.not_tik_link), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A non-text MIME type, a missing EXTRA_TEXT and an ACTION_VIEW intent all produce
        // link_not_found instead; only the last of these also checks that no preview started.
        activity = receive(share("image/png", AppServer.VIDEO_LINK));
        assertEquals(activity.getString(R.string.link_not_found), ShadowToast.getTextOfLatestToast());

        activity = receive(new Intent(Intent.ACTION_SEND).setType("text/plain"));
        assertEquals(activity.getString(R.string.link_not_found), ShadowToast.getTextOfLatestToast());

        activity = receive(new Intent(Intent.ACTION_VIEW).setType("text/plain"));
        assertEquals(activity.getString(R.string.link_not_found), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void unknownOrUnreachableFetchTellsUserAndFinishes() throws Exception {
        // Item 9999 is unknown to the server, so the answer leads to NOT_FOUND and no preview.
        ReceiverActivity activity = receive(share("text/plain", "https://www.tiktok.com/@alice/video/9999"));
        assertEquals(NOT_FOUND, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        int port;
        // Binding to port 0 obtains a free port, and closing the socket leaves nothing listening
        // there, so the fetch below cannot connect.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        System.setProperty("app.server", "http://127.0.0.1:" + port);
        try {
            activity = receive(share("text/plain", AppServer.VIDEO_LINK));
        } finally {
            // Restoring the property in finally keeps later tests pointed at AppServer even if
            // receive throws.
            System.setProperty("app.server", AppServer.base());
        }
        // A failed connection shows a different message from NOT_FOUND.
        assertEquals("Unable to complete your request. Please try again.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void handlerRejectsMissingMusicUnknownTypeAndBadJson() {
        // Three answers that must all be rejected: a video with no music object, the unknown type
        // "story" and text that is not JSON.
        for (String answer : new String[]{"{\"type\":\"video\",\"username\":\"alice\",\"video\":\"v.mp4\"}",
                "{\"type\":\"story\",\"username\":\"alice\"}", "not json"}) {
            // A fresh screen for each answer keeps the finishing state and started intents of one
            // answer from affecting the next.
            ReceiverActivity activity = bare();
            new FetchResponseHandler(activity).onSuccess(answer);
            // The answer is passed as the assertion message, so a failure names the input that
            // caused it.
            assertEquals(answer, NOT_FOUND, ShadowToast.getTextOfLatestToast());
            assertTrue(activity.isFinishing());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void handlerRoutesPhotoWithoutPhotosToEmptyList() {
        ReceiverActivity activity = bare();
        // A photo answer without a photos key is still routed, with an empty list, and the music
        // title "t" becomes songTitle.
        new FetchResponseHandler(activity).onSuccess("{\"type\":\"photo\",\"username\":\"bob\",\"music\":{\"title\":\"t\"}}");
        Intent next = preview(activity);
        assertEquals("photo", next.getStringExtra("type"));
        assertTrue(next.getStringArrayListExtra("photos").isEmpty());
        assertEquals("t", next.getStringExtra("songTitle"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webTestActivityShowsItsLayout() {
        // The screen gets a url extra and must show exactly one child in its content view without
        // finishing.
        WebTestActivity activity = Robolectric.buildActivity(WebTestActivity.class, new Intent().putExtra("url", "https://api.example/app/privacy")).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        assertFalse(activity.isFinishing());
    }
}
