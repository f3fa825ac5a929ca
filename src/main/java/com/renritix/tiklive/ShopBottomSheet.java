/*
 * Runs a bottom sheet that sells one monthly subscription and restores past purchases.
 * onCreateView creates a BillingManager, shows the active state when the static
 * BillingManager.enabled flag is set, connects, and queries details for a single "subs" product so
 * its price can label the buy button. A buy click checks the loaded details, builds flow
 * parameters and a Bundle of extras, waits up to five seconds for a buy intent, and starts
 * ProxyBillingActivity with it. When no intent is produced, the failure goes to the billing
 * client's d method. A restore click shows a blocking dialog until BillingManager.restorePurchases
 * reports back, and a pro result leads to showSubscriptionActive.
 */
package com.renritix.tiklive;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.SkuDetails;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import app.tasks.p_2;
import app.tasks.r_2;
import app.tasks.BuyIntentCallable;

import org.json.JSONException;
import org.json.JSONObject;

import app.preview.ButtonColorsListener;
import app.preview.CloseClickListener;
import app.preview.DismissClickListener;
import app.preview.PositiveButtonColorListener;

/**
 * The static helpers below reach buyButton and loadingAnimation through their sheet argument, so
 * onCreateView must have set those fields before either helper runs.
 */
public class ShopBottomSheet extends BottomSheetDialogFragment implements View.OnClickListener, BillingManager.PurchaseHost {

    public Button buyButton;
    public Button restoreButton;

