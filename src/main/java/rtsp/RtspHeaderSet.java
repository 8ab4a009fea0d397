/*
 * Groups a message's header values by name. The twelve names in NAMES match in any casing and are
 * stored in their usual spelling, so a lookup with any casing finds them. Names keep the order of
 * their first appearance, and each name's values keep the order they arrived in.
 */
package rtsp;

import collections.ArrayFrozenMap;
import collections.FrozenList;
import collections.FrozenMultimap;

import holders.ValueBundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The headers of one RTSP message, keyed by canonical name in the order they came. */
public final class RtspHeaderSet {
    private static final String[] NAMES = {
        "Accept", "Authorization", "Content-Base", "CSeq", "Location", "Public", "Range", "RTP-Info",
        "Session", "Transport", "User-Agent", "WWW-Authenticate"
    };

    public final FrozenMultimap values;

    /** Takes the names and values that {@code bundle} collected. */
    public RtspHeaderSet(ValueBundle bundle) {
        // bundle.content must be a flat list of name, value, name, value; an odd length makes the
        // last get(i + 1) throw IndexOutOfBoundsException.
        List<?> pairs = (List<?>) bundle.content;
        LinkedHashMap<String, List<Object>> byName = new LinkedHashMap<>();
        for (int i = 0; i < pairs.size(); i += 2) {
            // Repeated names merge: "cseq: 1" followed by "CSeq: 2" gives one CSeq key holding [1,
            // 2].
            byName.computeIfAbsent(canonicalName((String) pairs.get(i)), name -> new ArrayList<>()).add(pairs.get(i + 1));
        }
        Object[] keysAndValues = new Object[2 * byName.size()];
        int i = 0;
        for (Map.Entry<String, List<Object>> entry : byName.entrySet()) {
            keysAndValues[i++] = entry.getKey();
            keysAndValues[i++] = FrozenList.copyOf(entry.getValue());
        }
        values = new FrozenMultimap(ArrayFrozenMap.create(byName.size(), keysAndValues, null));
    }

    /** The first value of the header, or null. */
    public String get(String name) {
        FrozenList all = values.get(canonicalName(name));
        // Only the first of several values is returned. Names outside NAMES must match their case
        // exactly.
        return all.isEmpty() ? null : (String) all.get(0);
    }

    /** The usual spelling of a header this client uses, matched ignoring case; other names as given. */
    public static String canonicalName(String name) {
        for (String known : NAMES) {
            if (known.equalsIgnoreCase(name)) {
                return known;
            }
        }
        return name;
    }
}
