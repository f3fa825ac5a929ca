/*
 * Retries a failed download by starting a new FileDownloadTask on the owning activity for the same
 * URL, mode and destination: a Uri when overwrite is set, otherwise a File.
 */
package com.renritix.tiklive;

import android.content.DialogInterface;

public class RetryExportListener implements DialogInterface.OnClickListener {
    public final PreviewActivity.FileDownloadTask task;
    public RetryExportListener(PreviewActivity.FileDownloadTask task) { this.task = task;}
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // A fresh task is built because an AsyncTask can execute only once, so the failed one
        // cannot be restarted.
        if(task.overwrite){
            task.owner.new FileDownloadTask(task.destUri,task.overwrite).execute(task.currentUrl);
        }else{
            task.owner.new FileDownloadTask(task.destFile,task.overwrite).execute(task.currentUrl);
        }
    }
}
