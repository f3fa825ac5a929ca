// Stand-in for an outlined AndroidX string helper (obfuscated androidx.activity.b_2), written for this build: appends two strings.
package androidx.activity;

public class b_2 {
    public static String a(StringBuilder sb, String first, String second) {
        sb.append(first);
        sb.append(second);
        return sb.toString();
    }
}
