// Stand-in for the billing library's empty-list constant (x7.n_2): the one empty list, x7.o_2.n, written for this build.
package x7;

public class n_2 {
    public static final p_2<Object> l = o_2.n;
}
