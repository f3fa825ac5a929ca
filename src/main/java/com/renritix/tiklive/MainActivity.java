/*
 * Runs the main screen. onCreate binds the views, loads saved usernames from FavoritesStore into
 * the search box's dropdown, shows the terms once, starts loadContent and sends a version request.
 * loadContent asks BillingManager to restore purchases. Its result, kept in the static
 * BillingManager.enabled, either reveals the main controls (with a banner ad unless enabled) or
 * shows the retry and continue error controls. The chip group sets searchType, which searchBtn
 * signs and posts to /search, and the JSON reply opens PreviewActivity. searchHistory,
 * historyStore and historyAdapter are shared state that the search reply, the clear-all button and
 * ConfirmRemoveListener each rewrite and rebind.
 */
package com.renritix.tiklive;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.chip.ChipGroup;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.tasks.Task;
import com.google.android.play.core.tasks.TaskExecutors;

import app.preview.AppHelper;
import app.preview.FavoritesStore;
import app.preview.WebSheetFragment;

import e9.f1_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import listeners.ActivityLifecycleHelper;

import okhttp3.Headers;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    public static final int DEFAULT_TYPE = 0;
    public Button searchButton, galleryButton, retryButton, continueButton;
    public ChipGroup chipGroup;
    /**
     * errorText and errorHint are made visible only when the purchase check or billing setup
     * fails.
     */
    public TextView resultText, errorText, errorHint;
    public AutoCompleteTextView searchInput;
    /**
     * Hidden (GONE) by a successful purchase check or by continueBtn, which reveal the main
     * controls in its place.
     */
    public ConstraintLayout loadingView;
    public ProgressBar loadingBar;
    public FrameLayout adContainer;
    /**
     * Holds the saved history names and also the preferences object that stores the one-time terms
     * flag "AppOpen".
     */
    public FavoritesStore historyStore;
    /**
     * Its static BillingManager.enabled, set after purchase restore, decides whether banner ads
     * are created. This instance is connected in loadContent and closed in onDestroy.
     */
    public BillingManager consentManager;
    public AdView adView;
    /**
     * In-memory copy of the stored history set that backs historyAdapter. After each change it is
     * cleared and refilled from historyStore rather than kept as edited.
     */
    public ArrayList<String> searchHistory;
    /**
     * Replaced by a new adapter over searchHistory whenever the history changes, then set on
     * searchInput.
     */
    public SearchHistoryAdapter historyAdapter;
    /**
     * Sent as the request "type" and mixed into the signature. -1 is also what chip1 sets, so a
     * search made before any chip change goes out in that username mode.
     */
    public int searchType = -1;
    /**
     * Sends the /search POST and supplies the client used for the version request in onCreate.
     */
    public ApiClient apiClient;

    /**
     * Set in onCreate and asked for update info on every onResume, which the lifecycle always runs
     * after onCreate.
     */
    public AppUpdateManager appComponent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which otherwise return null.
        setContentView(R.layout.activity_main);
        f1_2 component;
        // Under a lock on d9.d_2, its static field a is set only while still null and then read,
        // so every onCreate after the first reuses the same f1_2.
        synchronized (d9.d_2.class) {
            if (d9.d_2.a == null) {
                Context applicationContext = getApplicationContext();
                // The application context is preferred, and the activity itself is used only when
                // that is null.
                d9.i_2 module = new d9.i_2(applicationContext == null ? this : applicationContext, 0);
                e.i_2.f(module, d9.i_2.class);
                d9.d_2.a = new f1_2(module);
            }
            component = d9.d_2.a;
        }
        appComponent = component.q.zza_3();
        AppEventsLogger.activateApp(getApplication(), null);
        // Created before loadContent, which uses it. FavoritesStore must exist before the history
        // load and showTermsDialog read it.
        consentManager = new BillingManager(this, null);
        historyStore = new FavoritesStore(this);
        apiClient = new ApiClient(this);

        searchInput = findViewById(R.id.editText);
        searchButton = findViewById(R.id.searchBtn);
        galleryButton = findViewById(R.id.galleryText);
        resultText = findViewById(R.id.textView);
        chipGroup = findViewById(R.id.chipGroup);
        retryButton = findViewById(R.id.retryBtn);
        continueButton = findViewById(R.id.continueBtn);
        errorText = findViewById(R.id.textView13);
        errorHint = findViewById(R.id.textView18);
        loadingView = findViewById(R.id.loadingView);
        loadingBar = findViewById(R.id.progressBar2);
        adContainer = findViewById(R.id.ad_container);

        // Each known chip sets both searchType and the input hint, and applySearchHint also
        // reveals the input and search button if they are hidden. An unknown id leaves searchType
        // unchanged.
        chipGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup group, int checkedId) {
                if (checkedId == R.id.chip1) {
                    searchType = -1;
                    applySearchHint(MainActivity.this, "Enter TikTok username");
                } else if (checkedId == R.id.chip2) {
                    searchType = 3;
                    applySearchHint(MainActivity.this, "Enter TikTok video URL");
                } else if (checkedId == R.id.chip3) {
                    searchType = 11;
                    applySearchHint(MainActivity.this, "Enter TikTok photo URL");
                } else if (checkedId == R.id.chip4) {
                    searchType = 9;
                    applySearchHint(MainActivity.this, "Enter TikTok LIVE URL");
                }
            }
        });

        searchHistory = new ArrayList<>();
        // A null result from the store leaves the history empty.
        if (historyStore.getFavorites() != null) searchHistory.addAll(historyStore.getFavorites());
        // The adapter is given the same list object, so later refills of searchHistory are what it
        // shows.
        historyAdapter = new SearchHistoryAdapter(this, searchHistory);
        searchInput.setDropDownBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_dropdown));
        searchInput.setThreshold(1); // Autocomplete starts after 1 character is entered
        searchInput.setAdapter(historyAdapter);

        // Passing true shows the terms only until the user first taps OK (see showTermsDialog).
        showTermsDialog(true);
        // Starts the purchase check whose result unhides the main controls or shows the error
        // views.
        loadContent();

        // Request the app info endpoint with empty headers
        // The update check runs on every onCreate. Its result goes to UpdateCheckCallback, not to
        // this method.
        UpdateCheckCallback updateCallback = new UpdateCheckCallback(this);
        Headers headers = Headers.of(new HashMap<>());
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url("https://api.example/app/info");
        requestBuilder.headers(headers);
        // GET must be given a null body, because OkHttp's builder rejects a body for GET.
        requestBuilder.method("GET", null);
        Request request = requestBuilder.build();
        // The call is enqueued with a VersionResponseCallback that is given apiClient and
        // updateCallback, and onCreate continues without a response value.
        new sa.e_2(apiClient.client, request, false).enqueue(new VersionResponseCallback(apiClient, updateCallback));
    }

    /**
     * The hint is set every time. Only an INVISIBLE input is revealed, and the search button is
     * revealed together with it.
     */
    public static void applySearchHint(MainActivity activity, String hint) {
        activity.searchInput.setHint(hint);
        if (activity.searchInput.getVisibility() == View.INVISIBLE) {
            activity.searchInput.setVisibility(View.VISIBLE);
            activity.searchButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Path past a failed purchase check. It reveals the main controls as a successful check does,
     * and it adds a banner whenever BillingManager.enabled is false, using the value left by any
     * earlier check.
     */
    public void continueBtn(View view) {
        loadingView.setVisibility(View.GONE);
        resultText.setVisibility(View.VISIBLE);
        galleryButton.setVisibility(View.VISIBLE);
        chipGroup.setVisibility(View.VISIBLE);
        if(!BillingManager.enabled){
            adView = new AdView(this);
            // The ad unit id and the size must both be set on the AdView before loadAd is called.
            adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            adContainer.addView(adView);
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            // Build ad request.
            AdRequest adRequest = adRequestBuilder.build();
            // Set the adaptive ad size.
            AdSize adSize = AppHelper.getInstance().getPreviewSize(this);
            adView.setAdSize(adSize);
            // Start loading the ad.
            adView.loadAd(adRequest);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume requests fresh update info. On success the result is delivered on the main
        // thread to an ActivityLifecycleHelper built with this activity.
        Task consentInfo = appComponent.getAppUpdateInfo();
        ActivityLifecycleHelper callbacks = new ActivityLifecycleHelper(this);
        // Fails fast with a NullPointerException rather than calling addOnSuccessListener() on a null result.
        Objects.requireNonNull(consentInfo);
        consentInfo.addOnSuccessListener(TaskExecutors.MAIN_THREAD, callbacks);
    }

    /**
     * The sheet is configured through its public url and title fields before it is shown under the
     * tag "webDialog".
     */
    public void policyBtn(View view) {
        WebSheetFragment sheet = new WebSheetFragment();
        sheet.url = "https://api.example/app/privacy";
        sheet.title = "Privacy Policy";
        sheet.show(getSupportFragmentManager(), "webDialog");
    }

    public void shopBtn(View view) {
        ShopBottomSheet sheet = new ShopBottomSheet();
        sheet.show(getSupportFragmentManager(), "shop");
    }

    /**
     * With true (launch path), the terms show only while the "AppOpen" preference is true, with
     * true as the default when absent, and OK writes false, so they appear until accepted once.
     * With false (menu path), they always show and the flag is left alone. The builder's default
     * cancelable state lets back or outside taps close the launch dialog without clearing the
     * flag, so it returns on the next launch.
     */
    public final void showTermsDialog(boolean shouldCheckPrefs) {
        if (shouldCheckPrefs) {
            if (!historyStore.preferences.getBoolean("AppOpen", true)) return;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Terms of Use");
            builder.setMessage("Before you use our app, we must clearly define how you can use our app. \n\n1. You cannot download content from private account\n2. App may stop functioning in case of change in external API on which we have no control over. In such situation, we will try to solve this issue at our earliest.\n3. Live stream from all user may not be available as there is still limitation from which account we can fetch the stream\n4. Live stream may get corrupted in case of poor internet connection, app crashed by system, battery runs out during the recording, low storage space, etc.\n5. Downloaded files are stored inside the app. Therefore, in case you delete this app, files will also get deleted. \n6. Do NOT tap on 'Clear Storage' from settings as this will also delete downloaded files from in-app gallery.\n7. To save file outside of in-app gallery, always use 'save to custom location'\n8. Live stream will automatically stop recording even if the streamer has only paused the live stream temporarily. In such situation, you would need to restart recording stream when the streamer returns to their live stream.\n9. Live stream will be downloaded in MKV format. This format is used to avoid files from getting corrupted during network issues, app crashes or other system issues. MKV format is now playable in all latest devices, however if you are unable to play the video then please use an external player that supports MKV format. MKV format can be converted to MP4 using any third party software or application.");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // apply() saves in the background, but the in-memory value is false at once,
                    // so a later check in this session already sees it.
                    historyStore.preferences.edit().putBoolean("AppOpen", false).apply();
                }
            });
            AlertDialog alert = builder.create();
            // The positive button exists only once the dialog is showing, so its color is set in
            // onShow rather than right after create.
            alert.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface localDialog) {
                    Button positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                    positiveButton.setTextColor(Color.BLACK);
                }
            });
            alert.show();
        } else {
            // Same text and styling as the launch dialog, but OK only dismisses, so the launch
            // flag is unchanged.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Terms of Use");
            builder.setMessage("Before you use our app, we must clearly define how you can use our app. \n\n1. You cannot download content from private account\n2. App may stop functioning in case of change in external API on which we have no control over. In such situation, we will try to solve this issue at our earliest.\n3. Live stream from all user may not be available as there is still limitation from which account we can fetch the stream\n4. Live stream may get corrupted in case of poor internet connection, app crashed by system, battery runs out during the recording, low storage space, etc.\n5. Downloaded files are stored inside app. Therefore, in case you delete this app, files will also get deleted. \n6. Do NOT tap on 'Clear Storage' from settings as this will also delete downloaded files from in-app gallery.\n7. To save file outside of in-app gallery, always use 'save to custom location'\n8. Live stream will automatically stop recording even if the streamer has only paused the live stream temporarily. In such situation, you would need to restart recording stream when the streamer returns to their live stream.\n9. Live stream will be downloaded in MKV format. This format is used to avoid files from getting corrupted during network issues, app crashes or other system issues. MKV format is now playable in all latest devices, however if you are unable to play the video then please use an external player that supports MKV format. MKV format can be converted to MP4 using any third party software or application.");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface localDialog) {
                    Button positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                    positiveButton.setTextColor(Color.BLACK);
                }
            });
            alert.show();
        }
    }

    public void galleryBtn(View view) {
        startActivity(new Intent(this, GalleryActivity.class));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 58 with RESULT_OK shows the toast. Every result, including other
        // codes, still reaches super.
        if (requestCode == 58) {
            if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(this, "App updated successfully!", Toast.LENGTH_SHORT).show();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closed after super.onDestroy(). The next onCreate builds a new BillingManager, which
        // loadContent connects again.
        consentManager.endConnection();
    }

    public void rateBtn(View view) {
        // The store app is targeted first through setPackage. If it is missing,
        // ActivityNotFoundException leads to the same address without a package, which any web
        // handler can open.
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.renritix.tiklive");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.android.vending");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.renritix.tiklive")));
        }
    }

    /**
     * Reruns the whole purchase check, connecting first if the billing client is not ready.
     */
    public void retryBtn(View view) {
        loadContent();
    }

    public void searchBtn(View view) {
        // trim drops whitespace at both ends and replaceAll removes every inner space, e.g. "
        // @some user " becomes "@someuser". Inner tabs or newlines are kept.
        final String userInput = searchInput.getText().toString().trim().replaceAll(" ", "");
        // Empty input toasts the current hint, so the prompt matches the selected chip.
        if (userInput.length() == 0) {
            Toast.makeText(this, searchInput.getHint().toString(), Toast.LENGTH_SHORT).show();
            return;
        }

        // Blocking progress dialog that back and outside taps cannot cancel, so each ApiCallback
        // branch below dismisses it first.
        View loaderView = getLayoutInflater().inflate(R.layout.dialog_load, null);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(loaderView);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if (dialog.getWindow() != null) {
            // The transparent window background leaves only the inflated layout visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Looked up on the dialog after setContentView, because the text view lives in loaderView.
        TextView loaderText = dialog.findViewById(R.id.textView6);
        loaderText.setText("Searching...");
        dialog.show();

        final String secret = "YOUR_SIGNATURE_SALT";
        // The signature input is "search", then searchType, the cleaned input and the salt, with
        // no separators. For example, type -1 and "someuser" give "search-1someuser" followed by
        // the salt.
        String str_hash = new StringBuilder("search").append(searchType).append(userInput).append(secret).toString();

        // Prepare data using HashMap
        HashMap<String, String> body = new HashMap<>();
        // type and url travel as plain fields beside sig, the value AppHelper.sha256Hex returns
        // for str_hash. Changing the order or contents of str_hash changes sig for the same type
        // and url.
        body.put("type", String.valueOf(searchType));
        body.put("url", userInput);
        body.put("sig", AppHelper.getInstance().sha256Hex(str_hash));

        // POST to /search through ApiClient. The outcome arrives in exactly one of the three
        // callbacks below.
        apiClient.sendPost("/search", body, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String json) {
                dialog.dismiss();
                try {
                    // Dispatches on the reply's "type". optString yields "" for a missing key, so
                    // an unknown or absent type only closes the dialog. A malformed body throws
                    // JSONException, which is only printed.
                    JSONObject jsonObject = new JSONObject(json);

                    if (jsonObject.optString("type").equals("avatar")) {
                        String username_res = jsonObject.optString("username");
                        String avatar_res = jsonObject.optString("avatar");

                        // Username and LIVE results are saved to history only when new. The name
                        // is added to a copy, stored as a set, and searchHistory is refilled from
                        // the store before a new adapter is bound.
                        if (!searchHistory.contains(username_res)) {
                            ArrayList<String> tempList = new ArrayList<>(searchHistory);
                            tempList.add(username_res);
                            Set<String> localSet = new HashSet<>(tempList);
                            historyStore.setFavorites(localSet);
                            searchHistory.clear();
                            if (historyStore.getFavorites() != null) searchHistory.addAll(historyStore.getFavorites());
                            historyAdapter = new SearchHistoryAdapter(MainActivity.this, searchHistory);
                            searchInput.setAdapter(historyAdapter);
                        }
                        // PreviewActivity receives everything as string extras. "type", "username"
                        // and "avatar" are always present, and the other keys depend on the type.
                        Intent intent = new Intent(MainActivity.this, PreviewActivity.class);
                        intent.putExtra("type", "avatar");
                        intent.putExtra("username", username_res);
                        intent.putExtra("avatar", avatar_res);
                        startActivity(intent);

                    } else if (jsonObject.optString("type").equals("video")) {
                        // Video results are not added to history. Their extras also carry cover,
                        // video and audio.
                        String username_res = jsonObject.optString("username");
                        String avatar_res = jsonObject.optString("avatar");
                        String cover_res = jsonObject.optString("cover");
                        String video_res = jsonObject.optString("video");
                        String audio_res = jsonObject.optString("audio");
                        Intent intent = new Intent(MainActivity.this, PreviewActivity.class);
                        intent.putExtra("type", "video");
                        intent.putExtra("username", username_res);
                        intent.putExtra("avatar", avatar_res);
                        intent.putExtra("cover", cover_res);
                        intent.putExtra("video", video_res);
                        intent.putExtra("audio", audio_res);
                        startActivity(intent);

                    } else if (jsonObject.optString("type").equals("live")) {
                        // The LIVE address is sent under the "video" extra key, the same key the
                        // video branch uses, and no "audio" extra is added.
                        String username_res = jsonObject.optString("username");
                        String avatar_res = jsonObject.optString("avatar");
                        String cover_res = jsonObject.optString("cover");
                        String live_res = jsonObject.optString("live");

                        if (!searchHistory.contains(username_res)) {
                            ArrayList<String> tempList = new ArrayList<>(searchHistory);
                            tempList.add(username_res);
                            Set<String> localSet = new HashSet<>(tempList);
                            historyStore.setFavorites(localSet);
                            searchHistory.clear();
                            if (historyStore.getFavorites() != null) searchHistory.addAll(historyStore.getFavorites());
                            historyAdapter = new SearchHistoryAdapter(MainActivity.this, searchHistory);
                            searchInput.setAdapter(historyAdapter);
                        }
                        Intent intent = new Intent(MainActivity.this, PreviewActivity.class);
                        intent.putExtra("type", "live");
                        intent.putExtra("username", username_res);
                        intent.putExtra("avatar", avatar_res);
                        intent.putExtra("cover", cover_res);
                        intent.putExtra("video", live_res);
                        startActivity(intent);
                    }
                } catch (JSONException e) { e.printStackTrace(); }
            }

            @Override
            public void onFailure(String response) {
                // Server-reported failure. The same generic message is shown whatever the response
                // text says.
                dialog.dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setTitle("Error");
                builder.setMessage("Unable to find content. Make sure that the content exists & is not from a private account. If the error continues to occur for every content then please report it to the developer.");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) { dialog.dismiss(); }
                });
                AlertDialog alert = builder.create();
                alert.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface localDialog) {
                        Button positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                        positiveButton.setTextColor(Color.BLACK);
                    }
                });
                alert.show();
            }

            @Override
            public void onNetworkError() {
                // Network error. The user is told to try again, and the search is not repeated
                // automatically.
                dialog.dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setTitle("Error");
                builder.setMessage("Unable to complete your request. Please try again.");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) { dialog.dismiss(); }
                });
                AlertDialog alert = builder.create();
                alert.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface localDialog) {
                        Button positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                        positiveButton.setTextColor(Color.BLACK);
                    }
                });
                alert.show();
            }
        });
    }

    public void shareBtn(View view) {
        // Plain-text share through a chooser. The subject is the app name, and the text carries
        // the store listing address.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        String shareMessage = "Download this app: https://play.google.com/store/apps/details?id=com.renritix.tiklive";
        intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        startActivity(Intent.createChooser(intent, "Share"));
    }

    public void termsBtn(View view) {
        showTermsDialog(false);
    }

    /**
     * Purchase check that gates the main screen. A ready BillingManager restores purchases at
     * once. Otherwise startConnection runs first and restores only when setup reports true. A
     * verified result sets BillingManager.enabled and reveals the controls, adding a banner when
     * it is false. A verify error or a false setup result shows the error text, hint, retry and
     * continue buttons and hides the progress bar.
     */
    public final void loadContent() {
        if (consentManager.isReady()) {
            consentManager.restorePurchases(new BillingManager.PurchaseVerifyCallback() {
                @Override
                public void onVerified(boolean newConsentStatus) {
                    // The flag write and the view updates are posted with runOnUiThread, whichever
                    // thread delivers the callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Stored first, so the banner decision here and any later continueBtn
                            // call read the same value.
                            BillingManager.enabled = newConsentStatus;
                            loadingView.setVisibility(View.GONE);
                            resultText.setVisibility(View.VISIBLE);
                            galleryButton.setVisibility(View.VISIBLE);
                            chipGroup.setVisibility(View.VISIBLE);
                            // A true flag skips the banner. Each successful check otherwise adds a
                            // new AdView to adContainer.
                            if(!BillingManager.enabled){
                                adView = new AdView(MainActivity.this);
                                adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                                adContainer.addView(adView);
                                AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                                // Build ad request.
                                AdRequest adRequest = adRequestBuilder.build();
                                // Set the adaptive ad size.
                                AdSize adSize = AppHelper.getInstance().getPreviewSize(MainActivity.this);
                                adView.setAdSize(adSize);
                                // Start loading the ad.
                                adView.loadAd(adRequest);
                            }
                        }
                    });
                }
                @Override
                public void onVerifyError(BillingManager.PurchaseResult error) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The loading bar is made INVISIBLE rather than GONE, so it keeps its
                            // layout space. The continue button leads to continueBtn.
                            errorText.setVisibility(View.VISIBLE);
                            retryButton.setVisibility(View.VISIBLE);
                            continueButton.setVisibility(View.VISIBLE);
                            errorHint.setVisibility(View.VISIBLE);
                            loadingBar.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            });
        } else {
            // When the setup listener reports true, restore proceeds as in the ready branch. False
            // goes straight to the error views.
            consentManager.startConnection(new BillingManager.BillingSetupListener() {
                @Override
                public void onSetupFinished(boolean whenFreshStarted) {
                    if (whenFreshStarted) {
                        consentManager.restorePurchases(new BillingManager.PurchaseVerifyCallback() {
                            @Override
                            public void onVerified(boolean newConsentStatus) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        BillingManager.enabled = newConsentStatus;
                                        loadingView.setVisibility(View.GONE);
                                        resultText.setVisibility(View.VISIBLE);
                                        galleryButton.setVisibility(View.VISIBLE);
                                        chipGroup.setVisibility(View.VISIBLE);
                                        if(!BillingManager.enabled){
                                            adView = new AdView(MainActivity.this);
                                            adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                                            adContainer.addView(adView);
                                            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                                            // Build ad request.
                                            AdRequest adRequest = adRequestBuilder.build();
                                            // Set the adaptive ad size.
                                            AdSize adSize = AppHelper.getInstance().getPreviewSize(MainActivity.this);
                                            adView.setAdSize(adSize);
                                            // Start loading the ad.
                                            adView.loadAd(adRequest);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onVerifyError(BillingManager.PurchaseResult error) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        errorText.setVisibility(View.VISIBLE);
                                        retryButton.setVisibility(View.VISIBLE);
                                        continueButton.setVisibility(View.VISIBLE);
                                        errorHint.setVisibility(View.VISIBLE);
                                        loadingBar.setVisibility(View.INVISIBLE);
                                    }
                                });
                            }
                        });
                    } else {
                        errorText.setVisibility(View.VISIBLE);
                        retryButton.setVisibility(View.VISIBLE);
                        continueButton.setVisibility(View.VISIBLE);
                        errorHint.setVisibility(View.VISIBLE);
                        loadingBar.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Non-static inner class: its row handlers read and replace the activity's searchInput,
     * searchHistory, historyStore and historyAdapter, which is why ConfirmRemoveListener creates
     * it with activity.new. Layout id 0 goes to super because getView inflates item_search itself.
     */
    public class SearchHistoryAdapter extends ArrayAdapter<String> {
        public SearchHistoryAdapter(Context context, ArrayList<String> users) {
            super(context, 0, users);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Check if an existing view is being reused, otherwise inflate the view
            ViewHolder holder;
            View view = convertView;
            // Recycled rows reuse the ViewHolder kept in the view's tag, so inflation and view
            // lookups happen once per row view.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_search, parent, false);

                holder.rowLayout = view.findViewById(R.id.baseLayout);
                holder.nameText = view.findViewById(R.id.textView);
                holder.removeButton = view.findViewById(R.id.imageButton);
                holder.clearAllButton = view.findViewById(R.id.deleteBtn);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Get the data item for this position
            String user = getItem(position);

            // Populate the data into the template view using the data object
            holder.nameText.setText(user);

            // Listeners are set on every bind, not only at inflation, because a recycled row may
            // now show a different user.
            holder.removeButton.setOnClickListener(new RemoveUsernameListener(this, user));
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a row fills the input without starting a search. dismissDropDown
                    // follows setText because setting text on an AutoCompleteTextView can open the
                    // filtered list again.
                    searchInput.setText(user);
                    searchInput.dismissDropDown();
                }
            });
            holder.clearAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle("Delete");
                    builder.setCancelable(false);
                    builder.setMessage("Are you sure you want to delete this list?");
                    builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The list is cleared and the empty set saved, then the list is
                            // refilled from the store, so it ends up matching what the store
                            // holds.
                            searchHistory.clear();
                            Set<String> localSet = new HashSet<>(searchHistory);
                            historyStore.setFavorites(localSet);
                            if (historyStore.getFavorites() != null) searchHistory.addAll(historyStore.getFavorites());
                            historyAdapter = new SearchHistoryAdapter(MainActivity.this, searchHistory);
                            searchInput.setAdapter(historyAdapter);
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface localDialog) {
                            Button positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                            positiveButton.setTextColor(Color.BLACK);
                            Button negativeButton = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
                            negativeButton.setTextColor(Color.BLACK);
                        }
                    });
                    alert.show();
                }
            });

            // getCount counts the rows currently listed. With 3 names, position 2 is last and
            // shows the clear-all button. After filtering down to 1 name, position 0 shows it.
            if (position == getCount() - 1) {
                holder.clearAllButton.setVisibility(View.VISIBLE);
            } else {
                holder.clearAllButton.setVisibility(View.GONE);
            }

            // Return the completed view to render on screen
            return view;
        }

        /**
         * Filled once when a row is inflated and kept in the row's tag, so rebinding only updates
         * text, listeners and visibility.
         */
        public class ViewHolder {
            public ConstraintLayout rowLayout;
            public TextView nameText;
            public ImageButton removeButton;
            public Button clearAllButton;

        }
    }
}
