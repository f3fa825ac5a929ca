// Stand-in for Material's BottomSheetDialogFragment under its obfuscated name (com.google.android.material.bottomsheet.b_2), written for this build.
package com.google.android.material.bottomsheet;

public class b_2 extends BottomSheetDialogFragment {
}
