// Stand-in for Google Mobile Ads' AdSize under its obfuscated name (d6.f_2), written for this build.
package d6;

public interface f_2 {
}
