// Stand-in for Play Billing's AcknowledgePurchaseResponseListener (n2.b_2), written for this build.
package n2;

public interface b_2 {
    void a(e_2 billingResult);
}
