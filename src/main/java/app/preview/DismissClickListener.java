package app.preview;

import android.content.DialogInterface;

import com.renritix.tiklive.ShopBottomSheet;

/**
 * OK in the "Subscription is Active!" dialog: closes the dialog.
 */
public class DismissClickListener implements DialogInterface.OnClickListener {
    public DismissClickListener(ShopBottomSheet sheet) {}
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
