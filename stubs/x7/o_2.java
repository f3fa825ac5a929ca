// Stand-in for the billing library's empty immutable list (x7.o_2), written for this build.
package x7;

public final class o_2 extends p_2<Object> {
    public static final o_2 n = new o_2();

    @Override
    public Object get(int index) {
        throw new IndexOutOfBoundsException("Index: " + index);
    }

    @Override
    public int size() {
        return 0;
    }
}
