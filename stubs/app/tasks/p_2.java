// Stand-in for Play Billing's SKU entry of a details query (app.tasks.p_2), written for this build.
package app.tasks;

public class p_2 {
    public final String a;

    public p_2(String sku) {
        a = sku;
    }
}
