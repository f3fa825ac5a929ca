package app.preview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;

import com.renritix.tiklive.ShopBottomSheet;

/**
 * Recolours both buttons of a shop dialog once it is showing.
 */
public class ButtonColorsListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;
    public ButtonColorsListener(ShopBottomSheet sheet, AlertDialog dialog) {this.dialog = dialog;}
    @Override
    public void onShow(DialogInterface dialogInterface) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
    }
}
