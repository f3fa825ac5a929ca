// Stand-in for the dependency-injection Preconditions under its obfuscated name (e.i_2), written for this build.
package e;

public class i_2 {
    // checkBuilderRequirement
    public static void f(Object requirement, Class<?> type) {
        if (requirement == null) throw new IllegalStateException(type.getCanonicalName() + " must be set");
    }
}
