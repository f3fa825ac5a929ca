/*
 * Lets the user choose where to save a file through the system create-document picker and hands
 * the chosen URI back. startSave remembers a path and launches the picker with request code 43.
 * The activity must route its results to handleActivityResult, which pairs the returned URI with
 * that path.
 */
package com.renritix.tiklive;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;

public class MediaSaver {
    public final Activity activity;
    /**
     * Set by startSave and never cleared, so a later code-43 result reuses the last value.
     */
    public String pendingPath;

    public interface ResultListener {
        void onSaveResult(Uri uri, String path);
    }

    public MediaSaver(Activity activity) {
        this.activity = activity;
    }

    public void startSave(String mimeType, File file, String pathCopy) {
        this.pendingPath = pathCopy;
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_TITLE, file.getName());
        this.activity.startActivityForResult(intent, 43);
    }

    // Request code 43 is the create-document request started by startSave.
    public void handleActivityResult(int requestCode, int resultCode, Intent data, ResultListener listener) {
        Uri uri = null;

        if (requestCode != 43) {
            // Code 87 results deliver only the URI with a null path, and a failed or cancelled 87
            // request is ignored without a toast.
            if (requestCode == 87) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    uri = data.getData();
                    listener.onSaveResult(uri, null);
                }
            }
        } else {
            if (resultCode != Activity.RESULT_OK || data == null) {
                Toast.makeText(this.activity, "Unable to save this file! Please try again.", Toast.LENGTH_SHORT).show();
            } else {
                uri = data.getData();
                listener.onSaveResult(uri, this.pendingPath);
            }
        }
    }
}
