// Stand-in for Play Core's Task under its obfuscated name (m9.k_2), written for this build: a finished task.
package m9;

import com.google.android.play.core.tasks.OnSuccessListener;

import java.util.concurrent.Executor;

public class k_2<T> {
    public final T result;

    public k_2(T result) {
        this.result = result;
    }

    // addOnSuccessListener(executor, listener)
    public k_2<T> a(Executor executor, OnSuccessListener<? super T> listener) {
        executor.execute(() -> listener.onSuccess(result));
        return this;
    }
}
