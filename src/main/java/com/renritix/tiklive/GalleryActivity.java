/*
 * Shows the files in the app's external "download" folder as a three-column grid grouped under
 * date labels, and lets the user select, delete, share or export them. LoadFilesTask lists and
 * sorts the files off the main thread, builds a flat row list of DateHeader and MediaItem objects,
 * and hands it to a new GalleryAdapter. A long press on a cell turns on selection mode, after
 * which taps toggle entries in selectedPaths, and the toolbar menu shows or hides its first three
 * items to match. DeleteTask and ExportTask read selectedPaths in the background and then clear
 * the selection; deleting also reloads the list. Banner and rewarded ads load only while
 * BillingManager.enabled is false, and that flag also decides whether export opens the folder
 * picker at once.
 */
package com.renritix.tiklive;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import app.preview.AppHelper;
import app.preview.FileDateComparator;
import app.preview.GalleryLoadCallback;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;

public class GalleryActivity extends AppCompatActivity {

    /**
     * Index passed to keyAt when sharing, so the share action uses the selected entry with the
     * smallest key in selectedPaths.
     */
    public static final int DEFAULT_INDEX = 0;

    public AdView adView;
    public RewardedAd rewardedAd;
    public FrameLayout adContainer;

    public MediaSaver storage;

    /**
     * Paths of the listed files in sorted order, without header rows. LoadFilesTask clears and
     * then replaces it, and the viewer sheet receives it as its page list.
     */
    public ArrayList<String> filePaths = new ArrayList<>();
    /**
     * Selected file paths keyed by adapter row position, not by index in filePaths, because header
     * rows also take positions. It is emptied by clearSelection and at the start of every load.
     */
    public SparseArray<String> selectedPaths = new SparseArray<String>();

    /**
     * Set by onCreateOptionsMenu; clearSelection and the item click handlers toggle items 0 to 2
     * by index, so they rely on the menu having been created first.
     */
    public Menu menu;

    public GalleryAdapter adapter;
    public RecyclerView recyclerView;
    public Toolbar toolbar;
    public TextView emptyText;

    /**
     * Shared scratch Calendar that getDate overwrites on every call with the time of the file
     * being labelled.
     */
    public Calendar calendar;

    /**
     * True from the first long press until clearSelection. While it is set, taps toggle selection
     * instead of opening the viewer, and Back clears the selection instead of leaving.
     */
    public boolean selectionMode = false;
    /**
     * Set only inside the rewarded ad's reward callback.
     */
    public boolean rewardEarned = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 87 is the one the export dialog passes when it opens the document-tree
        // picker; in both handled cases the returned URI becomes the destination folder of a new
        // ExportTask.
        switch (requestCode) {

            // Folder picked for export
            case 87:

                // A cancelled picker or a missing intent skips the export without any message.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    new ExportTask(data.getData()).execute();
                }

                break;

