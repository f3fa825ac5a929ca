// Stand-in for Play Core's app-update module under its obfuscated name (d9.i_2), written for this build.
package d9;

import android.content.Context;

public class i_2 {
    public final Context context;

    public i_2(Context context, int flags) {
        this.context = context;
    }
}
