// Stand-in for the billing library's immutable list (x7.p_2), written for this build.
package x7;

import java.util.AbstractList;

public abstract class p_2<E> extends AbstractList<E> {
}
