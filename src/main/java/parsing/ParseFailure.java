/*
 * A checked exception for malformed input, built only through the malformed factory, which keeps
 * both the message and the cause.
 */
package parsing;

/** Input that cannot be parsed. It is checked, so each parser that can fail declares it. */
public final class ParseFailure extends Exception {
    private ParseFailure(String message, Throwable cause) {
        super(message, cause);
    }

    public static ParseFailure malformed(String message, Throwable cause) {
        return new ParseFailure(message, cause);
    }
}
