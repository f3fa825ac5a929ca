// Stand-in for Glide's GlideException under its obfuscated name (w2.q_2), written for this build.
package w2;

public class q_2 extends Exception {
    public q_2(String message, Throwable cause) {
        super(message, cause);
    }
}
