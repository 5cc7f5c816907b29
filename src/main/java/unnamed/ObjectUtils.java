/*
 * Equality that accepts nulls: two nulls are equal, and otherwise lhs.equals(rhs) decides.
 */
package unnamed;

public class ObjectUtils {

    public static boolean objectEquals(final Object lhs, final Object rhs) {
        return (lhs == rhs) || (lhs != null ? lhs.equals(rhs) : rhs == null);
    }
}
