// Stand-in for Google Mobile Ads' AdSize under its obfuscated name (t6.f_2), written for this build.
package t6;

public interface f_2 {
}
