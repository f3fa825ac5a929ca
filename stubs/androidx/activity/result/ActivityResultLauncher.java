// Stand-in for AndroidX's ActivityResultLauncher (androidx.activity.result), written for this build.
package androidx.activity.result;

import android.os.Bundle;

public abstract class ActivityResultLauncher<I> {
    public abstract void launch(I input, Bundle options);

    public void launch(I input) { launch(input, null); }
}
