package util;

import android.content.DialogInterface;

// Cancel button of the gallery's delete confirmation.
public final class DeleteCancelListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
