/*
 * Robolectric tests that drive GalleryActivity and VideoActivity against files written into the
 * app's external "download" folder. They cover the date-grouped grid, selection mode, delete,
 * share, export into a picked document tree, the pager bottom sheet and video playback. The static
 * helpers and TreeProvider are also used by GalleryHostActivityTest through a static import. Each
 * test writes files with put, starts the activity through start, then sends touches and idles the
 * main looper so posted callbacks run. BillingManager.enabled is a static flag: tests switch it on
 * to act as a Pro user, and setUp and tearDown clear it so it never carries into the next test.
 */
package com.renritix.tiklive;

import static com.renritix.tiklive.MainActivityTest.alert;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.provider.DocumentsProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    /**
     * The folder the activity lists. Tests fill it with put before calling start, because the
     * listing is read when the activity starts.
     */
    File dir;

    @Before
    public void setUp() {
        // The flag is static, so it survives between tests in the same JVM. Clearing it here makes
        // every test begin as a free user.
        BillingManager.enabled = false;
        dir = RuntimeEnvironment.getApplication().getExternalFilesDir("download");
        // mkdirs makes sure the folder exists even when a test writes nothing, as
        // emptyFolderShowsEmptyText does.
        dir.mkdirs();
    }

    @After
    public void tearDown() {
        BillingManager.enabled = false;
    }

    // ---- helpers shared with GalleryHostActivityTest ----

    static File put(File dir, String name, long time) throws Exception {
        // Each file's content is its own name, so a later read can tell which file a Uri points
        // at. For example, "a.png" holds 5 bytes, which is the length the pager export test waits
        // for.
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) { out.write(name.getBytes()); }
        // The time is set after the stream closes, so the write cannot overwrite it. This
        // timestamp decides both the sort order and the date header the file falls under.
        f.setLastModified(time);
        return f;
    }

    static String read(Uri uri) throws Exception {
        // Reads through the app's ContentResolver rather than the file system, so a FileProvider
        // Uri is checked the same way a receiving app would open it.
        try (java.io.InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            return new String(in.readAllBytes());
        }
    }

    static void touch(View v, int action, float x, float y) {
        // Down time and event time are both "now", and the meta state is 0. The event goes
        // straight to the view, with no window involved.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    static void tap(View v) {
        // Down and up come with no virtual time between them, so the view sees a click and never a
        // long press. Idling afterwards runs the click work the view posted.
        touch(v, MotionEvent.ACTION_DOWN, 5, 5);
        touch(v, MotionEvent.ACTION_UP, 5, 5);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void longPress(View v) {
        touch(v, MotionEvent.ACTION_DOWN, 5, 5);
        // Moves the main looper's virtual clock past the long-press timeout (plus 200 ms of slack)
        // while the finger is down, so the posted long-press callback fires before the up arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        touch(v, MotionEvent.ACTION_UP, 5, 5);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(AlertDialog d, int button) {
        // Clicks the button directly, then idles so that dialog dismissal and any work the
        // listener posted are finished before the test checks results.
        d.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String label(View row) {
        // Reads the header text of a row. It only works on header rows and grid cells that have a
        // dateText view.
        return ((TextView) row.findViewById(R.id.dateText)).getText().toString();
    }

    /** A picked document tree: documents are files in root, named by their display name. */
    public static class TreeProvider extends DocumentsProvider {
        static File root;

        /**
         * Makes a fresh temporary root on every call, registers the provider under the authority
         * "test.tree", and returns the tree Uri for the document id "root". Because root is
         * static, the most recent install decides where exported files land.
         */
        static Uri install() throws Exception {
            root = Files.createTempDirectory("tree").toFile();
            ProviderInfo info = new ProviderInfo();
            info.authority = "test.tree";
            info.exported = true;
            info.grantUriPermissions = true;
            info.readPermission = info.writePermission = android.Manifest.permission.MANAGE_DOCUMENTS;
            Robolectric.buildContentProvider(TreeProvider.class).create(info);
            return DocumentsContract.buildTreeDocumentUri("test.tree", "root");
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor queryRoots(String[] projection) { return null; }
        @Override public Cursor queryDocument(String id, String[] projection) { return null; }
        @Override public Cursor queryChildDocuments(String id, String[] projection, String sort) { return null; }
        /**
         * Only documents whose parent is "root" count as children of the picked tree. Any id asked
         * for under that tree is accepted.
         */
        @Override public boolean isChildDocument(String parent, String id) { return "root".equals(parent); }
        /**
         * The display name is returned as the new document's id, so openDocument maps a created
         * document to a file with that name directly under root.
         */
        @Override public String createDocument(String parent, String mime, String name) { return name; }

        @Override
        public ParcelFileDescriptor openDocument(String id, String mode, CancellationSignal signal) throws FileNotFoundException {
            // parseMode turns a mode string such as "w" into open flags. If root has been deleted,
            // opening fails with FileNotFoundException; the "Export Failed" case in
            // pagerSheetExportsPageForProOrAfterRewardedAd relies on this.
            return ParcelFileDescriptor.open(new File(root, id), ParcelFileDescriptor.parseMode(mode));
        }
    }

    // ---- GalleryActivity ----

    GalleryActivity start() throws Exception {
        // setup() takes the activity through create, start and resume. The grid is filled later,
        // so the helper waits until the adapter has been assigned before returning.
        GalleryActivity a = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        MainActivityTest.waitUntil(() -> a.adapter != null);
        return a;
    }

    View row(GalleryActivity a, int position) {
        // The child index stands for the adapter position, because the lists here are short and
        // never scrolled.
        return a.recyclerView.getChildAt(position);
    }

    @Test
    public void listsNewestFirstUnderDateHeadersThreeToARow() throws Exception {
        // Expected rows: 0 is the "Today" header, 1 is b.mp4 (now), 2 is a.png (now - 1000), 3 is
        // the "Mar 2021" header, 4 is c.mkv. That makes five children.
        long now = System.currentTimeMillis();
        Calendar old = Calendar.getInstance();
        old.set(2021, Calendar.MARCH, 10);
        File png = put(dir, "a.png", now - 1000);
        // This replaces a.png's text with a real 8×8 PNG, so a thumbnail can be decoded for it.
        // The timestamp is set again afterwards because this write changed it.
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        png.setLastModified(now - 1000);
        put(dir, "b.mp4", now);
        put(dir, "c.mkv", old.getTimeInMillis());
        GalleryActivity a = start();

        RecyclerView rv = a.recyclerView;
        assertEquals(5, rv.getChildCount());
        assertEquals("Today", label(row(a, 0)));
        assertEquals("Mar 2021", label(row(a, 3)));
        // filePaths holds files only, with no headers, newest first. So index 2 is c.mkv, even
        // though c.mkv is grid row 4.
        assertEquals(new File(dir, "b.mp4").getPath(), a.filePaths.get(0));
        assertEquals(new File(dir, "c.mkv").getPath(), a.filePaths.get(2));
        // Headers take the whole row of three, files one cell.
        assertEquals(rv.getWidth(), row(a, 0).getWidth());
        // Cells 1 and 2 share one grid row, left to right. Cell 4 starts a new row because header
        // 3 takes a full row between them.
        assertEquals(row(a, 1).getTop(), row(a, 2).getTop());
        assertTrue(row(a, 2).getLeft() > row(a, 1).getLeft());
        assertTrue(row(a, 4).getTop() > row(a, 3).getTop());
        // The play icon shows on both video extensions, .mp4 and .mkv, and is hidden on the .png.
        assertEquals(View.VISIBLE, row(a, 1).findViewById(R.id.playicon).getVisibility());
        assertEquals(View.GONE, row(a, 2).findViewById(R.id.playicon).getVisibility());
        assertEquals(View.VISIBLE, row(a, 4).findViewById(R.id.playicon).getVisibility());
        // Each cell shows a progress bar until its thumbnail has loaded. The test waits for both
        // to clear before it checks that the PNG cell has a drawable.
        MainActivityTest.waitUntil(() -> row(a, 1).findViewById(R.id.progressBar).getVisibility() == View.GONE
                && row(a, 2).findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertNotNull(((ImageView) row(a, 2).findViewById(R.id.iv_cover)).getDrawable());
        assertEquals(View.GONE, a.emptyText.getVisibility());
        // A free user gets a banner.
        assertEquals(1, a.adContainer.getChildCount());
    }

    @Test
    public void emptyFolderShowsEmptyText() throws Exception {
        GalleryActivity a = start();
        // With no files, only the empty text shows and the grid has no children.
        assertEquals(View.VISIBLE, a.emptyText.getVisibility());
        assertEquals(0, a.recyclerView.getChildCount());
    }

    @Test
    public void dateLabels() throws Exception {
        GalleryActivity a = start();
        Calendar c = Calendar.getInstance();
        assertEquals("Today", a.getDate(c.getTime()));
        c.add(Calendar.DATE, -1);
        assertEquals("Yesterday", a.getDate(c.getTime()));
        // set() changes only the year, month and day, keeping the current time of day. That is
        // enough for a date well over a year old to get its "MMM yyyy" label.
        c.set(2021, Calendar.MARCH, 10);
        assertEquals("Mar 2021", a.getDate(c.getTime()));
        // A year ago the week number comes round again, but that is no longer this week.
        c = Calendar.getInstance();
        c.add(Calendar.YEAR, -1);
        assertNotEquals("This Week", a.getDate(c.getTime()));
        // Two days ago: this week if the week had begun by then, else this month if the month had, else the month.
        c = Calendar.getInstance();
        // weekStart is midnight on the first day of the current week in the default locale.
        Calendar weekStart = Calendar.getInstance();
        weekStart.set(Calendar.DAY_OF_WEEK, weekStart.getFirstDayOfWeek());
        for (int f : new int[]{Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND}) weekStart.set(f, 0);
        c.add(Calendar.DATE, -2);
        // Example: if weeks start on Sunday and today is Monday, two days ago is the previous
        // Saturday. That is before weekStart, so the expected label is "This Month", or "MMM yyyy"
        // if the month changed in between.
        String expected = !c.before(weekStart) ? "This Week"
                : c.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH) ? "This Month"
                : new java.text.SimpleDateFormat("MMM yyyy", java.util.Locale.US).format(c.getTime());
        assertEquals(expected, a.getDate(c.getTime()));
    }

    @Test
    public void oneHeaderPerLabelInDateOrder() throws Exception {
        // Expected rows: "Today", new2, new1, "Jan 2020", old2 (Jan 20), old1 (Jan 5). Both
        // January files share a single header, giving six rows.
        long now = System.currentTimeMillis();
        Calendar c = Calendar.getInstance();
        c.set(2020, Calendar.JANUARY, 5);
        put(dir, "old1.png", c.getTimeInMillis());
        c.set(2020, Calendar.JANUARY, 20);
        put(dir, "old2.png", c.getTimeInMillis());
        put(dir, "new1.png", now - 2000);
        put(dir, "new2.png", now - 1000);
        GalleryActivity a = start();
        ArrayList<Object> rows = a.adapter.items;
        assertEquals(6, rows.size());
        assertEquals("Today", ((GalleryActivity.DateHeader) rows.get(0)).label);
        assertTrue(((GalleryActivity.MediaItem) rows.get(1)).path.endsWith("new2.png"));
        assertEquals("Jan 2020", ((GalleryActivity.DateHeader) rows.get(3)).label);
        assertTrue(((GalleryActivity.MediaItem) rows.get(5)).path.endsWith("old1.png"));
        // A header is three cells wide. Math.max keeps the division from failing if a cell were
        // laid out with zero width.
        assertEquals(3, a.recyclerView.getChildAt(3).getWidth() / Math.max(1, a.recyclerView.getChildAt(4).getWidth()));
    }

    @Test
    public void longPressSelectsAndTapsToggle() throws Exception {
        long now = System.currentTimeMillis();
        put(dir, "a.png", now - 1000);
        put(dir, "b.png", now);
        GalleryActivity a = start();
        // Outside selection mode, the first menu item (and, as the later checks show, the share,
        // export and delete items) stays hidden.
        assertFalse(a.menu.getItem(0).isVisible());

        // Long pressing b.png (row 1) enters selection mode with that one file selected. The first
        // three menu items appear, and the select item is hidden.
        longPress(row(a, 1));
        assertTrue(a.selectionMode);
        assertEquals(1, a.selectedPaths.size());
        assertEquals(View.VISIBLE, row(a, 1).findViewById(R.id.checkbox).getVisibility());
        for (int i = 0; i < 3; i++) assertTrue(a.menu.getItem(i).isVisible());
        assertFalse(a.menu.findItem(R.id.action_select).isVisible());

        // Tapping in selection mode toggles a file instead of opening it. With two files selected,
        // share and export hide and only delete is left.
        tap(row(a, 2));
        assertEquals(2, a.selectedPaths.size());
        assertFalse(a.menu.findItem(R.id.action_share).isVisible());
        assertFalse(a.menu.findItem(R.id.action_export).isVisible());
        assertTrue(a.menu.findItem(R.id.action_delete).isVisible());

        tap(row(a, 2));
        assertEquals(1, a.selectedPaths.size());
        assertTrue(a.menu.findItem(R.id.action_share).isVisible());
        // Deselecting the last file ends selection mode and hides the action items again.
        tap(row(a, 1));
        assertFalse(a.selectionMode);
        assertFalse(a.menu.getItem(2).isVisible());

        longPress(row(a, 1));
        // Back, and then home, each leave selection mode first without closing the activity. A
        // second home press finishes it.
        a.onBackPressed();
        assertFalse(a.selectionMode);
        assertFalse(a.isFinishing());
        longPress(row(a, 1));
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertFalse(a.selectionMode);
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(a.isFinishing());
    }

    @Test
    public void deleteAfterConfirmation() throws Exception {
        long now = System.currentTimeMillis();
        File keep = put(dir, "a.png", now - 1000);
        File gone = put(dir, "b.png", now);
        GalleryActivity a = start();
        // Row 1 is b.png, the newest file. After deletion the list holds the "Today" header and
        // a.png, which is two items.
        longPress(row(a, 1));
        shadowOf(a).clickMenuItem(R.id.action_delete);
        click(alert("Delete"), AlertDialog.BUTTON_POSITIVE);
        MainActivityTest.waitUntil(() -> !gone.exists() && a.adapter.items.size() == 2);
        assertTrue(keep.exists());
        assertEquals("Deleted Successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(a.selectionMode);
    }

    @Test
    public void shareSendsTheFileThroughTheFileProvider() throws Exception {
        File video = put(dir, "clip.mp4", System.currentTimeMillis());
        GalleryActivity a = start();
        longPress(row(a, 1));
        shadowOf(a).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/*", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.renritix.tiklive.fileProvider", uri.getAuthority());
        assertEquals("clip.mp4", read(uri));
    }

    @Test
    public void proExportCopiesSelectionIntoPickedFolder() throws Exception {
        // Pro user: no banner is added, and export is offered even with two files selected.
        BillingManager.enabled = true;
        long now = System.currentTimeMillis();
        put(dir, "a.png", now - 1000);
        put(dir, "b.mp4", now);
        GalleryActivity a = start();
        assertEquals(0, a.adContainer.getChildCount());
        longPress(row(a, 1));
        tap(row(a, 2));
        assertTrue(a.menu.findItem(R.id.action_export).isVisible());
        shadowOf(a).clickMenuItem(R.id.action_export);
        // After confirming, the folder picker is started for a result with request code 87. The
        // provider is installed only after this, just before the result is delivered.
        click(alert("Export"), AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        assertEquals(87, picker.requestCode);

        Uri tree = TreeProvider.install();
        // Delivering the tree Uri starts the copy. Each file is created in root under its own
        // name, holding the bytes put wrote.
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(tree));
        MainActivityTest.waitUntil(() -> "Exported Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("b.mp4", new String(Files.readAllBytes(new File(TreeProvider.root, "b.mp4").toPath())));
        assertEquals("a.png", new String(Files.readAllBytes(new File(TreeProvider.root, "a.png").toPath())));
        assertFalse(a.selectionMode);
    }

    @Test
    public void freeExportWatchesRewardedAdThenPicksFolder() throws Exception {
        put(dir, "a.png", System.currentTimeMillis());
        GalleryActivity a = start();
        longPress(row(a, 1));
        shadowOf(a).clickMenuItem(R.id.action_export);
        click(alert("Export"), AlertDialog.BUTTON_POSITIVE);
        // A free user gets the "Pro Feature" dialog, and no picker is started before they choose.
        AlertDialog pro = alert("Pro Feature");
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        // The negative button leads to the folder picker, and rewardEarned is still false when the
        // picker opens.
        click(pro, AlertDialog.BUTTON_NEGATIVE);
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        assertEquals(87, picker.requestCode);
        assertFalse(a.rewardEarned);

        // Upgrade to Pro opens the shop instead.
        shadowOf(a).clickMenuItem(R.id.action_export);
        click(alert("Export"), AlertDialog.BUTTON_POSITIVE);
        // The positive button opens the shop fragment, tagged "shop", instead of the picker.
        click(alert("Pro Feature"), AlertDialog.BUTTON_POSITIVE);
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("shop"));
    }

    @Test
    public void pagerSheetPagesPlaysSharesAndDeletes() throws Exception {
        long now = System.currentTimeMillis();
        // a.mp4 is newer, so it is row 1 and page 0. b.png is row 2 and page 1. Tapping row 2
        // opens the sheet on page 1.
        File first = put(dir, "a.mp4", now);
        File second = put(dir, "b.png", now - 1000);
        GalleryActivity a = start();
        tap(row(a, 2));
        GalleryBottomSheet sheet = (GalleryBottomSheet) a.getSupportFragmentManager().findFragmentByTag("pager");
        assertTrue(sheet.getDialog().isShowing());
        assertEquals(1, sheet.selectedPosition);
        assertEquals("b.png", sheet.titleText.getText().toString());

        // Swipe back to the first page: the title follows once the pager settles.
        RecyclerView pager = sheet.recyclerView;
        int w = pager.getWidth();
        assertTrue(w > 0);
        // Dragging to the right, from 20% to 90% of the pager's width, pages back to page 0. The
        // title updates without any extra idling.
        touch(pager, MotionEvent.ACTION_DOWN, w * 0.2f, 50);
        touch(pager, MotionEvent.ACTION_MOVE, w * 0.5f, 50);
        touch(pager, MotionEvent.ACTION_MOVE, w * 0.9f, 50);
        touch(pager, MotionEvent.ACTION_UP, w * 0.9f, 50);
        assertEquals(0, sheet.selectedPosition);
        assertEquals("a.mp4", sheet.titleText.getText().toString());

        // The play button opens VideoActivity with the file's path in the "video" extra.
        pager.getChildAt(0).findViewById(R.id.playBtn).performClick();
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(first.getPath(), play.getStringExtra("video"));

        sheet.shareButton.performClick();
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", share.getType());

        // Deleting from the sheet removes only the current page's file and dismisses the sheet.
        // The list then reloads to the header plus b.png.
        sheet.deleteButton.performClick();
        click(alert("Delete"), AlertDialog.BUTTON_POSITIVE);
        assertFalse(first.exists());
        assertTrue(second.exists());
        assertNull(a.getSupportFragmentManager().findFragmentByTag("pager"));
        MainActivityTest.waitUntil(() -> a.adapter.items.size() == 2);
    }

    @Test
    public void pagerSheetExportsPageForProOrAfterRewardedAd() throws Exception {
        put(dir, "a.png", System.currentTimeMillis());
        GalleryActivity a = start();
        tap(row(a, 1));
        GalleryBottomSheet sheet = (GalleryBottomSheet) a.getSupportFragmentManager().findFragmentByTag("pager");
        sheet.exportButton.performClick();
        click(alert("Export"), AlertDialog.BUTTON_POSITIVE);
        // A free user goes through the Export confirmation and the Pro Feature dialog, and the
        // negative button opens the picker.
        click(alert("Pro Feature"), AlertDialog.BUTTON_NEGATIVE);
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());

        Uri tree = TreeProvider.install();
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(tree));
        // A length of 5 bytes means the full content "a.png" has been copied.
        MainActivityTest.waitUntil(() -> new File(TreeProvider.root, "a.png").length() == 5);
        MainActivityTest.waitUntil(() -> "Exported Successfully".equals(ShadowToast.getTextOfLatestToast()));

        // As Pro, the Pro Feature dialog is skipped and the picker follows the Export confirmation
        // directly.
        BillingManager.enabled = true;
        sheet.exportButton.performClick();
        click(alert("Export"), AlertDialog.BUTTON_POSITIVE);
        picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());

        // A folder that can't take the file: the user is told the export failed.
        assertTrue(new File(TreeProvider.root, "a.png").delete() && TreeProvider.root.delete());
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(tree));
        MainActivityTest.waitUntil(() -> "Export Failed".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void videoActivityPlaysTheLocalFile() throws Exception {
        File video = put(dir, "clip.mp4", System.currentTimeMillis());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("video", video.getPath());
        ActivityController<VideoActivity> screen = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        VideoActivity v = screen.get();
        // The activity's player is the one attached to the view, it holds the file's Uri, and it
        // starts playing as soon as it is set up.
        assertSame(v.player, v.playerView.getPlayer());
        assertEquals(Uri.fromFile(video), v.player.getCurrentMediaItem().uri);
        assertTrue(v.player.getPlayWhenReady());
        // Home pauses the video; coming back plays it again.
        screen.pause().stop();
        assertFalse(v.player.getPlayWhenReady());
        screen.restart().start().resume();
        assertTrue(v.player.getPlayWhenReady());
        assertTrue(v.playerView.useController);
        // The free user's screen shows one banner. A Pro user's new instance adds none.
        assertEquals(1, v.adContainer.getChildCount());

        BillingManager.enabled = true;
        VideoActivity pro = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        assertEquals(0, pro.adContainer.getChildCount());
    }
}
