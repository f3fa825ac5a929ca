// Stand-in for AndroidX's FragmentTransaction (androidx.fragment.app), written for this build: made by
// FragmentManager.beginTransaction(); commit() runs its adds at once.
package androidx.fragment.app;

import java.util.ArrayList;

public class FragmentTransaction {
    private final FragmentManager manager;
    private final ArrayList<Object[]> ops = new ArrayList<>();
    private boolean committed;

    FragmentTransaction(FragmentManager manager) { this.manager = manager; }

    // A fragment with no view container (a dialog fragment)
    public FragmentTransaction add(Fragment fragment, String tag) { return add(0, fragment, tag); }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        ops.add(new Object[]{containerViewId, fragment, tag});
        return this;
    }

    public int commit() {
        if (committed) throw new IllegalStateException("commit already called");
        committed = true;
        for (Object[] op : ops) manager.add((Fragment) op[1], (Integer) op[0], (String) op[2]);
        return -1;
    }
}
