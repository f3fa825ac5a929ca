// Stand-in for Google Mobile Ads' LoadAdError under its obfuscated name (t6.k_2), written for this build.
package t6;

public interface k_2 extends a_2 {
}
