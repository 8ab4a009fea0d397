/*
 * Joins any list of objects into one string, with the separator between items and none at either
 * end; an empty list gives an empty string.
 */
package text;

import java.util.List;
import java.util.StringJoiner;

/** Joins items, each as its string form, with a separator between them. */
public final class LineJoiner {
    private final String separator;

    public LineJoiner(String separator, int unused) {
        this.separator = separator;
    }

    public String join(List<?> items) {
        StringJoiner joined = new StringJoiner(separator);
        for (Object item : items) {
            // String.valueOf turns a null item into "null".
            joined.add(String.valueOf(item));
        }
        return joined.toString();
    }
}
