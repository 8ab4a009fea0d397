/*
 * Holds the RTSP/1.0 grammar pieces: the request and status line patterns, CRLF, and the method
 * table whose 1-based index is the method code. Each parse helper reads one header value and
 * throws ParseFailure on text that does not match, except parsePublicMethods, which throws
 * IllegalArgumentException.
 */
package rtsp;

import android.net.Uri;

import collections.FrozenList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import parsing.ParseFailure;

/** The RTSP/1.0 message syntax, and the header values this client reads. */
public final class RtspParsing {
    /** Group 1 the method, group 2 the URI. */
    public static final Pattern REQUEST_LINE = Pattern.compile("([A-Z_]+) (\\S+) RTSP/1\\.0");
    /** Group 1 the status code. */
    public static final Pattern STATUS_LINE = Pattern.compile("RTSP/1\\.0 (\\d{3})(?: .*)?");
    public static final String LINE_SEPARATOR = "\r\n";

    /** Method codes 1 to 12 are these names in alphabetical order. */
    private static final String[] METHODS = {
        "ANNOUNCE", "DESCRIBE", "GET_PARAMETER", "OPTIONS", "PAUSE", "PLAY", "PLAY_NOTIFY", "RECORD",
        "REDIRECT", "SETUP", "SET_PARAMETER", "TEARDOWN"
    };
    /**
     * An id made of word characters or $ . + -, optionally followed by ";timeout=" and digits,
     * with spaces allowed after the semicolon.
     */
    private static final Pattern SESSION = Pattern.compile("([\\w$.+-]+)(?:;\\s*timeout=(\\d+))?");
    private static final Pattern CHALLENGE = Pattern.compile("(?i)(Basic|Digest)\\s+(.*)");
    /**
     * name=value pairs whose value is either quoted, and kept without the quotes, or runs up to a
     * comma or whitespace.
     */
    private static final Pattern PARAMETER = Pattern.compile("(\\w+)=(?:\"([^\"]*)\"|([^,\\s]*))");

    private RtspParsing() {}

    public static String methodName(int method) {
        // Codes outside 1 to 12 throw ArrayIndexOutOfBoundsException; 6 gives PLAY and 10 gives
        // SETUP.
        return METHODS[method - 1];
    }

    /** The code of a method name; an unknown name is an IllegalArgumentException. */
    public static int parseMethod(String name) {
        for (int i = 0; i < METHODS.length; i++) {
            if (METHODS[i].equals(name)) {
                // The match is exact and case-sensitive, so "play" is rejected.
                return i + 1;
            }
        }
        throw new IllegalArgumentException("Unknown RTSP method " + name);
    }

    /** User and password from the URI's user info ("user:password"), or null without one. */
    public static RtspCredentials parseCredentials(Uri uri) {
        String userInfo = uri.getUserInfo();
        if (userInfo == null) {
            return null;
        }
        // The limit of 2 keeps later colons in the password: "u:p:q" gives user "u" and password
        // "p:q".
        String[] parts = userInfo.split(":", 2);
        return new RtspCredentials(parts[0], parts.length > 1 ? parts[1] : "");
    }

    /** A Basic (mechanism 1) or Digest (2, needs realm and nonce) challenge; anything else fails. */
    public static AuthChallenge parseAuthChallenge(String challenge) throws ParseFailure {
        Matcher matcher = CHALLENGE.matcher(challenge.trim());
        if (!matcher.matches()) {
            throw ParseFailure.malformed("Unsupported authentication challenge: " + challenge, null);
        }
        HashMap<String, String> parameters = new HashMap<>();
        Matcher parameter = PARAMETER.matcher(matcher.group(2));
        while (parameter.find()) {
            // A quoted value comes from group 2 and a bare one from group 3. Names are lowercased,
            // and a repeated name keeps its last value.
            String value = parameter.group(2) != null ? parameter.group(2) : parameter.group(3);
            parameters.put(parameter.group(1).toLowerCase(Locale.US), value);
        }
        // CHALLENGE admits only Basic or Digest, so anything that is not Basic here is Digest.
        int mechanism = matcher.group(1).equalsIgnoreCase("Basic") ? 1 : 2;
        if (mechanism == 2 && (parameters.get("realm") == null || parameters.get("nonce") == null)) {
            throw ParseFailure.malformed("Digest challenge without realm or nonce: " + challenge, null);
        }
        // A Basic challenge may carry a null realm and nonce; opaque becomes an empty string when
        // it is absent.
        return new AuthChallenge(mechanism, parameters.get("realm"), parameters.get("nonce"), parameters.getOrDefault("opaque", ""));
    }

    /** The method codes of a Public header; null gives none. */
    public static FrozenList parsePublicMethods(String header) {
        ArrayList<Integer> methods = new ArrayList<>();
        if (header != null) {
            for (String name : header.split(",")) {
                // Names are trimmed, so "OPTIONS, PLAY" gives [4, 6]; an empty entry, such as one
                // left by a trailing comma, throws.
                methods.add(parseMethod(name.trim()));
            }
        }
        return FrozenList.copyOf(methods);
    }

    /** "id;timeout=SECONDS" to an id and a timeout in ms, 60 s when none is given. */
    public static SessionHeader parseSession(String header) throws ParseFailure {
        Matcher matcher = SESSION.matcher(header.trim());
        if (!matcher.matches()) {
            throw ParseFailure.malformed("Invalid Session header: " + header, null);
        }
        String timeout = matcher.group(2);
        // "abc;timeout=30" gives a timeout of 30000 ms; "abc" alone gives 60000.
        return new SessionHeader(matcher.group(1), timeout == null ? 60000 : Long.parseLong(timeout) * 1000);
    }
}
