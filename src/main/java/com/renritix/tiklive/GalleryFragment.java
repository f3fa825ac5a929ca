/*
 * Shows the files in the app's external "download" folder as a three-column grid of thumbnails,
 * grouped under month headers, and lets the user select, export, share and delete them.
 * LoadFilesTask turns the sorted files into one flat items list of DateHeaderItem and MediaItem
 * rows, and GalleryAdapter renders that same list. A tap opens a pager bottom sheet. A long press
 * starts an action mode whose callback acts on selectedItems, which is keyed by adapter position.
 * selectionMode, actionMode and selectedItems change together: onLongClick fills them and
 * onDestroyActionMode clears them. A "refreshFile" broadcast keeps galleries in other hosts in
 * step after a delete.
 */
package com.renritix.tiklive;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import callback.GalleryResultCallback;
import util.BackgroundTask;
import util.DeleteCancelListener;
import util.ExportCancelListener;
import app.preview.FileDateComparator;

public class GalleryFragment extends Fragment {

    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;
    public TextView emptyText;

    public PermissionHelper permissionHelper;
    public ActivityResultLauncher resultLauncher;
    /**
     * Flat row list that GalleryAdapter holds by the same reference, so it must be changed in
     * place with clear and addAll; assigning a new list would leave the adapter showing the old
     * one.
     */
    public ArrayList<Object> items = new ArrayList<>();
    /**
     * Sorted file paths in the same order as the MediaItem rows in items. The pager bottom sheet
     * receives a copy together with an index into it.
     */
    public ArrayList<String> filePaths = new ArrayList<>();
    /**
     * Keys are positions in items, headers included, and values are file paths; only MediaItem
     * positions are put. With rows Header, Media, Media, selecting both files gives keys 1 and 2.
     */
    public SparseArray<String> selectedItems = new SparseArray<>();
    public ActionMode actionMode;
    public Calendar calendar;
    public GalleryAdapter adapter;
    public AdHelper adHelper;

    /**
     * Static, so every GalleryFragment instance in the process shares it. It is true while the
     * selection action mode is open, and clicks and binding check it.
     */
    public static boolean selectionMode = false;
    /**
     * True from the start of a reload until its rows are published; both click handlers return
     * early while it is set, because positions are being rebuilt.
     */
    public boolean loading = false;

    /**
     * Rebuilds filePaths and items from disk; onPreExecute empties the lists, the background step
     * builds the rows and onPostExecute appends them to items on the UI thread.
     */
    public final class LoadFilesTask extends BackgroundTask {

        /**
         * Filled off the UI thread and copied into items only in onPostExecute, so the adapter
         * never works over a half-built list.
         */
        public final ArrayList<Object> rows = new ArrayList<>();

