// Stand-in for Material's Chip (com.google.android.material.chip), written for this build: a checkable RadioButton in a ChipGroup.
package com.google.android.material.chip;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class Chip extends RadioButton {
    public Chip(Context context, AttributeSet attrs) { super(context, attrs); }
}
