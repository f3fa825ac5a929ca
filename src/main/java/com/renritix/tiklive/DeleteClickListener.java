/*
 * Serves two delete flows, and which fields are usable depends on the constructor. Built with a
 * sheet and its file list, a view click opens a confirmation dialog whose Delete button hands off
 * to ConfirmDeleteListener. Built with a GalleryFragment, it is itself the confirmation dialog's
 * click listener and starts the fragment's delete task.
 */
package com.renritix.tiklive;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;

import java.util.ArrayList;

public class DeleteClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
    public final GalleryBottomSheet sheet;
    public final ArrayList files;
    public GalleryFragment fragment;
    public DeleteClickListener(GalleryBottomSheet sheet, ArrayList files) { this.sheet = sheet;this.files = files;}
    // GalleryFragment's delete confirmation: deletes the fragment's selected files.
    public DeleteClickListener(GalleryFragment fragment) { this(null, null); this.fragment = fragment; }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.new DeleteTask().execute();
    }
    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(sheet.getActivity());
        builder.setTitle("Delete");
        builder.setMessage("Are you sure you want to delete? This action cannot be reversed.");
        // ConfirmDeleteListener reads this listener's sheet and files when Delete is tapped, not
        // now.
        builder.setPositiveButton("Delete", new ConfirmDeleteListener(this));
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) { dialog.dismiss(); }
        });
        AlertDialog dialog = builder.create();
        // The button colors are set in the show callback because the dialog's buttons are only
        // available once it is shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
            }
        });
        dialog.show();
    }
}
