// Stand-in for AndroidX's TreeDocumentFile (obfuscated t0.b_2), written for this build: a document in a picked tree,
// handled through DocumentsContract; b = its document Uri.
package t0;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

public class b_2 extends a_2 {
    public final Context context;
    public final Uri b;

    public b_2(a_2 parent, Context context, Uri uri) {
        super(parent);
        this.context = context;
        b = uri;
    }

    @Override
    public a_2 a(String mimeType, String displayName) {
        try {
            Uri created = DocumentsContract.createDocument(context.getContentResolver(), b, mimeType, displayName);
            return created == null ? null : new b_2(this, context, created);
        } catch (Exception e) {
            return null;
        }
    }
}
