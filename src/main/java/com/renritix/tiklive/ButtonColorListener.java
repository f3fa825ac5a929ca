/*
 * Recolors the held alert dialog's positive and negative buttons black once the dialog is showing,
 * since the buttons are only in place after show.
 */
package com.renritix.tiklive;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;

public class ButtonColorListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;
    public ButtonColorListener(PreviewActivity.FileDownloadTask task,AlertDialog dialog) {this.dialog = dialog;}
    @Override
    public void onShow(DialogInterface dialogInterface) {
        // Both buttons must be set on the dialog first shown for them to be non-null here.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
    }
}
