// Stand-in for Play Billing's SKU-details timeout task (app.tasks.r_2), written for this build.
package app.tasks;

public class r_2 implements Runnable {
    public final n2.i_2 a;

    public r_2(n2.i_2 listener) {
        a = listener;
    }

    @Override
    public void run() {
        a.a(n2.n_2.m, null);
    }
}
