// Stand-in for Material's BottomSheetDialog (com.google.android.material.bottomsheet), written for this build:
// an android.app.Dialog filling the window that shows its content in a FrameLayout (id design_bottom_sheet) at the
// bottom, with a BottomSheetBehavior; a tap above the sheet cancels it.
package com.google.android.material.bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BottomSheetDialog extends Dialog {
    public BottomSheetDialog(Context context, int theme) { super(context, theme); }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, new FrameLayout(getContext()), false));
    }

    @Override
    public void setContentView(View view) {
        Context c = getContext();
        FrameLayout root = new FrameLayout(c);
        FrameLayout sheet = new FrameLayout(c);
        sheet.setId(c.getResources().getIdentifier("design_bottom_sheet", "id", c.getPackageName()));
        sheet.setClickable(true);
        sheet.addView(view);
        BottomSheetBehavior.SheetParams params = new BottomSheetBehavior.SheetParams(Gravity.BOTTOM);
        params.behavior = new BottomSheetBehavior<>();
        root.addView(sheet, params);
        root.setOnClickListener(v -> cancel());
        super.setContentView(root);
        if (getWindow() != null) getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
