/*
 * Handles the Delete button of the username-removal dialog. It takes the username and adapter from
 * the RemoveUsernameListener that built the dialog, drops that name from MainActivity's history
 * list, writes the remaining names to the store and binds a new adapter to the search input.
 */
package com.renritix.tiklive;

import android.content.DialogInterface;

import java.util.HashSet;
import java.util.Set;

public class ConfirmRemoveListener implements DialogInterface.OnClickListener {
    public final RemoveUsernameListener listener;
    public ConfirmRemoveListener(RemoveUsernameListener listener) {
        this.listener = listener;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss(); // Dismiss the dialog
        // The adapter is always created with the activity as its context
        MainActivity activity = (MainActivity) listener.adapter.getContext();
        // A name that is already gone leaves the list, the store and the adapter untouched.
        if (activity.searchHistory.contains(listener.username)) {
            activity.searchHistory.remove(listener.username);
            Set<String> localSet = new HashSet<>(activity.searchHistory);
            activity.historyStore.setFavorites(localSet);
            activity.searchHistory.clear();
            // The list is refilled from whatever the store returns, so its order follows that set
            // and not the previous list.
            if (activity.historyStore.getFavorites() != null) activity.searchHistory.addAll(activity.historyStore.getFavorites());
            activity.historyAdapter = activity.new SearchHistoryAdapter(activity,
                    activity.searchHistory);
            activity.searchInput.setAdapter(activity.historyAdapter);
        }
    }
}
