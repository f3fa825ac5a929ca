// Stand-in for AndroidX's Fragment pre-attach listener (obfuscated androidx.fragment.app.p_2), written for this build: registers a result launcher with the host.
package androidx.fragment.app;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContract;

import java.util.concurrent.atomic.AtomicReference;

public class p_2 {
    public final Fragment fragment;
    public final o_2 registryProvider;
    public final AtomicReference ref;
    public final ActivityResultContract contract;
    public final ActivityResultCallback callback;

    public p_2(Fragment fragment, o_2 registryProvider, AtomicReference ref, ActivityResultContract contract, ActivityResultCallback callback) {
        this.fragment = fragment;
        this.registryProvider = registryProvider;
        this.ref = ref;
        this.contract = contract;
        this.callback = callback;
    }

    @SuppressWarnings("unchecked")
    public void a() { ref.set(registryProvider.a().register(contract, callback)); }
}
