/*
 * Runs one tokengeneration instance through an SMS call and then an email call, printing the seed
 * and token after each.
 */
import mainlib.tokengeneration;

// A caller's view: one SMS token and one email token, each with an app id.
public class TokenExample {

    public static void main(String[] args) {
        tokengeneration tg = new tokengeneration();

        tg.generatetokenwithseed4sms("9876543210", "Your code is 4711", "acct01", "SENDER", "app-1");
        System.out.println("sms   seed:  " + tg.getSeed());
        System.out.println("sms   token: " + tg.getToken());

        // Reusing tg replaces the SMS seed and token, so the getters below show only the email
        // results.
        tg.generatetokenwithseed4email("user@example.com", "Welcome", "Hello there", "localhost", "25", "noreply@example.com", "app-1");
        System.out.println("email seed:  " + tg.getSeed());
        System.out.println("email token: " + tg.getToken());
    }
}
