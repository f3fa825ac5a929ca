// Stand-in for Play Billing's AcknowledgePurchaseParams (n2.a_2), written for this build.
package n2;

public class a_2 {
    public String a;
}
