package app.preview;

import android.app.AlertDialog;

import com.renritix.tiklive.ButtonColorListener;
import com.renritix.tiklive.ShopBottomSheet;

/**
 * The shop sheet's name for ButtonColorListener: recolours both buttons of a shop dialog once it
 * is showing.
 */
public class ButtonColorsListener extends ButtonColorListener {
    public ButtonColorsListener(ShopBottomSheet sheet, AlertDialog dialog) {super(null, dialog);}
}
