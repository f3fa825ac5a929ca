// Stand-in for AndroidX's ActivityResultContracts.StartActivityForResult (obfuscated d.c_2), written for this build:
// the input Intent is started as is; the result comes back as an ActivityResult (a_2).
package d;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.a_2;
import androidx.activity.result.contract.ActivityResultContract;

public class c_2 extends ActivityResultContract<Intent, ActivityResult> {
    @Override
    public Intent createIntent(Context context, Intent input) { return input; }

    @Override
    public ActivityResult parseResult(int resultCode, Intent intent) { return new a_2(resultCode, intent); }
}
