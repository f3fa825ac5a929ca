/*
 * Handles the reply of a version check. It parses the JSON, and when "version" is above 4 it shows
 * an update dialog that back and outside taps cannot close. The Update button asks the activity's
 * appComponent for update info and passes the result to a listener on the main thread.
 * "forceUpdate" removes Cancel, leaving Update as the only way out. Parse errors, failures and
 * network errors all leave the user with no dialog.
 */
package com.renritix.tiklive;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.Toast;

import com.google.android.play.core.tasks.Task;
import com.google.android.play.core.tasks.TaskExecutors;

import org.json.JSONObject;

public class UpdateCheckCallback implements ApiClient.ApiCallback {
    public final MainActivity activity;
    public UpdateCheckCallback(MainActivity activity) { this.activity = activity;}
    @Override
    public void onSuccess(String result) {
        try{
            JSONObject obj = new JSONObject(result);
            // optInt gives 0 when "version" is absent, so a reply without it never shows the
            // dialog; optBoolean likewise defaults to false, so Cancel is offered.
            int version = obj.optInt("version");
            boolean force = obj.optBoolean("forceUpdate");
            // For example, {"version":5,"forceUpdate":true} shows the dialog with only Update,
            // while {"version":4} shows nothing.
            if(version > 4){
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Update");
                builder.setMessage("New app update is available. Please update this app now to continue");
                // Not cancelable, so with forceUpdate the dialog can only be closed through
                // Update.
                builder.setCancelable(false);
                builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Toast.makeText(activity,"Please wait, connecting to Google Play...",Toast.LENGTH_SHORT).show();
                        Task updateTask = activity.appComponent.getAppUpdateInfo();
                        // The success listener is posted to the main thread, so it can show update
                        // UI directly.
                        updateTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, new v4.ImmediateUpdateListener(activity));
                    }
                });
                if(!force){
                    // A null listener still closes the dialog when Cancel is tapped.
                    builder.setNegativeButton("Cancel",null);
                }
                AlertDialog dialog = builder.create();
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                    }
                });
                dialog.show();
            }
        }catch (Exception e){}
    }
    @Override
    public void onFailure(String message) {

    }

    @Override
    public void onNetworkError() {

    }
}
