// Stand-in for Play Billing's purchases-query timeout task (n2.k_2), written for this build.
package n2;

import java.util.List;

public class k_2 implements Runnable {
    public final g_2 a;

    public k_2(g_2 listener) {
        a = listener;
    }

    @Override
    public void run() {
        a.a(n_2.m, (List) x7.o_2.n);
    }
}