        @Override
        public void doInBackground() {
            // With no activity the list stays empty, so no rows are built.
            ArrayList<String> list = new ArrayList<>();

            if (getActivity() != null) {
                // App-specific external storage directory; listFiles returns null when the path is
                // not a readable directory, which the check below handles.
                File[] files = new File(getActivity().getExternalFilesDir("download").getPath()).listFiles();

                if (files != null) {
                    // the random timestamp computed here is discarded
                    for (File file : files) {
                        long start = Timestamp.valueOf("2020-01-01 00:00:00").getTime();
                        long range = Timestamp.valueOf("2022-01-01 00:00:00").getTime() - start;
                        new Timestamp((long) (new Random().nextFloat() * range + start)).getTime();
                    }
                    // The grouping below only merges neighbouring files that share a month label,
                    // so the order that FileDateComparator gives decides how many headers appear.
                    Arrays.sort(files, new FileDateComparator());

                    for (File file : files) {
                        list.add(String.valueOf(file));
                    }
                }
            }
            // Replaces the field with a new list, so a pager sheet opened earlier keeps the
            // old paths.
            filePaths = list;
            ArrayList<String> headers = new ArrayList<>();

            // One label per path, at the same index, formatted in the default locale. A file last
            // modified in March 2021 gives "Mar 2021" in an English locale. The shared calendar
            // field comes from onCreateView.
            for (String item : filePaths) {
                Date date = new Date(new File(item).lastModified());
                calendar.setTime(date);
                headers.add(new SimpleDateFormat("MMM yyyy", Locale.getDefault()).format(calendar.getTimeInMillis()));
            }

            // A header is emitted before the first file and whenever the label changes. Labels
            // [Mar 2021, Mar 2021, Feb 2021] give rows Header(Mar), Media0, Media1, Header(Feb),
            // Media2.
            for (int i=0; i<filePaths.size(); i++) {

                if (i == 0) {
                    rows.add(new DateHeaderItem(headers.get(i)));
                    rows.add(new MediaItem(filePaths.get(i)));

                } else {

                    if (!headers.get(i).equals(headers.get(i - 1))) {

                        rows.add(new DateHeaderItem(headers.get(i)));
                        rows.add(new MediaItem(filePaths.get(i)));

                    } else {
                        rows.add(new MediaItem(filePaths.get(i)));
                    }
                }
            }
        }

        @Override
        public void onPreExecute() {
            // Set first, so that taps are ignored while the lists below are being emptied.
            loading = true;

            // Finishing runs onDestroyActionMode, which clears the selection; the stored positions
            // would not match the rebuilt rows.
            if (actionMode != null) {
                actionMode.finish();
            }

            swipeRefresh.setRefreshing(true);

            // The adapter is told at once, so it does not keep bound views for rows that no longer
            // exist during the background step.
            items.clear();
            selectedItems.clear();
            filePaths.clear();
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onPostExecute() {
            items.addAll(rows);

            // The empty-state text shows only when the reload produced no rows at all.
            if (items.size() > 0) {
                emptyText.setVisibility(View.GONE);
            } else {
                emptyText.setVisibility(View.VISIBLE);
            }
            if (getActivity() == null) return;

            // The adapter refresh is posted to the UI thread through the host activity.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
            swipeRefresh.setRefreshing(false);
            loading = false;
        }
    }

    /**
     * Reloads the grid on "refreshFile" broadcasts. The context passed in is the activity the
     * receiver was registered with, so a GalleryHostActivity host never reloads here. A
     * MainActivity host skips broadcasts it sent itself, because DeleteTask already reloads the
     * sending fragment directly.
     */
    final class RefreshFileReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String sender = intent.getStringExtra("sender");

            if (context instanceof GalleryHostActivity) {
                return;
            }

            if (context instanceof MainActivity) {
                if (sender.equals("mainActivity")) {
                    return;
                }
            }