    public BillingManager billing;
    /**
     * Starts empty, and the buy path only proceeds when it is non-empty. The SKU query callback
     * replaces the whole list rather than adding to it.
     */
    public List<SkuDetails> skuDetails = new ArrayList<>();
    public LottieAnimationView loadingAnimation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME drops the default dialog frame, so the sheet's look comes from
        // MenuBottomStyle and the inflated layout.
        setStyle(STYLE_NO_FRAME, R.style.MenuBottomStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.shop_sheet, container, false);
        // A new BillingManager is made on every view creation, and onDestroyView ends its connection, so the
        // two must stay paired.
        billing = new BillingManager(getActivity(), this);
        buyButton = v.findViewById(R.id.button3);
        restoreButton = v.findViewById(R.id.restoreBtn);
        loadingAnimation = v.findViewById(R.id.animation);
        // The flag is static, so it outlives this sheet. After showSubscriptionActive sets it,
        // every sheet opened later in the process starts greyed out and never replaces the text
        // with a price.
        if (BillingManager.enabled) {
            buyButton.setEnabled(false);
            buyButton.setBackgroundColor(Color.GRAY);
            buyButton.setText("Subscription is Active");
            loadingAnimation.pauseAnimation();
        }
        buyButton.setOnClickListener(this);
        restoreButton.setOnClickListener(this);
        // If the manager already reports ready, no connection is made and no query runs.
        // skuDetails then stays empty, and a buy tap falls through to the network toast.
        if (!billing.isReady()) {
            billing.startConnection(new BillingManager.BillingSetupListener() {
                @Override
                public void onSetupFinished(boolean isSuccess) {
                    if (isSuccess) {
                        BillingManager manager = billing;
                        BillingManager.SkuDetailsCallback skuCallback = new BillingManager.SkuDetailsCallback() {
                            @Override
                            public void onSkuDetailsLoaded(List<SkuDetails> list) {
                                // A null list is treated as a failed query: only a toast is shown,
                                // and skuDetails keeps its previous contents.
                                if (list == null) {
                                    Toast.makeText(getActivity(), "Unable to connect to network...", Toast.LENGTH_LONG).show();
                                } else {
                                    skuDetails.clear();
                                    skuDetails = list;
                                    // Only the first entry's price is shown. For example, a price
                                    // string of "$2.99" makes the button read "$2.99 / month". The
                                    // text is left alone when the subscription is already marked
                                    // active or the list is empty.
                                    if (!BillingManager.enabled && !skuDetails.isEmpty())
                                        buyButton.setText(skuDetails.get(0).getPrice()+" / month");
                                }
                            }
                        };
                        // queries the subscription SKU details
                        ArrayList<String> skuIds = new ArrayList<>();
                        // Exactly one product id is queried, so at most one entry is expected
                        // back, and onClick buys index 0.
                        skuIds.add("tiklive.pro");
                        ArrayList<String> skuIdsCopy = new ArrayList<>(skuIds);
                        BillingClient client = manager.billingClient;
                        SkuDetailsListener responseListener = new SkuDetailsListener(manager, skuCallback);
                        com.android.billingclient.api.b_2 clientImpl = (com.android.billingclient.api.b_2) client;
                        BillingResult result;
                        // When the client is not ready, the query is skipped and the fixed result
                        // n2.n_2.l goes to the listener at the end with a null list.
                        if (!clientImpl.isReady()) {
                            result = n2.n_2.l;
                        } else if (TextUtils.isEmpty("subs")) {
                            x7.a_2.f("BillingClient", "Please fix the input params. SKU type can't be empty.");
                            result = n2.n_2.f;
                        } else {
                            ArrayList<p_2> skuParams = new ArrayList<>();
                            for (String sku : skuIdsCopy) {
                                if (TextUtils.isEmpty(sku)) {
                                    // An empty id throws out of the setup callback instead of
                                    // producing a failure result. The single constant id above
                                    // never triggers this.
                                    throw new IllegalArgumentException("SKU must be set.");
                                }
                                skuParams.add(new p_2(sku));
                            }
                            // A non-null return from f means the query was scheduled with a 30000
                            // ms limit, and responseListener will receive its outcome later.
                            // Returning here avoids reporting a second time. A null return falls
                            // through, and the result from e() is delivered with a null list.
                            if (clientImpl.f(new n2.t_2(clientImpl, "subs", skuParams, responseListener), 30000L, new r_2(responseListener), clientImpl.c()) != null) {
                                return;
                            }
                            result = clientImpl.e();
                        }
                        responseListener.onSkuDetailsResponse(result, null);
                    }
                    else
                        Toast.makeText(getActivity(), "Unable to connect to network...", Toast.LENGTH_LONG).show();
                }
            });
        }
        return v;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast relies on BottomSheetDialogFragment creating a BottomSheetDialog, and the
        // listener below needs that dialog's design_bottom_sheet view.
        final BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface shownDialog) {
                FrameLayout bottomSheet = (FrameLayout)
                        dialog.findViewById(R.id.design_bottom_sheet);

                // The sheet opens fully expanded, and with skip-collapsed set, dragging it down
                // hides it instead of stopping at a collapsed height.
                BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setSkipCollapsed(true);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        return dialog;
    }

    @Override
    public void onDestroyView() {
        M = true;
        // This ends the connection of the manager made in onCreateView. Each view lifetime
        // therefore uses a fresh manager and connection.
        billing.endConnection();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button3) {
            // Both conditions are needed. A ready client with no loaded details, or details with
            // no ready client, shows the toast in the else branch instead.
            if (billing.isReady() && !skuDetails.isEmpty()) {
                BillingManager manager = this.billing;
                // Only the first queried product is purchased, so the list passed on always has
                // exactly one element.
                SkuDetails details = skuDetails.get(0);
                ArrayList<SkuDetails> skuList = new ArrayList<>();
                skuList.add(details);
                if (skuList.isEmpty()) {
                    throw new IllegalArgumentException("SkuDetails must be provided.");
                }
                int size = skuList.size();
                for (int i = 0; i < size; i++) {
                    if (skuList.get(i) == null) {
                        throw new IllegalArgumentException("SKU cannot be null.");
                    }
                }
                // With a single element this block is skipped. It only runs for multi-item lists,
                // where every item must share the first item's type and its c() value.
                if (skuList.size() > 1) {
                    SkuDetails first = skuList.get(0);
                    String firstType = first.getType();
                    for (int i = 0; i < skuList.size(); i++) {
                        SkuDetails other = skuList.get(i);
                        // An item is exempt from the match when either it or the first item has
                        // type "play_pass_subs". Otherwise the types must be equal.
                        if (!firstType.equals("play_pass_subs") && !other.getType().equals("play_pass_subs")
                                && !firstType.equals(other.getType())) {
                            throw new IllegalArgumentException("SKUs should have the same type.");
                        }
                    }
                    String firstPackage = first.c();
                    for (int i = 0; i < skuList.size(); i++) {
                        SkuDetails other = skuList.get(i);
                        if (!firstType.equals("play_pass_subs") && !other.getType().equals("play_pass_subs")
                                && !firstPackage.equals(other.c())) {
                            throw new IllegalArgumentException("All SKUs must have the same package name.");
                        }
                    }
                }
                BillingFlowParams flowParams = new BillingFlowParams();
                // Only a is derived from the SKU, being true when the first item's c() is
                // non-empty. The other fields stay at null, zero or false, so a alone can trip the
                // extra-params check below.
                flowParams.a = !skuList.get(0).c().isEmpty();
                flowParams.b = null;
                flowParams.d = null;
                flowParams.c = null;
                flowParams.e = 0;
                flowParams.f = skuList;
                flowParams.g = false;
                BillingClient client = manager.billingClient;
                Activity activity = manager.activity;
                com.android.billingclient.api.b_2 clientImpl = (com.android.billingclient.api.b_2) client;
                BillingResult result;
                // Each break out of this block leaves a specific result, which is reported once
                // through clientImpl.d after the block. The success path and the error-code path
                // return first, so they never reach that call.
                failed: {
                    // reached when the client is not ready or launching threw
                    disconnected: {
                        if (clientImpl.isReady()) {
                            ArrayList<SkuDetails> items = new ArrayList<>();
                            items.addAll(flowParams.f);
                            SkuDetails firstItem = items.get(0);
                            String itemType = firstItem.getType();
                            // A "subs" purchase needs the client's h flag. Without it, only a log
                            // line and result n2.n_2.n are produced, and nothing is launched.
                            if (itemType.equals("subs") && !clientImpl.h) {
                                x7.a_2.f("BillingClient", "Current client doesn't support subscriptions.");
                                result = n2.n_2.n;
                                break failed;
                            }
                            // Any of these flow fields being set requires flag j. As built above,
                            // only a can be true here, so a product whose c() is non-empty fails
                            // on a client without j.
                            if ((flowParams.g || flowParams.b != null || flowParams.d != null || flowParams.e != 0 || flowParams.a)
                                    && !clientImpl.j) {
                                x7.a_2.f("BillingClient", "Current client doesn't support extra params for buy intent.");
                                result = n2.n_2.g;
                                break failed;
                            }
                            // More than one item requires flag o. Here the list has one item, so
                            // this test always passes.
                            if (items.size() > 1 && !clientImpl.o) {
                                x7.a_2.f("BillingClient", "Current client doesn't support multi-item purchases.");
                                result = n2.n_2.o;
                                break failed;
                            }
                            // Builds a log string joined by ", ". For two items A and B the loop
                            // yields "A, B", with the separator added only between items.
                            String skuNames = "";
                            for (int i = 0; i < items.size(); i++) {
                                String prefix = String.valueOf(skuNames);
                                String item = String.valueOf(items.get(i));
                                skuNames = prefix + item;
                                if (i < items.size() - 1) {
                                    skuNames = String.valueOf(skuNames).concat(", ");
                                }
                            }
                            x7.a_2.e("BillingClient",
                                    "Constructing buy intent for " + skuNames + ", item type: " + itemType);
                            Handler handler;
                            Callable callable;
                            // With flag j the full extras Bundle is built for BuyIntentCallable.
                            // Without it, the legacy task at the end gets only the first item and
                            // its type.
                            if (clientImpl.j) {
                                boolean supportsApi9 = clientImpl.k;
                                boolean pendingPurchasesEnabled = clientImpl.p;
                                String libraryVersion = clientImpl.b;
                                Bundle bundle = new Bundle();
                                bundle.putString("playBillingLibraryVersion", libraryVersion);
                                int prorationMode = flowParams.e;
                                if (prorationMode != 0) {
                                    bundle.putInt("prorationMode", prorationMode);
                                }
                                if (!TextUtils.isEmpty(flowParams.b)) {
                                    bundle.putString("accountId", flowParams.b);
                                }
                                if (!TextUtils.isEmpty(flowParams.d)) {
                                    bundle.putString("obfuscatedProfileId", flowParams.d);
                                }
                                if (flowParams.g) {
                                    bundle.putBoolean("vr", true);
                                }
                                if (!TextUtils.isEmpty(null)) {
                                    bundle.putStringArrayList("skusToReplace",
                                            new ArrayList<>(Arrays.asList(new String[]{null})));
                                }
                                if (!TextUtils.isEmpty(flowParams.c)) {
                                    bundle.putString("oldSkuPurchaseToken", flowParams.c);
                                }
                                if (!TextUtils.isEmpty(null)) {
                                    bundle.putString("oldSkuPurchaseId", null);
                                }
                                if (!TextUtils.isEmpty(null)) {
                                    bundle.putString("paymentsPurchaseParams", null);
                                }
                                // Pending purchases are announced only when both k and p are set
                                // on the client.
                                if (supportsApi9 && pendingPurchasesEnabled) {
                                    bundle.putBoolean("enablePendingPurchases", true);
                                }
                                ArrayList<String> skuDetailsTokens = new ArrayList<>();
                                ArrayList<String> offerIdTokens = new ArrayList<>();
                                ArrayList<String> offerIds = new ArrayList<>();
                                ArrayList<Integer> offerTypes = new ArrayList<>();
                                ArrayList<String> serializedDocIds = new ArrayList<>();
                                int itemCount = items.size();
                                boolean hasOfferIdToken = false;
                                boolean hasOfferId = false;
                                boolean hasOfferType = false;
                                boolean hasDocId = false;
                                // The offer lists get one entry per item, even an empty one, so
                                // index i in each list matches item i. skuDetailsTokens only
                                // collects non-empty tokens, so it can be shorter than the item
                                // list.
                                for (int i = 0; i < itemCount; i++) {
                                    SkuDetails sku = items.get(i);
                                    if (!sku.b.optString("skuDetailsToken").isEmpty()) {
                                        skuDetailsTokens.add(sku.b.optString("skuDetailsToken"));
                                    }
                                    String originalJson = sku.a;
                                    String offerIdToken = "";
                                    try {
                                        // The offer token comes from parsing the string in sku.a.
                                        // The other offer fields are read from sku.b.
                                        offerIdToken = new JSONObject(originalJson).optString("offer_id_token");
                                    } catch (JSONException e) {
                                        // an unparsable entry keeps an empty offer token
                                    }
                                    String offerId = sku.b.optString("offer_id");
                                    int offerType = sku.b.optInt("offer_type");
                                    String docId = sku.b.optString("serializedDocid");
                                    offerIdTokens.add(offerIdToken);
                                    // Each flag turns true as soon as any item has a value. For
                                    // example, offer types 0 and 2 set hasOfferType, and the whole
                                    // list [0, 2] is sent, zero included.
                                    hasOfferIdToken |= !TextUtils.isEmpty(offerIdToken);
                                    offerIds.add(offerId);
                                    hasOfferId |= !TextUtils.isEmpty(offerId);
                                    offerTypes.add(Integer.valueOf(offerType));
                                    hasOfferType |= offerType != 0;
                                    hasDocId |= !TextUtils.isEmpty(docId);
                                    serializedDocIds.add(docId);
                                }
                                if (!skuDetailsTokens.isEmpty()) {
                                    bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                                }
                                // An offer token on a client without flag m stops the launch with
                                // result n2.n_2.h, before any task is scheduled.
                                if (hasOfferIdToken) {
                                    if (!clientImpl.m) {
                                        result = n2.n_2.h;
                                        break failed;
                                    }
                                    bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                                }
                                if (hasOfferId) {
                                    bundle.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);
                                }
                                if (hasOfferType) {
                                    bundle.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
                                }
                                if (hasDocId) {
                                    bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocIds);
                                }
                                boolean hasPackageName;
                                // hasPackageName is only used to choose the API version below.
                                if (!TextUtils.isEmpty(firstItem.c())) {
                                    bundle.putString("skuPackageName", firstItem.c());
                                    hasPackageName = true;
                                } else {
                                    hasPackageName = false;
                                }
                                if (!TextUtils.isEmpty(null)) {
                                    bundle.putString("accountName", null);
                                }
                                // The first item goes to the task directly. Items 1 and up are
                                // sent as two parallel lists, one of ids and one of types, in the
                                // same order.
                                if (items.size() > 1) {
                                    ArrayList<String> additionalSkus = new ArrayList<>(items.size() - 1);
                                    ArrayList<String> additionalSkuTypes = new ArrayList<>(items.size() - 1);
                                    for (int i = 1; i < items.size(); i++) {
                                        additionalSkus.add(items.get(i).getSku());
                                        additionalSkuTypes.add(items.get(i).getType());
                                    }
                                    bundle.putStringArrayList("additionalSkus", additionalSkus);
                                    bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                }
                                // The proxy package name is taken from the intent of the activity
                                // hosting the purchase. If that package is not installed, a fixed
                                // text is recorded as its version instead of failing.
                                if (!TextUtils.isEmpty(activity.getIntent().getStringExtra("PROXY_PACKAGE"))) {
                                    String proxyPackage = activity.getIntent().getStringExtra("PROXY_PACKAGE");
                                    bundle.putString("proxyPackage", proxyPackage);
                                    try {
                                        bundle.putString("proxyPackageVersion",
                                                clientImpl.e.getPackageManager().getPackageInfo(proxyPackage, 0).versionName);
                                    } catch (PackageManager.NameNotFoundException e) {
                                        bundle.putString("proxyPackageVersion", "package not found");
                                    }
                                }
                                int apiVersion;
                                // Version selection with a worked case: flags n and a package name
                                // give 15; otherwise flag k gives 9; otherwise it is 7 when g is
                                // set and 6 when not. Since g is false here, the last fallback is
                                // always 6.
                                if (clientImpl.n && hasPackageName) {
                                    apiVersion = 15;
                                } else if (clientImpl.k) {
                                    apiVersion = 9;
                                } else {
                                    apiVersion = flowParams.g ? 7 : 6;
                                }
                                BuyIntentCallable buyIntentTask = new BuyIntentCallable(clientImpl, apiVersion, firstItem, itemType, flowParams, bundle);
                                handler = clientImpl.c;
                                callable = buyIntentTask;
                            } else {
                                n2.s_2 legacyBuyIntentTask = new n2.s_2(clientImpl, firstItem, itemType);
                                handler = clientImpl.c;
                                callable = legacyBuyIntentTask;
                            }
                            // The task is scheduled with a 5000 ms limit and no timeout runnable,
                            // and get() waits another 5000 ms at most. A timeout or cancellation
                            // yields n2.n_2.m.
                            Future future = clientImpl.f(callable, 5000L, null, handler);
                            try {
                                Bundle response = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                                int responseCode = x7.a_2.a(response, "BillingClient");
                                x7.a_2.d(response, "BillingClient");
                                // A non-zero code is reported through clientImpl.d right here and
                                // the method returns. The shared report after the labeled block is
                                // skipped, so the error is not reported twice.
                                if (responseCode != 0) {
                                    x7.a_2.f("BillingClient",
                                            new StringBuilder(52).append("Unable to buy item, Error response code: ")
                                            .append(responseCode).toString());
                                    BillingResult errorResult = BillingResult.newBuilder()
                                            .setResponseCode(responseCode).build();
                                    clientImpl.d(errorResult);
                                    return;
                                }
                                // The PendingIntent from the response is handed to
                                // ProxyBillingActivity, which is started from the same activity
                                // that owns the billing client.
                                Intent intent = new Intent(activity, ProxyBillingActivity.class);
                                intent.putExtra("BUY_INTENT", (PendingIntent) response.getParcelable("BUY_INTENT"));
                                activity.startActivity(intent);
                            } catch (TimeoutException | CancellationException e) {
                                x7.a_2.f("BillingClient",
                                        new StringBuilder(String.valueOf(skuNames).length() + 68)
                                        .append("Time out while launching billing flow: ; for sku: ").append(skuNames)
                                        .append("; try to reconnect").toString());
                                result = n2.n_2.m;
                                break failed;
                            } catch (Exception e) {
                                x7.a_2.f("BillingClient",
                                        new StringBuilder(String.valueOf(skuNames).length() + 69)
                                        .append("Exception while launching billing flow: ; for sku: ").append(skuNames)
                                        .append("; try to reconnect").toString());
                                // Any other exception leaves through disconnected, so it gets the
                                // same result, n2.n_2.l, as a client that is not ready.
                                break disconnected;
                            }
                            BillingResult okResult = n2.n_2.k;
                            // A launched flow reports nothing here; only the failure paths call
                            // clientImpl.d.
                            return;
                        }
                    }
                    result = n2.n_2.l;
                }
                clientImpl.d(result);
            } else {
                Toast.makeText(getActivity(), "Unable to connect to network. Please try again.", Toast.LENGTH_LONG).show();
            }
        }
        else if (v.getId() == R.id.restoreBtn) {
            // The static flag can already be set by a purchase in this process, and restoring is
            // then refused with a toast.
            if (BillingManager.enabled) {
                Toast.makeText(getActivity(), "Your subscription is already active.", Toast.LENGTH_LONG).show();
            } else {
                if (billing.isReady()) {
                    View loadingView = getLayoutInflater().inflate(R.layout.dialog_load, null);
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(loadingView);
                    // The loading dialog cannot be dismissed by back or an outside tap. It stays
                    // until one of the two verification callbacks dismisses it.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    if (dialog.getWindow() != null)
                        dialog.getWindow().setBackgroundDrawable(
                                new ColorDrawable(Color.TRANSPARENT));
                    TextView logoutTxt1 = dialog.findViewById(R.id.textView6);
                    logoutTxt1.setText("Restoring...");
                    dialog.show();
                    // Each callback posts to the UI thread before touching the dialog or showing a
                    // toast, since the shown code does not fix which thread restorePurchases calls
                    // back on.
                    billing.restorePurchases(new BillingManager.PurchaseVerifyCallback() {
                        @Override
                        public void onVerified(boolean isPro) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                    // A verified pro result runs showSubscriptionActive, which
                                    // sets the static flag and updates this sheet's button. A
                                    // non-pro result gets the same toast as a verification error.
                                    if (isPro) {
                                        showSubscriptionActive(ShopBottomSheet.this);
                                    } else {
                                        Toast.makeText(getActivity(), "Unable to restore. Please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onVerifyError(BillingManager.PurchaseResult purchaseResult) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                    Toast.makeText(getActivity(), "Unable to restore. Please try again.", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    });
                } else {
                    Toast.makeText(getActivity(), "Unable to connect to network. Please try again.", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Builds a dialog that cannot be cancelled, so only its two buttons close it. The positive
     * button's listener receives the same sheet, title, message and button text, and the show
     * listener receives the sheet and the dialog for styling the buttons.
     */
    public static void showConfirmDialog(final ShopBottomSheet sheet, String title, String msg, String buttonTitle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(sheet.getActivity());

        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setCancelable(false);

        builder.setPositiveButton(
                buttonTitle,
                new VerifyClickListener(sheet, title, msg, buttonTitle));
        builder.setNegativeButton(
                "Cancel",
                new CloseClickListener(sheet));

        AlertDialog alert11 = builder.create();
        alert11.setOnShowListener(new ButtonColorsListener(sheet, alert11));
        alert11.show();
    }

    public static void showSubscriptionActive(ShopBottomSheet sheet) {

        // The static flag is set first, so later sheets and the restore button see the
        // subscription as active even if the dialog below is never confirmed.
        BillingManager.enabled = true;
        sheet.buyButton.setEnabled(false);
        sheet.buyButton.setBackgroundColor(Color.GRAY);
        sheet.buyButton.setText("Subscription is Active");
        sheet.loadingAnimation.pauseAnimation();

        AlertDialog.Builder builder = new AlertDialog.Builder(sheet.getActivity());

        builder.setTitle("Subscription is Active!");
        builder.setMessage("Thank you for buying our subscription and supporting our work. "+
                "You will need to restart this app in order to remove all the ads. "+
                "Please note that subscription will be automatically renewed. "+
                "You can manage your subscription from your Play Store account. "+
                "For any queries, please contact us at support@contact.example");
        // With cancel disabled, the OK button and its DismissClickListener are the only way out of
        // this dialog.
        builder.setCancelable(false);

        builder.setPositiveButton(
                "OK",
                new DismissClickListener(sheet));

        AlertDialog alert11 = builder.create();
        alert11.setOnShowListener(new PositiveButtonColorListener(sheet, alert11));
        alert11.show();
    }

}
