// Stand-in for AndroidX's DialogFragment (androidx.fragment.app), written for this build: the fragment's view is shown
// in an android.app.Dialog; dismissing either one removes the fragment.
package androidx.fragment.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;

public class DialogFragment extends Fragment implements DialogInterface.OnDismissListener {
    public static final int STYLE_NO_TITLE = 1, STYLE_NO_FRAME = 2;
    // r0 = dismissed, s0 = shown by show()
    public boolean r0 = true;
    public boolean s0;
    int style, theme;
    Dialog dialog;

    public void setStyle(int style, int theme) {
        this.style = style;
        if (style == STYLE_NO_FRAME) this.theme = android.R.style.Theme_Panel;
        if (theme != 0) this.theme = theme;
    }
    public int getTheme() { return theme; }

    public Dialog onCreateDialog(Bundle savedInstanceState) { return new Dialog(getContext(), getTheme()); }
    public Dialog getDialog() { return dialog; }

    public void show(FragmentManager manager, String tag) {
        r0 = false;
        s0 = true;
        manager.beginTransaction().add(this, tag).commit();
    }

    public void dismiss() {
        if (r0) return;
        r0 = true;
        s0 = false;
        if (dialog != null) dialog.dismiss();
        // The fragment is removed at once here; AndroidX commits a removal transaction that runs
        // later.
        if (manager != null) manager.remove(this);
    }

    @Override
    public void onDismiss(DialogInterface d) { dismiss(); }

    @Override
    LayoutInflater onGetLayoutInflater() {
        // The saved state passed in is always null here, as nothing is saved or restored.
        dialog = onCreateDialog(null);
        if (style == STYLE_NO_TITLE || style == STYLE_NO_FRAME) dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return LayoutInflater.from(dialog.getContext());
    }

    @Override
    void performStart() {
        super.performStart();
        if (view != null) dialog.setContentView(view);
        dialog.setOwnerActivity(host);
        dialog.setOnDismissListener(this);
        dialog.show();
    }

    @Override
    void performDestroy() {
        r0 = true;
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        super.performDestroy();
        dialog = null;
    }
}