            new LoadFilesTask().execute();
        }
    }

    /**
     * Any "selectClose" broadcast ends the selection action mode, and with it the selection,
     * through onDestroyActionMode.
     */
    final class SelectCloseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (actionMode != null) actionMode.finish();
        }
    }

    /**
     * Copies each selected file into a subfolder of the public Downloads directory while a modal
     * dialog shows progress. failed records a folder error or any copy error, and onPostExecute
     * uses it to choose the result toast.
     */
    public final class ExportTask extends BackgroundTask {

        public Dialog dialog;
        public TextView message;
        public boolean failed = false;

        @Override
        public void doInBackground() {
            if (getActivity() == null) return;

            File dir = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS), "TikLive");
            // Creates the folder if it is missing; if it cannot be created, nothing is copied and
            // onPostExecute reports the failure.
            failed = !(dir.exists() || dir.mkdirs());
            if (failed) return;

            // Walks the SparseArray by index: keyAt gives the adapter position and get gives the
            // path. count is a fresh local on each pass so the posted Runnable can capture it;
            // with three files the text reads 1/3, 2/3 and 3/3.
            for (int i=0; i<selectedItems.size(); i++) {
                int count = i + 1;

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        message.setText(getString(R.string.exporting) + " " + count + "/" + selectedItems.size());
                    }
                });
                String filePath = selectedItems.get(selectedItems.keyAt(i));
                File sourceFile = new File(filePath);

                // A selected file that no longer exists is skipped without marking the export as
                // failed.
                if (sourceFile.exists()) {
                    try {
                        FileInputStream in = new FileInputStream(sourceFile);
                        // The copy keeps the source file name, and FileOutputStream truncates any
                        // file of that name already in the folder.
                        FileOutputStream out = new FileOutputStream(new File(dir, sourceFile.getName()));
                        FileChannel inChannel = in.getChannel();
                        FileChannel outChannel = out.getChannel();

                        // Copies the whole source, from offset 0 to its current size, straight
                        // from one channel to the other.
                        inChannel.transferTo(0, inChannel.size(), outChannel);
                        in.close();
                        out.close();

                    } catch (Exception e) {
                        e.printStackTrace();
                        // One failed copy marks the whole export as failed, but the loop goes on
                        // with the remaining files.
                        failed = true;
                    }
                }
            }
        }

        @Override
        public void onPostExecute() {
            dialog.dismiss();
            Toast.makeText(getActivity(), getString(failed ? R.string.export_failed : R.string.export_success), Toast.LENGTH_SHORT).show();

            // Ending the action mode clears the selection and hides the checkboxes.
            if (actionMode != null) actionMode.finish();
        }

        @Override
        public void onPreExecute() {
            // Builds a title-less, non-cancelable progress dialog with a transparent window
            // background, so the user cannot dismiss it while files are copied.
            View view = getLayoutInflater().inflate(R.layout.dialog_load, null);
            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            }
            // message must be set here, before doInBackground posts progress text into it.
            message = dialog.findViewById(R.id.textView6);
            message.setText(R.string.exporting);

            dialog.show();
        }
    }

    /**
     * Deletes each selected file behind a modal progress dialog, then tells other hosts and
     * reloads this grid.
     */
    public final class DeleteTask extends BackgroundTask {

        public Dialog dialog;
        public TextView message;

        @Override
        public void doInBackground() {
            if (getActivity() == null) return;

            for (int i=0; i<selectedItems.size(); i++) {
                int count = i + 1;

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        message.setText(getString(R.string.deleting) + " " + count + "/" + selectedItems.size());
                    }
                });
                String filePath = selectedItems.get(selectedItems.keyAt(i));
                File file = new File(filePath);

                // The result of delete is not checked, and paths that no longer exist are skipped.
                if (file.exists()) file.delete();
            }
        }

        @Override
        public void onPostExecute() {
            // The dialog is dismissed before the activity check, so it closes even when the
            // fragment has been detached.
            dialog.dismiss();
            if (getActivity() == null) return;

            Toast.makeText(getActivity(), getString(R.string.deleted_success), Toast.LENGTH_SHORT).show();

            // The sender tag tells RefreshFileReceiver which host sent the broadcast, so a
            // MainActivity host does not reload twice; this fragment reloads itself on the next
            // lines.
            Intent _intent = new Intent("refreshFile");
            _intent.putExtra("sender", getActivity() instanceof MainActivity ? "mainActivity" : "galleryActivity");

            getActivity().sendBroadcast(_intent);
            new LoadFilesTask().execute();

            if (actionMode != null) actionMode.finish();
        }

        @Override
        public void onPreExecute() {
            View _view = getLayoutInflater().inflate(R.layout.dialog_load, null);

            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(_view);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            if (dialog.getWindow() != null) dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

            message = dialog.findViewById(R.id.textView6);
            message.setText(R.string.deleting);

            dialog.show();
        }
    }

    /**
     * Inflates the selection menu and carries out select-all, export, share and delete on
     * selectedItems.
     */
    final class ActionModeCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.gallery_menu, menu);
            // Every menu item starts visible; for non-billing users, export and share are hidden
            // or shown later as the selection count changes.
            for (int i = 0; i < menu.size(); i++) menu.getItem(i).setVisible(true);

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed here.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Select-all rebuilds the selection from scratch and skips header rows, so the keys
            // stay MediaItem positions.
            if (item.getItemId() == R.id.action_select) {

                selectedItems.clear();

                for (int i=0; i<items.size(); i++) {

                    if (items.get(i) instanceof MediaItem) {

                        MediaItem mediaItem = (MediaItem) items.get(i);
                        selectedItems.put(i, mediaItem.path);
                    }
                }

                if (!BillingManager.enabled) {
                    // For free users, export and share are shown only when exactly
                    // one item is selected.
                    actionMode.getMenu().findItem(R.id.action_export).setVisible(selectedItems.size() == 1);
                    actionMode.getMenu().findItem(R.id.action_share).setVisible(selectedItems.size() == 1);
                }

                // The action mode title always shows the current selection count.
                actionMode.setTitle(String.valueOf(selectedItems.size()));
                adapter.notifyDataSetChanged();

            } else if (item.getItemId() == R.id.action_export) {

                // Export goes through showExportDialog only once storage permission is held,
                // either at once or after the launcher reports that it was granted.
                if (permissionHelper.hasPermission()) {
                    showExportDialog(GalleryFragment.this);

                } else {
                    permissionHelper.requestPermission(resultLauncher, new PermissionHelper.PermissionResultCallback() {
                        @Override
                        public void onResult(boolean granted) {
                            if (granted) {
                                showExportDialog(GalleryFragment.this);
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.permit_denied), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }

            } else if (item.getItemId() == R.id.action_share) {

                // Building FileProvider URIs and querying handlers both need the activity.
                if (getActivity() == null) return false;

                if (selectedItems.size() == 1) {

                    Uri fileProvider = null;
                    String filePath = selectedItems.get(selectedItems.keyAt(0));
                    Intent shareIntent = null;

                        if (filePath.contains(".mp4") || filePath.contains(".mkv")) {
                            fileProvider = FileProvider.getUriForFile(getActivity(), "com.renritix.tiklive.fileProvider", new File(filePath));
                            shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, fileProvider);
                            shareIntent.setType("video/*");

                            // Grants read and write access on the content URI to every package
                            // whose activity can handle the send intent, so the chosen target can
                            // open the file.
                            List<ResolveInfo> resInfoList = getActivity().getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
                            for (ResolveInfo resolveInfo : resInfoList) {
                                String packageName = resolveInfo.activityInfo.packageName;
                                getActivity().grantUriPermission(packageName, fileProvider, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }
                        } else {
                            fileProvider = FileProvider.getUriForFile(getActivity(), "com.renritix.tiklive.fileProvider", new File(filePath));
                            shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, fileProvider);
                            shareIntent.setType("image/*");

                            List<ResolveInfo> resInfoList = getActivity().getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
                            for (ResolveInfo resolveInfo : resInfoList) {
                                String packageName = resolveInfo.activityInfo.packageName;
                                getActivity().grantUriPermission(packageName, fileProvider, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }
                        }

                    startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
                    // The chooser has been started, so selection mode is ended here.
                    if (actionMode == null) return false;

                    actionMode.finish();

                } else {
                    ArrayList<Uri> uris = new ArrayList<>();

                    for (int i=0; i<selectedItems.size(); i++) {
                        String filePath = selectedItems.get(selectedItems.keyAt(i));
                        Uri fileProvider = FileProvider.getUriForFile(getActivity(), "com.renritix.tiklive.fileProvider", new File(filePath));

                        uris.add(fileProvider);
                    }

                    Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    shareIntent.setType("*/*");
                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

                    List<ResolveInfo> resInfoList = getActivity().getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;

                        for (Uri uri : uris) {
                            getActivity().grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                    }
                    startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
                    if (actionMode == null) return false;

                    actionMode.finish();
                }

            } else if (item.getItemId() == R.id.action_delete) {
                // Deleting needs confirmation; the positive button hands the fragment to
                // DeleteClickListener.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertTheme);
                builder.setTitle(getString(R.string.delete));
                builder.setMessage(getString(R.string.delete_warn));
                builder.setPositiveButton(getString(R.string.delete), new DeleteClickListener(GalleryFragment.this));
                builder.setNegativeButton(getString(R.string.cancel), new DeleteCancelListener());
                builder.show();
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs whenever the action mode ends, by finish or by the user closing it. Clearing
            // here keeps selectedItems, selectionMode and the checkboxes in step, and the null
            // field makes later finish calls no-ops.
            selectedItems.clear();
            selectionMode = false;
            adapter.notifyDataSetChanged();

            actionMode = null;
        }
    }

    /**
     * One grid cell for a file path; its position in items is its selection key.
     */
    public final class MediaItem {
        public String path;

        public MediaItem(String path) {
            this.path = path;
        }
    }

    /**
     * Full-width row carrying a month label such as "Mar 2021".
     */
    public final class DateHeaderItem {
        public String title;

        public DateHeaderItem(String title) {
            this.title = title;
        }
    }

    /**
     * Renders the shared items list, using view type 0 for DateHeaderItem and 1 for MediaItem.
     * Click handling lives in ContentViewHolder and reaches the fragment's selection state
     * directly.
     */
    public final class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public final ArrayList<Object> items;
        public final Activity activity;

        public final class HeaderViewHolder extends RecyclerView.ViewHolder {
            public TextView dateText;

            public HeaderViewHolder(View view) {
                super(view);
                dateText = view.findViewById(R.id.dateText);
            }
        }

        public final class ContentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
            public ProgressBar progressBar;
            public ImageView cover;
            public ImageView playIcon;
            public TextView liveText;
            public ConstraintLayout checkbox;

            @Override
            public void onClick(View view) {

                // Taps are ignored while a reload is rebuilding items, so positions cannot point
                // at removed rows.
                if (loading) return;

                if (selectionMode) {

                    // In selection mode a tap toggles this position: a stored path means selected,
                    // so it is removed; otherwise the path is added.
                    String item = selectedItems.get(getAdapterPosition());

                    if (item != null) {
                        selectedItems.remove(getAdapterPosition());
                        actionMode.setTitle(String.valueOf(selectedItems.size()));
                        adapter.notifyItemChanged(getAdapterPosition());

                        if (!BillingManager.enabled) {
                            actionMode.getMenu().findItem(R.id.action_export).setVisible(selectedItems.size() == 1);
                            actionMode.getMenu().findItem(R.id.action_share).setVisible(selectedItems.size() == 1);
                        }

                        // Deselecting the last item ends selection mode altogether.
                        if (selectedItems.size() == 0 && actionMode != null) {
                            actionMode.finish();
                        }

                    } else {
                        // Only ContentViewHolder rows receive this click, and they are only bound
                        // to MediaItem entries, so the cast holds.
                        MediaItem mediaItem = (MediaItem) items.get(getAdapterPosition());
                        selectedItems.put(getAdapterPosition(), mediaItem.path);
                        actionMode.setTitle(String.valueOf(selectedItems.size()));
                        adapter.notifyItemChanged(getAdapterPosition());

                        if (!BillingManager.enabled) {
                            actionMode.getMenu().findItem(R.id.action_export).setVisible(selectedItems.size() == 1);
                            actionMode.getMenu().findItem(R.id.action_share).setVisible(selectedItems.size() == 1);
                        }
                    }

                } else {
                    // Adapter positions include headers, so the pager index is looked up by path.
                    // With rows H, M0, M1, H, M2, tapping position 4 opens the pager at index 2.
                    MediaItem mediaItem = (MediaItem) items.get(getAdapterPosition());

                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("list", new ArrayList<>(filePaths));
                    bundle.putInt("pos", filePaths.indexOf(mediaItem.path));

                    GalleryBottomSheet fragment = new GalleryBottomSheet();
                    // When the sheet reports a deletion, the grid is reloaded from disk.
                    fragment.listener = new GalleryBottomSheet.Listener(){ public void onDeleted() { new LoadFilesTask().execute(); } };
                    fragment.setArguments(bundle);
                    fragment.show(getParentFragmentManager(), "galleryPager");
                }
            }

            @Override
            public boolean onLongClick(View view) {

                if (loading) return false;

                // A long press only starts selection when none is active; during selection it is
                // still consumed by returning true.
                if (!selectionMode) {
                    selectionMode = true;
                    if (getActivity() == null) return false;

                    // Starts the support action mode with actionModeCallback, which inflates the
                    // menu, and then selects the pressed item as the first entry.
                    actionMode = ((AppCompatActivity) getActivity()).getDelegate().startSupportActionMode(actionModeCallback);

                    MediaItem item = (MediaItem) items.get(getAdapterPosition());
                    selectedItems.put(getAdapterPosition(), item.path);
                    actionMode.setTitle(String.valueOf(selectedItems.size()));
                    adapter.notifyItemChanged(getAdapterPosition());
                }

                return true;

            }

            public ContentViewHolder(View view) {
                super(view);
                progressBar = view.findViewById(R.id.progressBar);
                cover = view.findViewById(R.id.iv_cover);
                playIcon = view.findViewById(R.id.playicon);
                liveText = view.findViewById(R.id.liveText);
                checkbox = view.findViewById(R.id.checkbox);

                view.setOnClickListener(this);
                view.setOnLongClickListener(this);

            }
        }

        /**
         * Types 0 and 1 match the cases in onCreateViewHolder and the span lookup; -1 covers any
         * other object, and LoadFilesTask never adds one.
         */
        @Override
        public int getItemViewType(int position) {
            if (items.get(position) instanceof DateHeaderItem) {
                return 0;

            } else if (items.get(position) instanceof MediaItem) {
                return 1;

            } else {
                return -1;
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view;

            switch (viewType) {

                case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_head_item, parent, false);
                return new HeaderViewHolder(view);

                case 1:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_content_item, parent, false);
                    return new ContentViewHolder(view);

                default:
                    return null;

            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            if (holder instanceof HeaderViewHolder) {

                // The row is read through holder.getAdapterPosition rather than the position
                // parameter.
                DateHeaderItem item = (DateHeaderItem) items.get(holder.getAdapterPosition());
                ((HeaderViewHolder) holder).dateText.setText(item.title);

            } else if (holder instanceof ContentViewHolder) {

                MediaItem item = (MediaItem) items.get(holder.getAdapterPosition());

                // Glide loads the file path into the cover; the listener hides the cell's progress
                // bar when the request succeeds or fails.
                Glide.with(activity)
                        .load(item.path)
                        .listener(new ThumbnailLoadListener((ContentViewHolder) holder))
                        .into(((ContentViewHolder) holder).cover);

                // Both .mp4 and .mkv paths get the play icon; only .mkv paths also get the live
                // label.
                if (item.path.contains(".mp4") || item.path.contains(".mkv")) {
                    ((ContentViewHolder) holder).playIcon.setVisibility(View.VISIBLE);

                } else {
                    ((ContentViewHolder) holder).playIcon.setVisibility(View.GONE);
                }

                if (item.path.contains(".mkv")) {
                    ((ContentViewHolder) holder).liveText.setVisibility(View.VISIBLE);

                } else {
                    ((ContentViewHolder) holder).liveText.setVisibility(View.GONE);
                }

                // The checkbox shows only when selection mode is on and this position is stored;
                // INVISIBLE keeps its layout space so the cell does not shift.
                if (selectionMode && selectedItems.get(holder.getAdapterPosition()) != null) {
                    ((ContentViewHolder) holder).checkbox.setVisibility(View.VISIBLE);

                } else {
                    ((ContentViewHolder) holder).checkbox.setVisibility(View.INVISIBLE);
                }
            }
        }

        public GalleryAdapter(ArrayList<Object> items, Activity activity) {
            this.items = items;
            this.activity = activity;
        }
    }

    public final ActionModeCallback actionModeCallback = new ActionModeCallback();
    public final SelectCloseReceiver selectCloseReceiver = new SelectCloseReceiver();
    public final RefreshFileReceiver refreshFileReceiver = new RefreshFileReceiver();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_gallery, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        emptyText = view.findViewById(R.id.textView3);

        // Views are looked up first so the inflated layout is still returned when there is no
        // activity.
        if (getActivity() == null) return view;

        permissionHelper = new PermissionHelper(getActivity());
        adHelper = new AdHelper("ca-app-pub-0000000000000000/0000000000", getActivity());
        // calendar must exist before the first LoadFilesTask runs below, since the background step
        // formats every date with it.
        calendar = Calendar.getInstance();

        recyclerView.setNestedScrollingEnabled(false);
        // Without an item animator, the full-list refreshes during reloads and selection redraw
        // without animation.
        recyclerView.setItemAnimator(null);
        adapter = new GalleryAdapter(items, getActivity());

        // Three spans per row; the lookup below makes each header row fill all three.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            // date headers take the whole row, media items one cell
            @Override
            public int getSpanSize(int position) {
                if (adapter.getItemViewType(position) != 1) {
                    return 3;
                }
                return 1;
            }
        });

        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new LoadFilesTask().execute();
            }
        });
        // Both receivers are registered on the host activity and are unregistered from it in
        // onDestroyView.
        getActivity().registerReceiver(selectCloseReceiver, new IntentFilter("selectClose"));
        getActivity().registerReceiver(refreshFileReceiver, new IntentFilter("refreshFile"));
        new LoadFilesTask().execute();

        // The launcher is registered during view creation, before the fragment is started, as the
        // Activity Result API requires; it is used for permission requests from the export action.
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new GalleryResultCallback(GalleryFragment.this));
        return view;
    }

    @Override
    public void onDestroyView() {
        if (getActivity() == null) return;
        // Unregisters the pair registered in onCreateView on the same activity.
        getActivity().unregisterReceiver(selectCloseReceiver);
        getActivity().unregisterReceiver(refreshFileReceiver);
        super.onDestroyView();
    }

    /**
     * Totals the byte size of all selected files, formats it with PreviewActivity.formatBytes and
     * asks the user to confirm the export, naming the target folder. The positive button receives
     * the fragment and the raw byte total.
     */
    public static void showExportDialog(GalleryFragment fragment) {
        long size = 0;

        //get total file size
        for (int i=0; i<fragment.selectedItems.size(); i++) {
            String filePath = fragment.selectedItems.get(fragment.selectedItems.keyAt(i));
            // File.length returns 0 for a missing path, so vanished files add nothing to the
            // total.
            size += new File(filePath).length();
        }
        String fileSize = PreviewActivity.formatBytes(size);

        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity(), R.style.AlertTheme);
        builder.setTitle(fragment.getString(R.string.export));
        builder.setMessage(fragment.getString(R.string.export_warn) + " [" + fileSize + "]" + System.lineSeparator() + System.lineSeparator() + fragment.getString(R.string.export_dir) + File.pathSeparator + " Storage > Download > TikLive");
        builder.setPositiveButton(fragment.getString(R.string.export), new ExportClickListener(fragment, size));
        builder.setNegativeButton(fragment.getString(R.string.cancel), new ExportCancelListener());
        builder.show();
    }
}
