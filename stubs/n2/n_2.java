// Stand-in for Play Billing's fixed BillingResults (n2.n_2), written for this build.
package n2;

public class n_2 {
    public static final e_2 c = r(3), d = r(5), f = r(5), g = r(-2), h = r(-2), i = r(6), k = r(0), l = r(-1),
            m = r(-3), n = r(-2), o = r(-2);

    static e_2 r(int code) {
        e_2 result = new e_2();
        result.a = code;
        return result;
    }
}
