// Stand-in for Play Billing's BillingClientStateListener (n2.c_2), written for this build.
package n2;

public interface c_2 {
    void a(e_2 billingResult);
}
