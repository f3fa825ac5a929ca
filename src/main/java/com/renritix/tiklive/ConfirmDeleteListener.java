package com.renritix.tiklive;

import android.content.DialogInterface;

import java.io.File;

public class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    public final DeleteClickListener owner;
    public ConfirmDeleteListener(DeleteClickListener owner) { this.owner = owner;}
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The path is taken from the sheet's selectedPosition at confirm time.
        File toDelete = new File((String) owner.files.get(owner.sheet.selectedPosition));
        // If the file is already gone, nothing happens.
        if(toDelete.exists()){
            toDelete.delete();
            // The cast assumes the host is a GalleryActivity. Its file list is reloaded after the
            // delete.
            GalleryActivity activity = (GalleryActivity) owner.sheet.m();
            if(activity != null){
                activity.new LoadFilesTask(activity).execute(new Void[0]);
            }
            owner.sheet.z0();
        }
    }
}