            // Result of a save request
            case 43:
                // For code 43 a result that is not OK, or that carries no data, produces a retry
                // toast instead of an export.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    new ExportTask(data.getData()).execute();
                } else {
                    Toast.makeText(storage.activity, "Unable to save this file! Please try again.", Toast.LENGTH_SHORT).show();
                }

                break;

        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves selection mode; only a press with selection mode off goes on to the
        // normal back handling.
        if (selectionMode) {
            clearSelection();
        } else {
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        // Built with this activity; onActivityResult reads its activity field for the failure
        // toast, and the export dialog starts the folder picker through it.
        storage = new MediaSaver(this);
        recyclerView = findViewById(R.id.recyclerView);
        emptyText = findViewById(R.id.textView3);
        toolbar = findViewById(R.id.toolbar);
        adContainer = findViewById(R.id.ad_container);

        getDelegate().setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Gallery");
        calendar = Calendar.getInstance();

        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);

        // Three spans per row. The lookup below gives each media cell one span and each header all
        // three, so a header always fills its own row. Example: rows Header, A, B, C, D show the
        // header, then A B C, then D alone.
        GridLayoutManager manager = new GridLayoutManager(GalleryActivity.this, 3);

        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                // Reads the adapter field, which LoadFilesTask assigns only in onPostExecute. Type
                // 1 is a MediaItem and type 0 a DateHeader; the fallback for any other type also
                // takes the full width.
                switch (adapter.getItemViewType(position))
                {
                    case 1:
                        return 1;
                    case 0:
                        return 3;
                    default:
                        return 3;
                }
            }
        });

        recyclerView.setLayoutManager(manager);

        // Loading runs in the background; until it finishes the grid has no adapter.
        new LoadFilesTask(this).execute();

        // Ads are set up only when BillingManager.enabled is false. The banner gets its size from
        // AppHelper before it loads. A rewarded ad is requested up front, so one may already be
        // loaded when the export dialog offers it.
        if (!BillingManager.enabled) {
            adView = new AdView(this);
            adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
            adContainer.addView(adView);

            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            AdRequest adRequest = adRequestBuilder.build();

            com.google.android.gms.ads.AdSize adSize = AppHelper.getInstance().getPreviewSize(GalleryActivity.this);
            adView.setAdSize(adSize);
            adView.loadAd(adRequest);

            loadRewardedAd(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        getMenuInflater().inflate(R.menu.gallery_menu, menu);
        // Kept so the selection code can show and hide items later.
        this.menu = menu;

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Delete asks for confirmation first. Only the positive button starts DeleteTask, which
        // acts on whatever selectedPaths holds at that moment.
        if (item.getItemId() == R.id.action_delete) {

            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Delete");
            builder.setMessage("Are you sure you want to delete? This action cannot be reversed.");
            builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    new DeleteTask().execute();
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            final AlertDialog alert = builder.create();
            // Dialog buttons exist only after the dialog is shown, so their text colors are set in
            // the show listener.
            alert.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    alert.getButton(AlertDialog.BUTTON_NEGATIVE)
                            .setTextColor(Color.BLACK);
                    alert.getButton(AlertDialog.BUTTON_POSITIVE)
                            .setTextColor(Color.BLACK);
                }
            });

            alert.show();
        } else if (item.getItemId() == R.id.action_export) {

            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Export");
            builder.setMessage("Are you sure you want to export files in your preferred storage folder?");
            builder.setPositiveButton("Export", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // When BillingManager.enabled is true the user picks a folder in the system
                    // tree picker, and onActivityResult starts the export for request code 87.
                    // Otherwise a second dialog offers an upgrade, a rewarded video or cancel, and
                    // no export starts from it.
                    if (BillingManager.enabled) {
                        // Let the user pick the destination folder
                        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                        storage.activity.startActivityForResult(intent, 87);
                    } else {
                        AlertDialog.Builder b = new AlertDialog.Builder(GalleryActivity.this);
                        b.setTitle("Pro Feature");
                        b.setMessage("This is a pro feature. You can access this feature by either upgrading to pro membership or watching an video ad.");
                        b.setPositiveButton("Upgrade to Pro", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                new ShopBottomSheet().show(getSupportFragmentManager(), "shop");
                            }
                        });
                        b.setNegativeButton("Watch Video Ad", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Shows the rewarded ad only if one has been loaded. Otherwise it
                                // requests another load and asks the user to try again, because
                                // the load finishes asynchronously.
                                if (rewardedAd != null) {
                                    dialog.dismiss();

                                    rewardedAd.show(GalleryActivity.this, new OnUserEarnedRewardListener() {
                                        @Override
                                        public void onUserEarnedReward(RewardItem rewardItem) {
                                            // Only records the reward; this handler starts nothing
                                            // itself.
                                            rewardEarned = true;
                                        }
                                    });

                                } else {
                                    loadRewardedAd(GalleryActivity.this);
                                    Toast.makeText(GalleryActivity.this, "Unable to fetch rewarded ads, Please try again.", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                        b.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        final AlertDialog alert = b.create();
                        alert.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface arg0) {
                                alert.getButton(AlertDialog.BUTTON_POSITIVE)
                                        .setTextColor(Color.BLACK);
                                alert.getButton(AlertDialog.BUTTON_NEUTRAL)
                                        .setTextColor(Color.RED);
                                alert.getButton(AlertDialog.BUTTON_NEGATIVE)
                                        .setTextColor(Color.BLACK);
                            }
                        });

                        alert.show();
                    }

                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            final AlertDialog alert = builder.create();
            alert.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    alert.getButton(AlertDialog.BUTTON_NEGATIVE)
                            .setTextColor(Color.BLACK);
                    alert.getButton(AlertDialog.BUTTON_POSITIVE)
                            .setTextColor(Color.BLACK);
                }
            });

            alert.show();
        } else if (item.getItemId() == R.id.action_share) {
            // Shares a single file: keyAt(0) is the smallest selected row position, so with
            // several files selected, the one nearest the top of the grid is sent.
            int key = selectedPaths.keyAt(DEFAULT_INDEX);
            String path = selectedPaths.get(key);
            Intent sharingIntent;

            if (path.contains(".mp4") || path.contains(".mkv")) {
                Uri uri = FileProvider.getUriForFile(this, "com.renritix.tiklive.fileProvider", new File(path));
                sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
                sharingIntent.setType("video/*");
            } else {
                Uri uri = FileProvider.getUriForFile(this, "com.renritix.tiklive.fileProvider", new File(path));
                sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
                sharingIntent.setType("image/*");
            }

            startActivity(Intent.createChooser(sharingIntent, "Share"));

        } else if (item.getItemId() == android.R.id.home) {
            // The toolbar Up arrow acts like Back: it ends selection mode first, and finishes the
            // activity only when selection mode is off.
            if (selectionMode) {
                clearSelection();
            } else {
                finish();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Static, so dialog listeners can call it with the activity passed in. The load result goes to
     * a GalleryLoadCallback built with that same activity.
     */
    public static void loadRewardedAd(final GalleryActivity context) {
        AdRequest.Builder builder = new AdRequest.Builder();
        RewardedAd.load(context, "YOUR_REWARDED_AD_UNIT_ID",
                builder.build(),  new GalleryLoadCallback(context));
    }

    /**
     * Resets the selection state and hides the first three menu items, so menu must already be
     * set. The adapter refresh is posted to the RecyclerView's queue, so every cell rebinds and
     * hides its checkbox once the current callback has returned.
     */
    public final void clearSelection() {
        selectedPaths.clear();
        selectionMode = false;

        menu.getItem(0).setVisible(false);
        menu.getItem(1).setVisible(false);
        menu.getItem(2).setVisible(false);

        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    // Async task that loads all files and date headers
    public class LoadFilesTask extends AsyncTask {

        /**
         * Context handed to the new adapter, which uses it for Glide loads.
         */
        public Activity activity;
        /**
         * Flat row list built in the background: a DateHeader before each run of files with the
         * same label, and one MediaItem per file.
         */
        public ArrayList<Object> rows;
        /**
         * Set in the background and read in onPostExecute to choose the empty-text visibility.
         */
        public boolean hasItems = false;

        public LoadFilesTask(Activity a) {
            rows = new ArrayList<>();
            activity = a;
        }

        @Override
        public void onPreExecute() {
            // Runs on the main thread before loading, so selections keyed by the old row positions
            // are dropped before the rows change.
            selectedPaths.clear();
            filePaths.clear();
            super.onPreExecute();

        }

        @Override
        public Object doInBackground(Object[] objects) {

            // List downloaded files in sorted order
            ArrayList<String> paths = new ArrayList<>();
            // listFiles returns null when the path is not a readable directory; then no paths are
            // added and the gallery shows as empty.
            File[] files = new File(GalleryActivity.this.getExternalFilesDir("download").getPath()).listFiles();
            if (files != null) {
                // The order comes from FileDateComparator. The headers below depend on it, because
                // a new header is added each time a file's label differs from the previous file's
                // label.
                Arrays.sort(files, new FileDateComparator(GalleryActivity.this));
                for (File file : files) {
                    paths.add(String.valueOf(file));
                }
            }
            // The field is replaced by a new list rather than filled in place.
            filePaths = paths;

            // Get date headers from file paths
            ArrayList<String> dateHeads = new ArrayList<>();

            // Each label comes from getDate: Today, Yesterday, This Week, This Month, or a month
            // and year.
            for (String filePath : filePaths) {
                dateHeads.add(getDate(new Date(new File(filePath).lastModified())));
            }

            // Worked example: labels Today, Today, Yesterday give rows Header(Today), Item 0, Item
            // 1, Header(Yesterday), Item 2, which is five rows for three files. The first file
            // always gets a header; a later file gets one only when its label differs from the one
            // before.
            for (int i = 0; i < filePaths.size(); i++) {
                if (i == 0) { // When is first item
                    // Add header
                    rows.add(new DateHeader(dateHeads.get(i)));
                    // Add file
                    rows.add(new MediaItem(filePaths.get(i)));
                } else if (!dateHeads.get(i).equals(dateHeads.get(i - 1))) { // When is first item of other date
                    // Add header
                    rows.add(new DateHeader(dateHeads.get(i)));
                    // Add file
                    rows.add(new MediaItem(filePaths.get(i)));
                } else { // When is just a file
                    // Add file
                    rows.add(new MediaItem(filePaths.get(i)));
                }

            }

            // False only when no files were found, since every file adds at least one row.
            hasItems = rows.size() > 0;

            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);

            // Both branches build a new adapter from the rows. An empty list therefore still
            // replaces any earlier adapter and clears the old grid; only the empty-text visibility
            // differs.
            if (hasItems) {
                emptyText.setVisibility(View.GONE);
                adapter = new GalleryAdapter(rows, this.activity);
            } else {
                emptyText.setVisibility(View.VISIBLE);
                adapter = new GalleryAdapter(rows, this.activity);
            }

            recyclerView.setAdapter(adapter);
        }
    }

    // Async task that deletes all selected files
    public class DeleteTask extends AsyncTask {

        /**
         * Created in onPreExecute and dismissed in onPostExecute after the reload has been
         * started.
         */
        public Dialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // Load progress dialog
            LayoutInflater inflater = getLayoutInflater();
            // Uses the shared loading layout with its label set to Deleting. The dialog cannot be
            // dismissed by Back or by an outside touch, so the user waits until the delete
            // finishes.
            View dialoglayout = inflater.inflate(R.layout.dialog_load, null);
            progressDialog = new Dialog(GalleryActivity.this);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(dialoglayout);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);

            if (progressDialog.getWindow() != null) {
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            TextView textViewissue = progressDialog.findViewById(R.id.textView6);
            textViewissue.setText("Deleting...");

            progressDialog.show();
        }


        @Override
        public Object doInBackground(Object[] objects) {

            // Walks the selection by index, reading each key and then its path; files that no
            // longer exist are skipped.
            for (int i = 0; i < selectedPaths.size(); i++) {
                int key = selectedPaths.keyAt(i);
                String path = selectedPaths.get(key);

                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);

            // clearSelection has to come after doInBackground has read selectedPaths. The reload
            // then builds fresh rows from the files still on disk.
            Toast.makeText(GalleryActivity.this, "Deleted Successfully", Toast.LENGTH_SHORT).show();
            clearSelection();

            // Refresh files
            new LoadFilesTask(GalleryActivity.this).execute();

            progressDialog.dismiss();
        }
    }

    // Async task that exports all selected files
    public class ExportTask extends AsyncTask {

        public Dialog progressDialog;
        /**
         * Document-tree URI of the destination folder, taken from the picker result.
         */
        public Uri treeUri;
        /**
         * Set when any one file fails to copy. The loop still goes on to the other files, and the
         * final toast reports failure if even one copy went wrong.
         */
        public boolean failed = false;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // Load progress dialog
            LayoutInflater inflater = getLayoutInflater();
            View dialoglayout = inflater.inflate(R.layout.dialog_load, null);
            progressDialog = new Dialog(GalleryActivity.this);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(dialoglayout);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);

            if (progressDialog.getWindow() != null) {
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            TextView textViewissue = progressDialog.findViewById(R.id.textView6);
            textViewissue.setText("Exporting...");

            progressDialog.show();
        }


        public ExportTask(Uri treeUri) {
            this.treeUri = treeUri;
        }

        @Override
        public Object doInBackground(Object[] objects) {

            // Wraps the chosen tree so that files can be created in it through the DocumentFile
            // API.
            DocumentFile dir = DocumentFile.fromTreeUri(getApplicationContext(), treeUri);

            for (int i = 0; i < selectedPaths.size(); i++) {
                int key = selectedPaths.keyAt(i);
                String path = selectedPaths.get(key);

                File file = new File(path);

                // Paths that no longer exist are skipped without setting failed.
                if (!file.exists())
                    continue;

                // Any exception while opening, creating or writing a copy is caught below; it
                // marks the export failed, and the loop moves on to the next file.
                try {
                    FileInputStream input = new FileInputStream(file);

                    // Each file is copied in pieces, so a long recording never has to fit in
                    // memory.
                    byte[] bytes = new byte[8192];

                    BufferedInputStream buf = new BufferedInputStream(input);

                    // The type is picked by name substring: .png gives image/png, .mp4 gives
                    // video/mp4, and any other name, .mkv included, gives video/x-matroska. For
                    // example, clip.mp4 is created as a video/mp4 document with the same display
                    // name.
                    String mime = file.getName().contains(".png") ? "image/png" : file.getName().contains(".mp4") ? "video/mp4" : "video/x-matroska";
                    DocumentFile newFile = dir.createFile(mime, file.getName());

                    OutputStream outputStream = getContentResolver().openOutputStream(newFile.getUri());

                    // Copies until read returns -1, writing only the n bytes actually read each
                    // time, so the last partial chunk is written at its real length.
                    for (int n; (n = buf.read(bytes)) != -1; ) outputStream.write(bytes, 0, n);
                    outputStream.flush();
                    outputStream.close();

                    buf.close();
                    input.close();

                } catch (Exception e) {
                    e.printStackTrace();
                    failed = true;
                }


            }

            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            // o is always null here because doInBackground returns null, so the cast passes; the
            // outcome is taken from failed instead.
            super.onPostExecute((Boolean) o);

            Toast.makeText(GalleryActivity.this, failed ? "Export Failed" : "Exported Successfully", Toast.LENGTH_SHORT).show();
            // The selection is cleared but the list is not reloaded, since exporting leaves the
            // source files in place.
            clearSelection();

            progressDialog.dismiss();
        }
    }

    // Date header for recycler
    public class DateHeader {

        /**
         * Text of one header row: one of the labels from getDate.
         */
        public String label;

        public DateHeader(String label) {
            this.label = label;
        }
    }

    // Media file for recycler
    public class MediaItem {

        /**
         * Full path string of one file. The click handler also uses it to find the file's index in
         * filePaths when opening the viewer.
         */
        public String path;

        public MediaItem(String path) {
            this.path = path;
        }
    }

    // Get a date label from the last modified value of a file
    public String getDate(Date modified) {
        // Labels are checked from narrowest to widest, and the first match wins. The same calendar
        // day as now gives Today, and the day before gives Yesterday. The same week number and
        // less than seven days apart gives This Week, and the same month and year gives This
        // Month. Anything else gives a month abbreviation followed by the year.
        String[] months = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul",
                "Aug", "Sep", "Oct", "Nov", "Dec"};

        // Overwrites the shared calendar field, so every call reuses one object instead of
        // allocating a new one.
        calendar.setTime(modified);

        String displayDate;
        Calendar yesterday = Calendar.getInstance();
        // Subtracting one DATE rolls the month and year as needed, so the Yesterday check also
        // works across a month or year boundary.
        yesterday.add(Calendar.DATE, -1);

        // Getting date
        if (calendar.get(Calendar.DATE) == Calendar.getInstance().get(Calendar.DATE) && calendar.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH)
                && calendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)
        ) {
            displayDate = "Today";
        } else if (calendar.get(Calendar.DATE) == yesterday.get(Calendar.DATE) && calendar.get(Calendar.MONTH) == yesterday.get(Calendar.MONTH)
                && calendar.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
        ) {
            displayDate = "Yesterday";
        } else if (calendar.get(Calendar.WEEK_OF_YEAR) == Calendar.getInstance().get(Calendar.WEEK_OF_YEAR)
                && Math.abs(System.currentTimeMillis() - calendar.getTimeInMillis()) < 7 * 24 * 3600 * 1000L
        ) {
            // Both conditions are needed: the week number alone would also match the same week in
            // another year, and the seven-day limit rules that out.
            displayDate = "This Week";
        } else if (calendar.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH)
                && calendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)
        ) {
            displayDate = "This Month";
        } else {
            // Calendar.MONTH is zero-based, which lines up with the months array: index 0 is Jan
            // and index 11 is Dec. Adding the char ' ' to a String concatenates a space.
            displayDate = months[calendar.get(Calendar.MONTH)] + ' ' + calendar.get(Calendar.YEAR);
        }


        return displayDate;
    }

    /**
     * Binds the flat row list: DateHeader rows use the head layout, and MediaItem rows use the
     * content layout. It reads and writes the activity's selectedPaths, selectionMode, menu and
     * filePaths directly, so the selection state lives in the activity rather than in the adapter.
     */
    public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public Activity activity;
        public ArrayList<Object> items;

        public GalleryAdapter(ArrayList<Object> items, Activity activity) {
            this.items = items;
            this.activity = activity;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Returns 0 for headers and 1 for media. These numbers must match both
            // onCreateViewHolder and the span lookup in onCreate.
            if (items.get(position) instanceof DateHeader) {
                return 0;
            } else if (items.get(position) instanceof MediaItem) {
                return 1;
            } else {
                return -1;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view;
            RecyclerView.ViewHolder holder;

            switch (i) {
                case 0:
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gallery_head_item, viewGroup, false);
                    holder = new DateHeaderHolder(view);
                    break;
                case 1:
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gallery_content_item, viewGroup, false);
                    holder = new MediaHolder(view);
                    break;
                // Any other view type gets no holder.
                default:
                    holder = null;
                    break;
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            if (holder instanceof GalleryAdapter.DateHeaderHolder) {

                // Reads the row at the holder's current adapter position rather than at the
                // position argument.
                DateHeader header = (DateHeader) items.get(holder.getAdapterPosition());

                DateHeaderHolder dateHeaderHolder = (DateHeaderHolder) holder;
                dateHeaderHolder.dateText.setText(header.label);

            } else if (holder instanceof GalleryAdapter.MediaHolder) {

                MediaItem item = (MediaItem) items.get(holder.getAdapterPosition());

                MediaHolder mediaHolder = (MediaHolder) holder;

                // Glide needs a non-null context to start a load; this check fails at once with an
                // explanatory message otherwise.
                Objects.requireNonNull(activity,
                        "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
                Glide.with(activity).load(item.path)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onResourceReady(Drawable o, Object model, Target<Drawable> target,
                                             DataSource dataSource, boolean isFirstResource) {

                                // The spinner is hidden whether the image loads or fails, so no
                                // cell keeps spinning. Returning false from both callbacks lets
                                // Glide go on with its normal handling of the target.
                                mediaHolder.progressBar.setVisibility(View.GONE);

                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                                             boolean isFirstResource) {
                                mediaHolder.progressBar.setVisibility(View.GONE);
                                return false;
                            }
                        }).into(mediaHolder.coverImage);

                // Same substring test as sharing: paths containing .mp4 or .mkv get the play
                // overlay.
                if (item.path.contains(".mp4") || item.path.contains(".mkv")) {
                    mediaHolder.playIcon.setVisibility(View.VISIBLE);
                } else {
                    mediaHolder.playIcon.setVisibility(View.GONE);
                }

                mediaHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectionMode) {
                            // A tapped cell that is already selected is removed; otherwise it is
                            // added under its current adapter position.
                            if (selectedPaths.get(holder.getAdapterPosition()) != null) {
                                selectedPaths.remove(holder.getAdapterPosition());
                                mediaHolder.checkbox.setVisibility(View.INVISIBLE);

                                GalleryAdapter.this.notifyDataSetChanged();

                                // Menu items 0 and 1 are shown only while exactly one file is
                                // selected, and item 0 is left unchanged when
                                // BillingManager.enabled is true. Example: selecting a second file
                                // hides them, and deselecting back to one shows them again.
                                if (selectedPaths.size() > 1) {
                                    if (!BillingManager.enabled) menu.getItem(0).setVisible(false);
                                    menu.getItem(1).setVisible(false);
                                } else {
                                    if (!BillingManager.enabled) menu.getItem(0).setVisible(true);
                                    menu.getItem(1).setVisible(true);
                                }
                                // Deselecting the last file leaves selection mode altogether.
                                if (selectedPaths.size() == 0) {
                                    clearSelection();
                                }
                            } else {
                                selectedPaths.put(holder.getAdapterPosition(), item.path);
                                mediaHolder.checkbox.setVisibility(View.VISIBLE);

                                GalleryAdapter.this.notifyDataSetChanged();

                                if (selectedPaths.size() > 1) {
                                    if (!BillingManager.enabled) menu.getItem(0).setVisible(false);
                                    menu.getItem(1).setVisible(false);
                                } else {
                                    if (!BillingManager.enabled) menu.getItem(0).setVisible(true);
                                    menu.getItem(1).setVisible(true);
                                }
                            }
                        } else {
                            Bundle args = new Bundle();
                            // The viewer gets the header-free path list, so pos is looked up by
                            // path rather than taken from the adapter position. Example: rows
                            // Header, A, B, Header, C put C at adapter position 4 but at index 2
                            // in filePaths.
                            args.putStringArrayList("list", filePaths);
                            args.putInt("pos", filePaths.indexOf(item.path));
                            args.putInt("type", 0);

                            GalleryBottomSheet sheet = new GalleryBottomSheet();
                            sheet.setArguments(args);

                            // Show the viewer sheet through a fragment transaction
                            FragmentManager fragmentManager = GalleryActivity.this.getSupportFragmentManager();
                            sheet.r0 = false;
                            sheet.s0 = true;
                            // The sheet is added under the tag pager with a plain transaction;
                            // commit schedules it rather than showing it at once.
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.add(sheet, "pager");
                            transaction.commit();
                        }
                    }
                });

                mediaHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // A long press only starts selection mode. While selection mode is active,
                        // single taps toggle items instead. Returning true consumes the press, so
                        // no click follows to toggle the new selection off again.
                        if (!selectionMode) {
                            selectionMode = true;

                            selectedPaths.put(holder.getAdapterPosition(), item.path);
                            mediaHolder.checkbox.setVisibility(View.VISIBLE);

                            menu.getItem(0).setVisible(true);
                            menu.getItem(1).setVisible(true);
                            menu.getItem(2).setVisible(true);

                            GalleryAdapter.this.notifyDataSetChanged();
                        }

                        return true;
                    }
                });

                // The checkbox state is set from selectedPaths on every bind, because a recycled
                // holder may still show the previous row's checkbox.
                if (selectionMode && selectedPaths.get(holder.getAdapterPosition()) != null) {
                    mediaHolder.checkbox.setVisibility(View.VISIBLE);
                } else {
                    mediaHolder.checkbox.setVisibility(View.INVISIBLE);
                }
            }

        }

        public class DateHeaderHolder extends RecyclerView.ViewHolder {

            public TextView dateText;

            public DateHeaderHolder(View v) {

                super(v);
                dateText = v.findViewById(R.id.dateText);

            }
        }

        public class MediaHolder extends RecyclerView.ViewHolder {

            /**
             * Views from the content layout: the thumbnail, the play overlay, the loading spinner
             * and the selection marker.
             */
            public ImageView coverImage, playIcon;
            public ProgressBar progressBar;
            public ConstraintLayout checkbox;

            public MediaHolder(View v) {

                super(v);
                progressBar = v.findViewById(R.id.progressBar);
                coverImage = v.findViewById(R.id.iv_cover);
                playIcon = v.findViewById(R.id.playicon);
                checkbox = v.findViewById(R.id.checkbox);

            }
        }
    }

}
