// Stand-in for Material's BottomSheetDialogFragment (com.google.android.material.bottomsheet), written for this build: its dialog is a bottom sheet (a_2).
package com.google.android.material.bottomsheet;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class BottomSheetDialogFragment extends DialogFragment {
    @Override
    public Dialog u0(Bundle savedInstanceState) { return new a_2(getContext(), getTheme()); }
}
