// Stand-in for AndroidX's DocumentFile (obfuscated t0.a_2), written for this build.
package t0;

public abstract class a_2 {
    public final a_2 parent;

    public a_2(a_2 parent) { this.parent = parent; }

    // createFile(mimeType, displayName): the new document, or null when it can't be made
    public abstract a_2 a(String mimeType, String displayName);
}
