// Stand-in for AndroidX's AppCompatDelegate (androidx.appcompat.app), written for this build: the toolbar becomes the
// platform action bar; action modes are the platform's, wrapped.
package androidx.appcompat.app;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;

public class AppCompatDelegate {
    private final Activity activity;

    public AppCompatDelegate(Activity activity) { this.activity = activity; }

    public void setSupportActionBar(Toolbar toolbar) { activity.setActionBar(toolbar); }

    public ActionMode startSupportActionMode(ActionMode.Callback callback) {
        ActionMode mode = new ActionMode();
        // Uses the platform's Activity.startActionMode, unlike AppCompat, which shows an action
        // mode bar of its own.
        mode.mode = activity.startActionMode(new android.view.ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(android.view.ActionMode m, Menu menu) { mode.mode = m; return callback.onCreateActionMode(mode, menu); }
            @Override
            public boolean onPrepareActionMode(android.view.ActionMode m, Menu menu) { return callback.onPrepareActionMode(mode, menu); }
            @Override
            public boolean onActionItemClicked(android.view.ActionMode m, MenuItem item) { return callback.onActionItemClicked(mode, item); }
            @Override
            public void onDestroyActionMode(android.view.ActionMode m) { callback.onDestroyActionMode(mode); }
        });
        return mode.mode == null ? null : mode;
    }
}
