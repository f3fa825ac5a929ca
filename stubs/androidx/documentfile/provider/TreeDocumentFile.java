// Stand-in for AndroidX's TreeDocumentFile (androidx.documentfile.provider, package-private as there), written for this
// build: a document in a picked tree.
package androidx.documentfile.provider;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

class TreeDocumentFile extends DocumentFile {
    private final Context context;
    private final Uri uri;

    TreeDocumentFile(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    @Override
    public DocumentFile createFile(String mimeType, String displayName) {
        try {
            Uri created = DocumentsContract.createDocument(context.getContentResolver(), uri, mimeType, displayName);
            return created == null ? null : new TreeDocumentFile(context, created);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Uri getUri() { return uri; }
}
