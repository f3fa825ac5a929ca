/*
 * Dialog button handler that checks the user's subscription again. When billing is connected, it
 * dismisses the dialog, shows a blocking "Verifying..." progress dialog and calls
 * restorePurchases. Each verdict is handled on the UI thread: the progress dialog is dismissed,
 * and either the active subscription is shown or a confirm dialog opens again with the same title,
 * message and button so the user can retry.
 */
package com.renritix.tiklive;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

public class VerifyClickListener implements DialogInterface.OnClickListener {
    public final ShopBottomSheet fragment;
    public final String title, message, buttonText;

    public VerifyClickListener(ShopBottomSheet fragment, String title, String message, String buttonText) {
        this.fragment = fragment;
        this.title = title;
        this.message = message;
        this.buttonText = buttonText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Without a ready billing connection nothing is queried and only a toast is shown.
        if (fragment.billing.isReady()) {

            dialog.dismiss();
            View dialogView = fragment.getLayoutInflater().inflate(R.layout.dialog_load, null);
            final Dialog progressDialog = new Dialog(fragment.getActivity());
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(dialogView);
            // It can't be cancelled by the user, so it stays until a verify callback dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            if(progressDialog.getWindow() != null)
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView textView = progressDialog.findViewById(R.id.textView6);
            textView.setText("Verifying...");
            progressDialog.show();
            // restorePurchases can call back once per owned purchase, so each of several results
            // dismisses the dialog and opens its own follow-up.
            fragment.billing.restorePurchases(new BillingManager.PurchaseVerifyCallback() {
                @Override
                public void onVerified(boolean valid) {

                    // The callback thread is not known here, so the dialogs are touched only after
                    // moving to the UI thread.
                    fragment.getActivity().runOnUiThread(() -> {
                        progressDialog.dismiss();
                        if (valid) {
                            ShopBottomSheet.showSubscriptionActive(fragment);
                        } else {
                            ShopBottomSheet.showConfirmDialog(fragment, title, message, buttonText);
                        }
                    });

                }

                @Override
                public void onVerifyError(BillingManager.PurchaseResult result) {

                    fragment.getActivity().runOnUiThread(() -> {
                        progressDialog.dismiss();
                        ShopBottomSheet.showConfirmDialog(fragment, title, message, buttonText);
                    });

                }
            });
        } else {
            Toast.makeText(fragment.getActivity(), "Unable to connect. Please try again", Toast.LENGTH_LONG).show();
        }
    }
}
