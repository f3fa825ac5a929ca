// Stand-in for AndroidX's Fragment result launcher (obfuscated androidx.fragment.app.q_2), written for this build: hands launches to the registered launcher.
package androidx.fragment.app;

import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;

import java.util.concurrent.atomic.AtomicReference;

public class q_2<I> extends ActivityResultLauncher<I> {
    public final Fragment fragment;
    public final AtomicReference<ActivityResultLauncher<I>> ref;
    public final ActivityResultContract<I, ?> contract;

    public q_2(Fragment fragment, AtomicReference<ActivityResultLauncher<I>> ref, ActivityResultContract<I, ?> contract) {
        this.fragment = fragment;
        this.ref = ref;
        this.contract = contract;
    }

    @Override
    public void launch(I input, Bundle options) {
        ActivityResultLauncher<I> launcher = ref.get();
        if (launcher == null) throw new IllegalStateException("Operation cannot be started before fragment is in created state");
        launcher.launch(input, options);
    }
}
