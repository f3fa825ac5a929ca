// Stand-in for Material's ChipGroup (com.google.android.material.chip), written for this build: a RadioGroup of Chips (single selection).
package com.google.android.material.chip;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

public class ChipGroup extends RadioGroup {
    public interface OnCheckedChangeListener {
        void onCheckedChanged(ChipGroup group, int checkedId);
    }

    public ChipGroup(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        super.setOnCheckedChangeListener(listener == null ? null : (group, checkedId) -> listener.onCheckedChanged(this, checkedId));
    }
}
