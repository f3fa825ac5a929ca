/*
 * Inflates the share sheet layout and wires its two buttons. The gallery button starts
 * GalleryActivity and closes the sheet; the share button hands a plain-text download message to
 * the system chooser and leaves the sheet open.
 */
package app.preview;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.renritix.tiklive.GalleryActivity;
import com.renritix.tiklive.R;

/**
 * Sheet shown after a successful save: opens the app's gallery or shares the app.
 */
public class ShareSheetFragment extends BottomSheetDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.share_sheet, container, false);
        v.findViewById(R.id.galleryBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sheet is dismissed right after the gallery is started, so backing out of the
                // gallery returns to the screen beneath rather than to this sheet.
                startActivity(new Intent(getContext(), GalleryActivity.class));
                dismiss();
            }
        });
        v.findViewById(R.id.shareBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, "Download this app: https://play.google.com/store/apps/details?id=com.renritix.tiklive");
                // createChooser shows the picker titled Share even when an app is set as the
                // default for text; the sheet stays open afterwards.
                startActivity(Intent.createChooser(intent, "Share"));
            }
        });
        return v;
    }
}
