/*
 * Sends an invite through Tell a Friend and checks that it reaches the server's outbox file. It
 * then opens every help topic and returns to the main menu. The first Next is sent with both
 * fields empty, to reach the error.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import javax.microedition.lcdui.List;

import org.junit.Test;

/** Jobs 11 and 12: Tell a Friend and Help. */
public class TellFriendHelpTest {
    @Test
    public void tellsAFriendAndOpensEveryHelpTopic() throws Exception {
        Phone.start();
        Phone.select("Tell a Friend", "Select");
        Phone.waitFor("Tell a friend");
        Phone.command("Next");
        Phone.waitFor("Error");
        assertEquals("Please fill in the \"To\" and \"From\" fields.", Phone.text());
        Phone.dismiss("Error");
        Phone.type("To (email address): ", "pat+maps@example.org");
        Phone.type("From: ", "Alice");
        Phone.command("Next");
        Phone.waitFor("Message Details");
        assertTrue(Phone.text(), Phone.text().contains("\"Alice wanted you to check out"));
        Phone.command("Cancel");
        Phone.waitFor("Tell a friend");
        // The fields are not typed again, so reaching Message Details shows that Cancel kept the
        // values.
        Phone.command("Next");
        Phone.waitFor("Message Details");
        Phone.command("Send");
        Phone.dismiss("Sending");
        Phone.waitFor("Main Menu");
        // The outbox is written after the main menu returns, so the test polls until the file is
        // no longer empty.
        Phone.waitUntil(() -> Phone.outbox.length() > 0);
        // Exact equality needs the outbox to hold only this invite. The server URL-decodes values,
        // so the '+' survives only if the app sent it encoded.
        assertEquals("to=pat+maps@example.org from=Alice\n", new String(Files.readAllBytes(Phone.outbox.toPath())));

        Phone.select("Help", "Select");
        // Topics are read from the help list itself, so every entry it shows is visited.
        List topics = (List) Phone.waitFor("Vicinity Match Help");
        for (int i = 0; i < topics.size(); i++) {
            String title = topics.getString(i);
            Phone.select(title, "Select");
            Phone.waitFor(title);
            // More than 100 characters shows that the topic has a real body, not an empty screen.
            assertTrue(Phone.text().length() > 100);
            Phone.command("Back");
            Phone.waitFor("Vicinity Match Help");
        }
        Phone.command("Back");
        Phone.waitFor("Main Menu");
    }
}
