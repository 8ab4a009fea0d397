/*
 * Scans an SDP body line by line. Each m= line opens a slot that takes that section's a=control
 * value, so the result holds one entry per media section, in order.
 */
package rtsp;

import collections.FrozenList;

import java.util.ArrayList;

import parsing.ParseFailure;

/** Reads the media sections of an SDP session description. */
public final class SdpParser {
    private SdpParser() {}

    /**
     * The a=control of each media section, in order (null for a section without one). The body
     * must start with "v=" and every line be "x=value".
     */
    public static FrozenList parse(String body) throws ParseFailure {
        if (!body.startsWith("v=")) {
            throw ParseFailure.malformed("SDP does not start with v=", null);
        }
        ArrayList<String> controls = new ArrayList<>();
        for (String line : body.split("\r?\n")) {
            // A blank line fails this check, but a trailing line break does not, because split
            // drops trailing empty strings.
            if (!line.matches("[a-z]=.*")) {
                throw ParseFailure.malformed("Invalid SDP line: " + line, null);
            }
            if (line.startsWith("m=")) {
                controls.add(null);
            } else if (line.startsWith("a=control:") && !controls.isEmpty()) {
                controls.set(controls.size() - 1, line.substring("a=control:".length()));
            }
        }
        return FrozenList.copyOf(controls);
    }
}
