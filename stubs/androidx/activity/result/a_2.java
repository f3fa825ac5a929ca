// Stand-in for AndroidX's ActivityResult under its obfuscated name (androidx.activity.result.a_2), written for this build: k = result code, l = data.
package androidx.activity.result;

import android.content.Intent;

public class a_2 extends ActivityResult {
    public final int k;
    public final Intent l;

    public a_2(int resultCode, Intent data) {
        k = resultCode;
        l = data;
    }
}
