// Stand-in for AndroidX's ActivityResultRegistry (androidx.activity.result), written for this build: launches through
// Activity.startActivityForResult and hands the activity's results to the registered callbacks.
package androidx.activity.result;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.activity.result.contract.ActivityResultContract;

public class ActivityResultRegistry {
    private final Activity activity;
    private final SparseArray<Object[]> entries = new SparseArray<>();
    private int nextCode = 0xA000;

    public ActivityResultRegistry(Activity activity) { this.activity = activity; }

    /**
     * Takes no String key and numbers request codes one after another from a fixed start, unlike
     * AndroidX, whose register needs a key.
     */
    public <I, O> ActivityResultLauncher<I> register(ActivityResultContract<I, O> contract, ActivityResultCallback<? super O> callback) {
        int code = nextCode++;
        entries.put(code, new Object[]{contract, callback});
        return new ActivityResultLauncher<I>() {
            @Override
            public void launch(I input, Bundle options) {
                activity.startActivityForResult(contract.createIntent(activity, input), code, options);
            }
        };
    }

    @SuppressWarnings("unchecked")
    public boolean dispatchResult(int requestCode, int resultCode, Intent data) {
        Object[] entry = entries.get(requestCode);
        if (entry == null) return false;
        Object output = ((ActivityResultContract<?, ?>) entry[0]).parseResult(resultCode, data);
        ((ActivityResultCallback<Object>) entry[1]).onActivityResult(output);
        return true;
    }
}
