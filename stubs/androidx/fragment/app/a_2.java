// Stand-in for AndroidX's BackStackRecord, a fragment transaction (obfuscated androidx.fragment.app.a_2), written for this build.
package androidx.fragment.app;

import java.util.ArrayList;

public class a_2 {
    public final FragmentManager manager;
    private final ArrayList<Object[]> ops = new ArrayList<>();
    private boolean committed;

    public a_2(FragmentManager manager) { this.manager = manager; }

    // doAddOp (opcmd 1 = add, the one the code uses)
    public void e(int containerViewId, Fragment fragment, String tag, int opcmd) {
        ops.add(new Object[]{containerViewId, fragment, tag});
    }

    // commit: runs the operations now
    public int d(boolean allowStateLoss) {
        if (committed) throw new IllegalStateException("commit already called");
        committed = true;
        for (Object[] op : ops) manager.add((Fragment) op[1], (Integer) op[0], (String) op[2]);
        return -1;
    }
}
