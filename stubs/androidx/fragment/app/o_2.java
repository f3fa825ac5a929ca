// Stand-in for AndroidX's Fragment registry provider (obfuscated androidx.fragment.app.o_2), written for this build: gives the host activity's result registry.
package androidx.fragment.app;

import androidx.activity.result.ActivityResultRegistry;

public class o_2 {
    public final Fragment fragment;

    public o_2(Fragment fragment) { this.fragment = fragment; }

    public ActivityResultRegistry a() { return fragment.getActivity().getActivityResultRegistry(); }
}
