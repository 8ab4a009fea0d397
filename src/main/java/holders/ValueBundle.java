/*
 * A general holder whose content field changes meaning with its use: an EntryState for a queue
 * entry, or an ArrayList of header names and values when built by these constructors. The
 * three-argument constructor seeds the standard request headers, and addLines appends parsed
 * headers after them.
 */
package holders;

import diagnostics.Diagnostics;

import java.util.ArrayList;
import java.util.List;

/**
 * One holder with a public {@code content}. A queue entry keeps its EntryState there. As a header
 * builder, content is the list of header names and values, alternating, in the order added.
 */
public final class ValueBundle {
    public Object content;

    /** An empty header builder with room for {@code capacity} names and values. */
    public ValueBundle(int capacity) {
        content = new ArrayList<String>(capacity);
    }

    /** Headers CSeq, User-Agent and, when {@code sessionId} is not null, Session. */
    public ValueBundle(int cseq, String userAgent, String sessionId) {
        // A capacity of 6 fits the three seeded headers, stored as name and value slots.
        this(6);
        add("CSeq", String.valueOf(cseq));
        add("User-Agent", userAgent);
        if (sessionId != null) {
            add("Session", sessionId);
        }
    }

    /** Adds each "Name: value" line; a line without a name and colon is an IllegalArgumentException. */
    public void addLines(List<?> lines) {
        for (Object item : lines) {
            String line = (String) item;
            int colon = line.indexOf(':');
            // At least one character must come before the colon, so a line like ": x" or a line
            // with no colon fails. Only the first colon splits the line, so "Range: npt=0:10"
            // keeps "npt=0:10" as its value.
            Diagnostics.checkArgument(colon > 0);
            add(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
        }
    }

    @SuppressWarnings("unchecked")
    private void add(String name, String value) {
        ((List<String>) content).add(name);
        ((List<String>) content).add(value);
    }
}
