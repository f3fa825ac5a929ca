/*
 * Click handler for a history row's remove button. Each bound row gets its own instance holding
 * that row's username and the adapter. A click opens a non-cancelable confirm dialog whose Delete
 * button hands this instance to ConfirmRemoveListener, which does the removal.
 */
package com.renritix.tiklive;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;

public class RemoveUsernameListener implements View.OnClickListener {
    public final String username;
    public final MainActivity.SearchHistoryAdapter adapter;
    public RemoveUsernameListener(MainActivity.SearchHistoryAdapter adapter, String username) {
        this.adapter = adapter;
        this.username = username;
    }
    @Override
    public void onClick(View view) {
        // The dialog is built on the adapter's context, the same context ConfirmRemoveListener
        // later casts to MainActivity.
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.getContext());
        builder.setTitle("Delete");
        builder.setCancelable(false);
        builder.setMessage("Are you sure you want to delete this username: @" + username + "?");
        builder.setPositiveButton("Delete", new ConfirmRemoveListener(this));
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss(); // Dismiss the dialog
            }
        });
        AlertDialog alert = builder.create();
        // Both button colors are set in onShow because the buttons can only be looked up once the
        // dialog is showing.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface localDialog) {
                Button positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setTextColor(Color.BLACK);
                Button negativeButton = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
                negativeButton.setTextColor(Color.BLACK);
            }
        });
        alert.show();
    }
}
