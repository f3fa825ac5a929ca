// Stand-in for AndroidX's ActivityResultCallback under its obfuscated name (androidx.activity.result.b_2), written for this build.
package androidx.activity.result;

public interface b_2 extends ActivityResultCallback<Object> {
    void a(Object result);

    default void onActivityResult(Object result) { a(result); }
}
