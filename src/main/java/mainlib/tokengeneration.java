/*
 * Builds a one-off token for an outgoing SMS or email by hashing a fresh random seed together with
 * the message details. Each public generate method creates a 16-byte SecureRandom seed,
 * hex-encodes it, and hashes it into the stored seed. It then concatenates that seed, the hash of
 * a fixed salt literal and the trimmed message fields, and hashes the result into the stored
 * token. Each call overwrites the seed and token state, which callers read back through the
 * getters.
 */
package mainlib;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.logging.Level;
import java.util.logging.Logger;

public class tokengeneration {

    /**
     * The hashed seed from the latest generate call: 64 lowercase hex characters, or empty if
     * hashing failed.
     */
    private String seed;
    /**
     * The token from the latest generate call, also a 64-character hex digest, which changes with
     * every call because the seed is random.
     */
    private String token;

    /**
     * A single shared generator used by every instance, so each seed comes from fresh randomness
     * rather than a per-object source.
     */
    private static final SecureRandom SEED_RANDOM = new SecureRandom();

    public tokengeneration() {
    }

    public void generatetokenwithseed4sms(String mobileno, String strmessage, String acct, String senderid) {
        String sd = "";
        sd = newseedstring();

        sd = gethexString(sd);

        this.seed = sd;

        this.token = generatetoken_sms(sd, mobileno, strmessage, acct, senderid);

    }

    public void generatetokenwithseed4email(String to_emailid, String subject_email, String body_email, String smtphost, String smtpport, String mailsendrid) {
        String sd = "";
        sd = newseedstring();

        sd = gethexString(sd);

        this.seed = sd;

        this.token = generatetoken_email(sd, to_emailid, subject_email, body_email, smtphost, smtpport, mailsendrid);
    }

    /**
     * Same as the four-argument form, except appid is appended last, so the same message with a
     * different appid yields a different token.
     */
    public void generatetokenwithseed4sms(String mobileno, String strmessage, String acct, String senderid, String appid) {
        String sd = "";
        sd = newseedstring();

        sd = gethexString(sd);

        this.seed = sd;

        this.token = generatetoken_sms(sd, mobileno, strmessage, acct, senderid, appid);
    }

    public void generatetokenwithseed4email(String to_emailid, String subject_email, String body_email, String smtphost, String smtpport, String mailsendrid, String appid) {
        String sd = "";
        sd = newseedstring();

        sd = gethexString(sd);

        this.seed = sd;

        this.token = generatetoken_email(sd, to_emailid, subject_email, body_email, smtphost, smtpport, mailsendrid, appid);
    }

    private static String generatetoken_sms(String inseed, String mobileno, String strmessage, String acct, String sid) {
        String retstr = "";
        // Fields are joined with no separator, so "12"+"3" and "1"+"23" hash the same, and any
        // null field throws NullPointerException at trim().
        inseed = (inseed.trim() + (gethexString("<TOKEN_SALT>")) + mobileno.trim() + strmessage.trim() + acct.trim() + sid.trim());
        retstr = gethexString(inseed.trim());
        return retstr.trim();
    }

    private static String generatetoken_email(String inseed, String to_email, String subject_email, String body_email, String smtphost, String smtpport, String mailsendrid) {
        String retstr = "";
        // The email fields are appended in a fixed order after the seed and salt hash, and
        // changing that order changes every token.
        inseed = (inseed.trim() + (gethexString("<TOKEN_SALT>")) + to_email.trim() + subject_email.trim() + body_email.trim() + smtphost.trim() + smtpport.trim() + mailsendrid.trim());
        retstr = gethexString(inseed.trim());
        return retstr.trim();
    }

    private static String generatetoken_sms(String inseed, String mobileno, String strmessage, String acct, String sid, String appid) {
        String retstr = "";
        inseed = (inseed.trim() + (gethexString("<TOKEN_SALT>")) + mobileno.trim() + strmessage.trim() + acct.trim() + sid.trim() + appid.trim());
        retstr = gethexString(inseed.trim());
        return retstr.trim();
    }

    private static String generatetoken_email(String inseed, String to_email, String subject_email, String body_email, String smtphost, String smtpport, String mailsendrid, String appid) {
        String retstr = "";
        inseed = (inseed.trim() + (gethexString("<TOKEN_SALT>")) + to_email.trim() + subject_email.trim() + body_email.trim() + smtphost.trim() + smtpport.trim() + mailsendrid.trim() + appid.trim());
        retstr = gethexString(inseed.trim());
        return retstr.trim();
    }

    private static String newseedstring() {
        // 16 random bytes encode to 32 hex characters, which gethexString then hashes into the
        // 64-character seed.
        byte[] seedBytes = new byte[16];
        SEED_RANDOM.nextBytes(seedBytes);
        return convertByteArrayToHexString(seedBytes);
    }

    // SHA-256 applied twice, returned as lowercase hex
    private static String gethexString(String input) {
        String retstr = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");

            // The first digest hashes the UTF-8 bytes, and digest() resets the MessageDigest, so
            // it can be reused at once for the second pass.
            byte[] inputBytes = digest.digest(input.getBytes("UTF-8"));
            byte[] hashBytes = digest.digest(inputBytes);

            retstr = convertByteArrayToHexString(hashBytes);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException ex) {
            try {
                throw new Exception("Could not generate hash from String", ex);
            } catch (Exception ex1) {
            	Logger.getLogger(tokengeneration.class.getName()).log(Level.SEVERE, null, ex1);	
            }
        }
        // If SHA-256 or UTF-8 is unavailable, the error is logged and an empty string is returned
        // instead of throwing.
        return retstr.trim();
    }

    private static String convertByteArrayToHexString(byte[] arrayBytes) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < arrayBytes.length; i++) {
            // Adding 0x100 forces three hex digits so that substring(1) keeps a zero-padded pair.
            // For example, byte 0x0a gives 266, "10a", then "0a", and byte -1 gives 255+256=511,
            // "1ff", then "ff".
            stringBuffer.append(Integer.toString((arrayBytes[i] & 0xff) + 0x100, 16).substring(1));
        }
        return stringBuffer.toString();
    }

    /**
     * @return the seed
     */
    public String getSeed() {
        return seed;
    }

    /**
     * @param seed the seed to set
     */
    public void setSeed(String seed) {
        // Stores the value as given, with no check that it matches the current token.
        this.seed = seed;
    }

    /**
     * @return the token
     */
    public String getToken() {
        return token;
    }

    /**
     * @param token the token to set
     */
    public void setToken(String token) {
        this.token = token;
    }
}
