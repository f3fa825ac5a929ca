// Stand-in for AndroidX's DocumentFile (androidx.documentfile.provider), written for this build: a document in a tree
// the user picked, handled through DocumentsContract.
package androidx.documentfile.provider;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

public abstract class DocumentFile {
    // The root document of a tree Uri from ACTION_OPEN_DOCUMENT_TREE
    public static DocumentFile fromTreeUri(Context context, Uri treeUri) {
        return new TreeDocumentFile(context, DocumentsContract.buildDocumentUriUsingTree(treeUri, DocumentsContract.getTreeDocumentId(treeUri)));
    }

    // The new document, or null when it can't be made
    public abstract DocumentFile createFile(String mimeType, String displayName);

    public abstract Uri getUri();
}
