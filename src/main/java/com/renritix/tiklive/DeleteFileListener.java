/*
 * On a dialog click, removes the destination a download task wrote to. When overwrite is set it
 * deletes a content Uri through the document provider; otherwise it deletes a plain File.
 */
package com.renritix.tiklive;

import android.content.DialogInterface;
import android.net.Uri;
import android.provider.DocumentsContract;

import java.io.FileNotFoundException;

public class DeleteFileListener implements DialogInterface.OnClickListener {
    public final PreviewActivity.FileDownloadTask task;
    public DeleteFileListener(PreviewActivity.FileDownloadTask task) { this.task = task;}
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if(task.overwrite){
            MediaSaver mediaSaver = task.owner.mediaSaver;
            Uri destUri = task.destUri;
            try {
                // A FileNotFoundException from the provider is printed and swallowed; the dialog
                // is already dismissed either way.
                DocumentsContract.deleteDocument(mediaSaver.activity.getContentResolver(), destUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }else{
            // The exists check makes a missing file a silent no-op.
            if(task.destFile.exists()) task.destFile.delete();
        }
    }
}
