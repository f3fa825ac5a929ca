// Stand-in for a library string helper (b1.e_2) the billing code calls, written for this build.
package b1;

public class e_2 {
    public static String a(StringBuilder sb, String a, String b, String c, String d) {
        return sb.append(a).append(b).append(c).append(d).toString();
    }
}
