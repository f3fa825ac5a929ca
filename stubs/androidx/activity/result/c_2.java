// Stand-in for AndroidX's ActivityResultLauncher under its obfuscated name (androidx.activity.result.c_2), written for this build.
package androidx.activity.result;

import android.os.Bundle;

public abstract class c_2<I> extends ActivityResultLauncher<I> {
    public void a(I input, Bundle options) { launch(input, options); }
}
