/*
 * Checks tokengeneration's SMS and email token methods against an independent recomputation. Each
 * test calls a generate method, then assertToken reads the seed and token through the getters and
 * rebuilds the expected token from that seed, the salt hash and the trimmed fields. Other tests
 * cover the optional trailing app id, a fresh seed on every call, and a null field.
 */
package mainlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import org.junit.Test;

public class tokengenerationTest {

    // The token rule computed independently: SHA-256 twice, lowercase hex, of
    // seed + double hash of the salt literal + each trimmed field, no separator.
    private static String hash2(String in) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        // The inner digest call returns its result and resets the digest, so the outer call hashes
        // only the 32-byte first hash.
        byte[] hash = digest.digest(digest.digest(in.getBytes(StandardCharsets.UTF_8)));
        StringBuilder sb = new StringBuilder();
        for (byte b : hash) {
            // %02x keeps leading zeros, so every byte gives two characters and the result is
            // always 64 hex characters.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static void assertToken(tokengeneration tg, String... trimmedfields) throws Exception {
        String seed = tg.getSeed();
        // Requires the seed to have hash2's shape, 64 lowercase hex characters; the seed itself is
        // the failure message.
        assertTrue(seed, seed.matches("[0-9a-f]{64}"));
        // Fields are joined with no separator, so "ab","c" and "a","bc" expect the same token.
        assertEquals(hash2(seed + hash2("<TOKEN_SALT>") + String.join("", trimmedfields)), tg.getToken());
    }

    @Test
    public void smsToken() throws Exception {
        tokengeneration tg = new tokengeneration();
        // The surrounding spaces and tab here are expected to be trimmed before hashing.
        tg.generatetokenwithseed4sms(" 9876543210 ", "Your code is 4711 ", "\tacct01", "SENDER");
        assertToken(tg, "9876543210", "Your code is 4711", "acct01", "SENDER");
    }

    @Test
    public void smsTokenWithAppId() throws Exception {
        tokengeneration tg = new tokengeneration();
        tg.generatetokenwithseed4sms("9876543210", " hi ", "acct01", "SENDER", " app-1 ");
        assertToken(tg, "9876543210", "hi", "acct01", "SENDER", "app-1");
    }

    @Test
    public void emailToken() throws Exception {
        tokengeneration tg = new tokengeneration();
        tg.generatetokenwithseed4email(" user@example.com", "Welcome ", " Hello there ", "localhost", " 25", "noreply@example.com");
        assertToken(tg, "user@example.com", "Welcome", "Hello there", "localhost", "25", "noreply@example.com");
    }

    @Test
    public void emailTokenWithAppId() throws Exception {
        tokengeneration tg = new tokengeneration();
        tg.generatetokenwithseed4email("user@example.com", "Welcome", "Hello", "localhost", "25", "noreply@example.com", " app-1\n");
        assertToken(tg, "user@example.com", "Welcome", "Hello", "localhost", "25", "noreply@example.com", "app-1");
    }

    @Test
    public void eachCallDrawsAFreshSeed() {
        tokengeneration tg = new tokengeneration();
        tg.generatetokenwithseed4sms("9876543210", "hi", "acct01", "SENDER");
        String seed = tg.getSeed();
        String token = tg.getToken();
        tg.generatetokenwithseed4sms("9876543210", "hi", "acct01", "SENDER");
        // The inputs are identical, so only a new seed can make the seed and token differ.
        assertNotEquals(seed, tg.getSeed());
        assertNotEquals(token, tg.getToken());
    }

    @Test(expected = NullPointerException.class)
    public void nullFieldThrows() {
        new tokengeneration().generatetokenwithseed4sms("9876543210", null, "acct01", "SENDER");
    }
}
