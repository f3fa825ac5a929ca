package app.preview;

import android.content.DialogInterface;

import com.renritix.tiklive.ShopBottomSheet;

/**
 * Cancel in a shop dialog: closes the dialog, the sheet stays open.
 */
public class CloseClickListener implements DialogInterface.OnClickListener {
    public CloseClickListener(ShopBottomSheet sheet) {}
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
