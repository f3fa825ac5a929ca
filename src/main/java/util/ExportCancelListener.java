package util;

import android.content.DialogInterface;

// Cancel button of the gallery's export confirmation.
public final class ExportCancelListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
