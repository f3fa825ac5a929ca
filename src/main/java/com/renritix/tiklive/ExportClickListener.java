package com.renritix.tiklive;

import android.content.DialogInterface;
import android.os.Environment;
import android.widget.Toast;

/**
 * Export button of GalleryFragment's size confirmation: exports the selection when the storage
 * has room for its total size.
 */
public final class ExportClickListener implements DialogInterface.OnClickListener {

    public final GalleryFragment fragment;
    public final long size;

    public ExportClickListener(GalleryFragment fragment, long size) {
        this.fragment = fragment;
        this.size = size;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (Environment.getExternalStorageDirectory().getUsableSpace() < size) {
            Toast.makeText(fragment.getActivity(), "Not enough storage space", Toast.LENGTH_SHORT).show();
            return;
        }
        fragment.new ExportTask().execute();
    }
}
