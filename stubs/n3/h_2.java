// Stand-in for Glide's Target under its obfuscated name (n3.h_2), written for this build.
package n3;

public interface h_2 {
}
