// Stand-in for AndroidX's ActivityResultCallback (androidx.activity.result), written for this build.
package androidx.activity.result;

public interface ActivityResultCallback<O> {
    void onActivityResult(O result);
}
