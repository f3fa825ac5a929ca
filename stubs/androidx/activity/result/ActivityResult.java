// Stand-in for AndroidX's ActivityResult (androidx.activity.result), written for this build: the code reads a result
// through its obfuscated name a_2 (k = result code, l = data).
package androidx.activity.result;

public class ActivityResult {
}
