// Stand-in for Google Mobile Ads' AdError under its obfuscated name (t6.a_2), written for this build.
package t6;

public interface a_2 {
}
