// Stand-in for Play Billing's BillingResult (n2.e_2): the response code, written for this build.
package n2;

public class e_2 {
    public int a;
}
