// Stand-in for AndroidX's ActionMode (androidx.appcompat.view), written for this build: wraps the platform action mode.
package androidx.appcompat.view;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

/**
 * Concrete here, unlike AndroidX's abstract ActionMode; each call forwards to mode.
 */
public class ActionMode {
    public interface Callback {
        boolean onCreateActionMode(ActionMode mode, Menu menu);
        boolean onPrepareActionMode(ActionMode mode, Menu menu);
        boolean onActionItemClicked(ActionMode mode, MenuItem item);
        void onDestroyActionMode(ActionMode mode);
    }

    public android.view.ActionMode mode;

    public Menu getMenu() { return mode.getMenu(); }
    public MenuInflater getMenuInflater() { return mode.getMenuInflater(); }
    public void setTitle(CharSequence title) { mode.setTitle(title); }
    public void finish() { mode.finish(); }
}
