package unnamed;

public class StringUtils2 {

    public static boolean stringEquals(final String s1, final String s2) {
        return ObjectUtils.objectEquals(s1, s2);
    }

    /**
     * Null counts as empty; whitespace does not.
     */
    public static boolean isEmpty(final String string) {
        return string == null || string.length() == 0;
    }
}
