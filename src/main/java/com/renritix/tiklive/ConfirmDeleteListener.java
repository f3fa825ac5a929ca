/*
 * Carries out a confirmed delete from the gallery sheet: removes the file on the sheet's current
 * page, refreshes the host, and closes the sheet.
 */
package com.renritix.tiklive;

import android.content.DialogInterface;

import java.io.File;

public class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    public final DeleteClickListener owner;
    public ConfirmDeleteListener(DeleteClickListener owner) { this.owner = owner;}
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The path is the owner's list entry at the sheet's selectedPosition, which is the page
        // where scrolling last settled, so the file shown in the title is the one deleted.
        File toDelete = new File((String) owner.files.get(owner.sheet.selectedPosition));
        // When the file is already gone, nothing is refreshed and the sheet stays open.
        if(toDelete.exists()){
            toDelete.delete();
            // A GalleryActivity host reloads its file list after the delete; a GalleryFragment
            // host is told through the sheet's listener.
            GalleryActivity activity = owner.sheet.getActivity() instanceof GalleryActivity ? (GalleryActivity) owner.sheet.getActivity() : null;
            if(activity != null){
                activity.new LoadFilesTask(activity).execute(new Void[0]);
            }
            if(owner.sheet.listener != null) owner.sheet.listener.onDeleted();
            owner.sheet.dismiss();
        }
    }
}
