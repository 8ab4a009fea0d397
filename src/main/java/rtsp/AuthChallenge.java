/*
 * Holds a parsed WWW-Authenticate challenge and turns it, together with credentials, into an
 * Authorization header value. Any mechanism other than 1 takes the Digest path. Digest hashes the
 * method and the request URI, so MessageBundle computes a new value for every request.
 */
package rtsp;

import android.net.Uri;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/** A WWW-Authenticate challenge: mechanism 1 Basic, 2 Digest. */
public final class AuthChallenge {
    public final int mechanism;
    public final String realm;
    public final String nonce;
    /** Empty when the server sent none. */
    public final String opaque;

    public AuthChallenge(int mechanism, String realm, String nonce, String opaque) {
        this.mechanism = mechanism;
        this.realm = realm;
        this.nonce = nonce;
        this.opaque = opaque;
    }

    /**
     * The Authorization value for a request: Basic base64(user:password), or Digest per RFC 2617
     * with MD5 and no qop: response = MD5(MD5(user:realm:password):nonce:MD5(method:uri)).
     */
    public String authorization(RtspCredentials credentials, int method, Uri uri) {
        if (mechanism == 1) {
            String userPass = credentials.username + ":" + credentials.password;
            // The user:password string is encoded as UTF-8 bytes, then base64; Basic ignores the
            // realm, nonce, method and URI.
            return "Basic " + Base64.getEncoder().encodeToString(userPass.getBytes(StandardCharsets.UTF_8));
        }
        String ha1 = md5(credentials.username + ":" + realm + ":" + credentials.password);
        // ha2 uses the method's name and the URI as it is sent, which matches the uri field
        // written below.
        String ha2 = md5(RtspParsing.methodName(method) + ":" + uri);
        String digest = "Digest username=\"" + credentials.username + "\", realm=\"" + realm + "\", nonce=\"" + nonce
                + "\", uri=\"" + uri + "\", response=\"" + md5(ha1 + ":" + nonce + ":" + ha2) + "\"";
        // opaque is sent back only when the challenge included one.
        return opaque.isEmpty() ? digest : digest + ", opaque=\"" + opaque + "\"";
    }

    private static String md5(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // %032x pads with zeros to 32 hex digits, because BigInteger drops leading zero bytes;
            // signum 1 keeps the value positive.
            return String.format("%032x", new BigInteger(1, hash));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
