package app.util;

import java.util.List;

/**
 * Null-safe checks on the ids and short strings that arrive from the PC, from push data and
 * from the content providers.
 */
public final class IdValidator {

    private IdValidator() {
    }

    /**
     * True for null and for the empty string.
     */
    public static boolean isEmpty(CharSequence value) {
        return value == null || value.length() == 0;
    }

    /**
     * True when the value is empty or holds only whitespace, so it cannot name anything.
     */
    public static boolean isInvalid(CharSequence value) {
        return isEmpty(value) || value.toString().trim().isEmpty();
    }

    /**
     * True when both values are valid and equal. An unset id never matches, not even another
     * unset id.
     */
    public static boolean matches(String first, String second) {
        return !isInvalid(first) && first.equals(second);
    }

    /**
     * The value, or the empty string for null.
     */
    public static String toNonNullString(CharSequence value) {
        return value == null ? "" : value.toString();
    }

    /**
     * Joins the ids with the separator. With skipInvalid, empty and blank ids are left out;
     * otherwise every id is kept as it is.
     */
    public static String joinIds(List<String> ids, String separator, boolean skipInvalid) {
        StringBuilder joined = new StringBuilder();
        boolean first = true;
        for (String id : ids) {
            if (skipInvalid && isInvalid(id)) {
                continue;
            }
            if (!first) {
                joined.append(separator);
            }
            joined.append(id);
            first = false;
        }
        return joined.toString();
    }
}
