// Stand-in for Kotlin's CollectionsKt (obfuscated t9.i_2), written for this build: hands on to kotlin-stdlib.
package t9;

import java.util.Set;

import kotlin.collections.CollectionsKt;

public class i_2 {
    // toSet
    public static <T> Set<T> B(Iterable<? extends T> items) {
        return CollectionsKt.toSet(items);
    }
}
