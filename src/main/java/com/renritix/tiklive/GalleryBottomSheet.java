/*
 * Bottom sheet that pages horizontally through the media file paths passed in its arguments and
 * offers share, delete and export for the page in view. selectedPosition is the shared state: it
 * starts at the "pos" argument, is updated whenever a scroll settles, and is read by share, export
 * and the delete listeners. Export asks for a folder through folderLauncher, then ExportTask
 * copies the file into it. Without BillingManager.enabled, the user must first upgrade or watch a
 * rewarded ad, and GalleryAdCallback opens the picker after the ad once rewardPending is set. Ads,
 * both a banner and a rewarded ad, are loaded only when billing is off.
 */
package com.renritix.tiklive;

import android.annotation.SuppressLint;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.p_2;
import androidx.fragment.app.q_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class GalleryBottomSheet extends BottomSheetDialogFragment{

    public RecyclerView recyclerView;
    /**
     * Null until a load succeeds and again after a failed load; the Watch Video Ad button checks
     * it before showing.
     */
    public RewardedAd rewardedAd;
    /**
     * Assigned at the end of onCreateView; both the export dialog and GalleryAdCallback launch the
     * folder picker through it.
     */
    public ActivityResultLauncher<Intent> folderLauncher;
    public MediaSaver folderPickerContract;
    /**
     * Index into the file list of the page in view; export, share and ConfirmDeleteListener all
     * read it at the moment they act.
     */
    public int selectedPosition;
    public TextView titleText;
    public AdView adView;
    public FrameLayout adContainer;
    public ImageButton exportButton;
    public ImageButton shareButton;
    public ImageButton deleteButton;
    /**
     * Assigned after the scroll listener that reads it is added; this works because the listener
     * only runs on later scroll events.
     */
    public PagerSnapHelper snapHelper;
    /**
     * Set true by the earned-reward listener and cleared by GalleryAdCallback when the ad closes,
     * which is when the picker opens.
     */
    public boolean rewardPending = false;
    /** Told when the page's file is deleted, by a host that reloads its own list (GalleryFragment). */
    public Listener listener;

    public interface Listener {
        void onDeleted();
    }

    /**
     * Asynchronous: the result arrives later in rewardedAd. Calls come from view creation when
     * billing is off, from a Watch Video Ad tap with no ad ready, and from GalleryAdCallback after
     * each show or failed show.
     */
    public final void loadRewardedAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(this.getActivity(), "ca-app-pub-0000000000000000/1111111111", adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) { rewardedAd = null; }
            @Override
            public void onAdLoaded(@NonNull RewardedAd ad) {
                rewardedAd = ad;
                // Attaching the callback here means every loaded ad reloads itself after use and
                // can trigger a pending export.
                rewardedAd.setFullScreenContentCallback(new GalleryAdCallback(GalleryBottomSheet.this));
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Everything the sheet needs is wired in this method: ads, pager, title, the three action
        // buttons and the folder picker.
        View v = inflater.inflate(R.layout.gallery_sheet,container,false);

        folderPickerContract = new MediaSaver(getActivity());
        adContainer = v.findViewById(R.id.ad_container);

        // Paying users see no banner, and no rewarded ad is loaded for them, because export skips
        // the ad for them.
        if(!BillingManager.enabled){
            adView = new AdView(this.getActivity());
            adView.setAdUnitId("ca-app-pub-0000000000000000/2222222222");
            adContainer.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            com.google.android.gms.ads.AdSize adSize = app.preview.AppHelper.getInstance().getPreviewSize(getActivity());
            // The size is set before loadAd, which the ad view requires.
            adView.setAdSize(adSize);
            adView.loadAd(adRequest);
            loadRewardedAd();
        }

        // The sheet must be created with arguments holding a "list" of paths and a valid "pos"
        // index into it; a missing bundle or an out-of-range pos throws further down.
        Bundle arguments = getArguments();
        ArrayList<String> files = arguments.getStringArrayList("list");
        int pos = arguments.getInt("pos");
        selectedPosition = pos;

        exportButton = v.findViewById(R.id.exportBtn);
        shareButton = v.findViewById(R.id.shareBtn);
        deleteButton = v.findViewById(R.id.deleteBtn);
        titleText = v.findViewById(R.id.textView5);

        recyclerView = v.findViewById(R.id.recyclerView);
        // A horizontal layout combined with the PagerSnapHelper below turns each item into a full
        // page.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL,false));
        GalleryAdapter adapter = new GalleryAdapter(files,getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        if (recyclerView.getLayoutManager() != null) {
            // Jumps straight to the tapped file without animation, so the sheet opens on it.
            recyclerView.getLayoutManager().scrollToPosition(pos);
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // The position is read only when scrolling stops, after the snap helper has
                // settled on one page. For example, swiping from page 2 to page 3 finds item 3 as
                // the snap view, sets selectedPosition to 3, and shows the name of files.get(3) in
                // the title.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View snapView = snapHelper.findSnapView(recyclerView.getLayoutManager());
                    selectedPosition = recyclerView.getLayoutManager().getPosition(snapView);
                    titleText.setText(new File(files.get(selectedPosition)).getName());
                }
            }
        });

        snapHelper = new PagerSnapHelper();
        // Attaching the helper makes every fling stop on exactly one item, which is what lets
        // findSnapView name a single page.
        snapHelper.attachToRecyclerView(recyclerView);

        // The initial title comes from pos because the scroll listener fires only after the user
        // scrolls.
        titleText.setText(new File(files.get(pos)).getName());

        // The delete listener shares this same list, so the deleted path matches what the pager
        // shows.
        deleteButton.setOnClickListener(new DeleteClickListener(this,files));

        // Export first confirms, then either opens the folder picker directly (pro users) or
        // offers an upgrade or a rewarded ad.
        exportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Export");
                builder.setMessage("Are you sure you want to export files in your preferred storage folder?");
                builder.setPositiveButton("Export", new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                      dialog.dismiss();
                      if(BillingManager.enabled){
                          // The picked folder arrives in the result callback registered below,
                          // which starts ExportTask for the current page.
                          folderLauncher.launch(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), null);
                      }else{
                          AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                          builder.setTitle("Pro Feature");
                          builder.setMessage("This is a pro feature. You can access this feature by either upgrading to pro membership or watching an video ad.");
                          builder.setPositiveButton("Upgrade to Pro", new DialogInterface.OnClickListener() {
                              @Override
                              public void onClick(DialogInterface dialog, int which) {
                                  dialog.dismiss();
                                  // The shop sheet is shown on the parent fragment manager,
                                  // alongside this sheet.
                                  new ShopBottomSheet().show(getParentFragmentManager(),"shop");
                              }
                          });
                          builder.setNegativeButton("Watch Video Ad", new DialogInterface.OnClickListener() {
                              @Override
                              public void onClick(DialogInterface dialog, int which) {
                                  // When no ad is ready, a new load starts and the toast asks the
                                  // user to tap again.
                                  if(rewardedAd != null){
                                      dialog.dismiss();
                                      rewardedAd.show(getActivity(), new OnUserEarnedRewardListener() {
                                          @Override
                                          public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                              // Only a flag is set here; GalleryAdCallback opens
                                              // the picker once the ad has been dismissed.
                                              rewardPending = true;
                                          }
                                      });
                                  }else{
                                      loadRewardedAd();
                                      Toast.makeText(getActivity(),"Unable to fetch rewarded ads, Please try again.",Toast.LENGTH_LONG).show();
                                  }
                              }
                          });
                          builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                              @Override
                              public void onClick(DialogInterface dialog, int which) {
                                  dialog.dismiss();
                              }
                          });
                          AlertDialog proDialog = builder.create();
                          proDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                              @Override
                              public void onShow(DialogInterface dialogInterface) {
                                  proDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                                  // Cancel sits on the neutral button and is colored red, unlike
                                  // the two action buttons.
                                  proDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(Color.RED);
                                  proDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                              }
                          });
                          proDialog.show();
                      }
                  }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                    }
                });
                dialog.show();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(files.get(selectedPosition).contains(".mp4")||files.get(selectedPosition).contains(".mkv")) {
                    Uri fileUri = FileProvider.getUriForFile(getActivity(), "com.renritix.tiklive.fileProvider", new File(files.get(selectedPosition)));
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_STREAM, fileUri);
                    share.setType("video/*");
                    Intent chooser = Intent.createChooser(share,"Share");
                    startActivity(chooser);
                }else{
                    Uri fileUri = FileProvider.getUriForFile(getActivity(), "com.renritix.tiklive.fileProvider", new File(files.get(selectedPosition)));
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_STREAM, fileUri);
                    share.setType("image/*");
                    Intent chooser = Intent.createChooser(share,"Share");
                    startActivity(chooser);
                }
            }
        });

        ActivityResultContracts.StartActivityForResult folderPickContract = new ActivityResultContracts.StartActivityForResult();
        ActivityResultCallback<ActivityResult> resultCallback = new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // A cancelled picker does nothing. On RESULT_OK, the file is taken from
                // selectedPosition at the time of the result, and the tree Uri becomes the export
                // target.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Uri folderUri = result.getData().getData();
                    new ExportTask(folderUri, new File(files.get(selectedPosition))).execute(new Void[0]);
                }
            }
        };
        // Register the folder picker launcher; this is only allowed before the fragment is created
        androidx.fragment.app.o_2 registryProvider = new androidx.fragment.app.o_2(this);
        if (k > 1) {
            throw new IllegalStateException("Fragment " + this
                    + " is attempting to registerForActivityResult after being created. Fragments must call registerForActivityResult() before they are created (i.e. initialization, onAttach(), or onCreate()).");
        }
        AtomicReference launcherReference = new AtomicReference<>();
        p_2 preAttachedListener = new p_2(this, registryProvider, launcherReference, folderPickContract, resultCallback);
        if (k >= 0) {
            preAttachedListener.a();
        } else {
            c0.add(preAttachedListener);
        }
        // folderLauncher is assigned only here, so it stays null until the view has been created.
        folderLauncher = new q_2<Intent>(this, launcherReference, folderPickContract);

        return v;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless style with a custom theme; the sheet's look comes from
        // R.style.MenuBottomStyle.
        setStyle(STYLE_NO_FRAME,R.style.MenuBottomStyle);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // BottomSheetDialogFragment's dialog is a BottomSheetDialog, so the cast holds.
        BottomSheetDialog d = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        d.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog d = (BottomSheetDialog)dialog;
                FrameLayout b = d.findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior<FrameLayout> behaviour = BottomSheetBehavior.from(b);
                // Skipping the collapsed state and expanding on show makes the sheet open at full
                // height, and dragging it down hides it rather than leaving it half open.
                behaviour.setSkipCollapsed(true);
                behaviour.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        return d;
    }

    /**
     * Binds each path to one pager page, with a thumbnail loaded by Glide and a play button for
     * videos.
     */
    public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public ArrayList<String> items;
        public Activity activity;
        public GalleryAdapter(ArrayList<String> items, Activity activity) {
            this.items = items;
            this.activity = activity;
        }
        /**
         * Returning the position makes every item its own view type, so RecyclerView never reuses
         * one position's holder for another; onCreateViewHolder ignores the type and inflates the
         * same layout for every item.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        public class GalleryViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;
            public ConstraintLayout playButton;
            public GalleryViewHolder(@NonNull View itemView) {
                super(itemView);
                playButton = itemView.findViewById(R.id.playBtn);
                thumbnail = itemView.findViewById(R.id.imageView);
            }
        }
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_sheet_item, parent, false);
            RecyclerView.ViewHolder holder = new GalleryViewHolder(view);
            return holder;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @SuppressLint("CheckResult")
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            GalleryViewHolder vh = (GalleryViewHolder) holder;
            // The thumbnail load runs only while the sheet is attached to an activity; otherwise
            // the page is bound without an image.
            if (GalleryBottomSheet.this.getActivity() != null) {
                Activity act = activity;
                Objects.requireNonNull(act,
                        "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
                // Glide loads the file path directly. Both listener methods return false, so Glide
                // still sets the image or handles the error itself.
                Glide.with(act).load(items.get(holder.getAdapterPosition())).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }
                    @Override
                    public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model, Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).into(vh.thumbnail);
            }

            // Same substring test as share: only ".mp4" or ".mkv" paths show the play button.
            if(items.get(position).contains(".mp4")||items.get(position).contains(".mkv")){
                vh.playButton.setVisibility(View.VISIBLE);
            }else{
                vh.playButton.setVisibility(View.GONE);
            }

            // The position is read again at click time, so the current adapter position picks the
            // video passed to VideoActivity.
            vh.playButton.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                    Intent videoPlayer = new Intent(activity,VideoActivity.class);
                    videoPlayer.putExtra("video",items.get(holder.getAdapterPosition()));
                    GalleryBottomSheet.this.startActivity(videoPlayer);
                 }
            });
        }
    }

    /**
     * Copies one file into the picked tree folder on a background thread and reports the result
     * with a toast. A progress dialog covers the whole run.
     */
    public class ExportTask extends AsyncTask<Void, Void, Boolean> {
        public Uri folderUri;
        public File sourceFile;
        public Dialog progressDialog;
        public ExportTask(Uri folderUri, File sourceFile) {
            this.folderUri = folderUri;
            this.sourceFile = sourceFile;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            View loading = getLayoutInflater().inflate(R.layout.dialog_load, null);
            progressDialog = new Dialog(getActivity());
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(loading);
            // The progress dialog cannot be cancelled, so it stays up until onPostExecute
            // dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            if(progressDialog.getWindow() != null){
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            // The shared loading layout's text is replaced with the export label.
            TextView title = progressDialog.findViewById(R.id.textView6);
            title.setText("Exporting...");
            progressDialog.show();
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            DocumentFile documentDir = DocumentFile.fromTreeUri(getContext(), folderUri);
            // A missing source file skips the copy and returns false, which shows "Export Failed".
            if(sourceFile.exists()) {
                try {
                    FileInputStream fileInputStream=new FileInputStream(sourceFile);
                    // The file is copied in pieces, so a long recording never has to fit in memory.
                    byte [] bytes = new byte[8192];
                    BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream);
                    // The MIME type is chosen by substring of the name: ".png" gives image/png,
                    // ".mp4" gives video/mp4, and any other name, such as "clip.mkv", gives
                    // video/x-matroska.
                    String targetType = "image/png";
                    if(sourceFile.getName().contains(".png")){
                        targetType = "image/png";
                    }else if(sourceFile.getName().contains(".mp4")){
                        targetType = "video/mp4";
                    }else{
                        targetType = "video/x-matroska";
                    }
                    // The new document takes the source file's name. If createFile or
                    // openOutputStream returns null, the resulting exception lands in the catch
                    // and the task returns false.
                    DocumentFile targetDir = documentDir.createFile(targetType, sourceFile.getName());
                    OutputStream outStream = getActivity().getContentResolver().openOutputStream(targetDir.getUri());
                    // Writes only the n bytes each read returned, until read gives -1. For
                    // example, a 20000-byte file goes out as 8192, 8192 and 3616 bytes.
                    for (int n; (n = bufferedInputStream.read(bytes)) != -1; ) outStream.write(bytes, 0, n);
                    outStream.flush();
                    outStream.close();
                    bufferedInputStream.close();
                    fileInputStream.close();
                    // True is returned only after the output has been flushed and closed; any
                    // exception on the way is printed and yields false.
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Runs on the main thread, so the toast and the dismiss are safe to do here.
            Toast.makeText(getActivity(),aBoolean ? "Exported Successfully" : "Export Failed",Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }
    }
}
