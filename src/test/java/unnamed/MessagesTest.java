/*
 * Runs alice's messaging end to end against the test server: sending from a match's profile,
 * receiving on Refresh, the My Messages and User Messages screens, deleting, and a send with the
 * server stopped. The tests build on each other's messages and end screens, so the name-ascending
 * order is needed; d must run last, as it stops the server.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 6, 7 and 8: send, receive and My Messages, run in this order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MessagesTest {
    /**
     * Value otherUser returned for bob, sent as his user_pw when posting as him.
     */
    static String bob;

    @BeforeClass
    public static void registerAndMatch() throws Exception {
        // Set before start so the phone's fix is 0.001 degrees of latitude from bob's, and the
        // wait below shows he is found as a match.
        System.setProperty("gps.fix", "43.6426,-79.3871");
        Phone.start();
        bob = Phone.otherUser("bob", "33", 1, 0, "20", "35", 43.6436, -79.3871);
        Phone.register("alice", "30", 0, 1, "25", "40");
        Phone.waitUntil(() -> MatchManager.getInstance().findResult("bob") != null);
    }

    private static void send(String text) throws Exception {
        // The title names bob, so this helper only fits messages to bob.
        Phone.waitFor("Msg to bob");
        ((TextBox) Phone.current()).setString(text);
        Phone.command("Send");
    }

    private static String fetchAs(String alias, String password) throws Exception {
        // Posts to the server as the given user to fetch that user's new messages, with an empty
        // last message time.
        return Phone.post("get_new_msgs.php", "user_alias=" + alias + "&user_pw=" + password + "&last_msg_time=");
    }

    private static void refresh() throws Exception {
        Phone.select("View Messages", "Select");
        Phone.waitFor("My Messages");
        Phone.command("Refresh");
        Phone.waitFor("Message received");
    }

    @Test
    public void a_sendFromTheProfile() throws Exception {
        Phone.select("View Matches", "Select");
        Phone.waitFor("Matches");
        Phone.select("bob", "View");
        Phone.waitFor("View profile");
        Phone.command("Contact");
        // The '&' and '?' must reach bob intact, which shows the form body was encoded; the reply
        // lists one message from alice with the full text.
        send("Coffee & cake at noon?");
        Phone.waitUntil(() -> MatchManager.getInstance().findResult("bob").messages.size() == 1);
        assertTrue(fetchAs("bob", bob).matches("n;1;\\d+;alice;\\d+;Coffee & cake at noon\\?;"));
        Phone.dismiss("Sending");
        Phone.waitFor("View profile");
        Phone.command("Back");
        Phone.waitFor("Matches");
        Phone.command("Back");
        Phone.waitFor("Main Menu");
    }

    @Test
    public void b_receiveOnRefresh() throws Exception {
        // bob posts straight to the server, and refresh then has to show his message.
        assertEquals("m;1;", Phone.post("add_message.php", "from_user_alias=bob&from_user_pw=" + bob + "&to_user_alias=alice&msg_contents=Sure, see you"));
        refresh();
        assertTrue(Phone.text(), Phone.text().contains("bob"));
        Phone.command("Read");
        Phone.waitFor("New Message");
        assertTrue(Phone.text(), Phone.text().contains("Sure, see you"));
        Phone.command("Back");
        Phone.waitFor("Main Menu");

        String ivan = Phone.otherUser("ivan", "35", 1, 0, "25", "45", 43.6436, -79.3871);
        // ivan's profile is cut short, so it does not read when his message arrives; the check
        // below shows he was not rated.
        Phone.truncateProfile("ivan", ivan);
        Phone.post("add_message.php", "from_user_alias=ivan&from_user_pw=" + ivan + "&to_user_alias=alice&msg_contents=Hi");
        String hank = Phone.otherUser("hank", "35", 1, 0, "25", "45", 43.6436, -79.3871);
        Phone.post("add_message.php", "from_user_alias=hank&from_user_pw=" + hank + "&to_user_alias=alice&msg_contents=Hi from hank");
        refresh();
        assertTrue("a profile that did not read is not rated", MatchManager.getInstance().isAliasAvailable("ivan"));
        Phone.command("Exit");
        Phone.waitFor("Main Menu");
        Phone.select("View Messages", "Select");
        // hank's message arrives, and he is listed first and marked new, above bob, whose message
        // was read; ivan is not listed.
        assertEquals("Hi from hank", ((Message) MatchManager.getInstance().findResult("hank").messages.firstElement()).text);
        assertEquals(Arrays.asList("1) hank [new]", "2) bob"), Phone.entries((List) Phone.waitFor("My Messages")));
    }

    @Test
    public void c_myMessages() throws Exception {
        Phone.select("2) bob", "View Msgs");
        // Messages received from and sent to bob appear together, the received one first.
        assertEquals(Arrays.asList("1) From: bob", "2) To: bob"), Phone.entries((List) Phone.waitFor("User Messages")));
        Phone.command("View Profile");
        Phone.waitFor("View profile");
        Phone.command("Back");
        Phone.waitFor("User Messages");
        Phone.command("Back");
        Phone.waitFor("My Messages");
        Phone.select("1) hank", "View Msgs");
        Phone.waitFor("User Messages");
        Phone.select("1) From: hank", "View");
        Phone.waitFor("Message text");
        // Viewing hank's only unread message leaves nothing pending.
        assertTrue(MatchManager.getInstance().noPending());
        Phone.command("Reply");
        Phone.waitFor("Msg to hank");
        ((TextBox) Phone.current()).setString("Hello hank");
        Phone.command("Send");
        Phone.waitUntil(() -> MatchManager.getInstance().findResult("hank").messages.size() == 2);

        Phone.dismiss("Sending");
        Phone.waitFor("Message text");
        Phone.command("Back");
        Phone.waitFor("User Messages");
        // Deleting asks for confirmation; after Yes only the received message is left.
        Phone.select("1) To: hank", "Delete");
        Phone.waitFor("Confirm");
        Phone.command("Yes");
        assertEquals(Arrays.asList("1) From: hank"), Phone.entries((List) Phone.waitFor("User Messages")));
        Phone.command("Delete All");
        Phone.waitFor("Confirm");
        Phone.command("Yes");
        Phone.waitUntil(() -> MatchManager.getInstance().findResult("hank").messages.isEmpty());

        // Reads the stored messages until exactly two are found, clearing the list on each try so
        // earlier reads don't pile up; both must be bob's, so hank's deleted messages are gone
        // from the store too.
        Vector<String> stored = new Vector<>();
        Phone.waitUntil(() -> {
            stored.clear();
            RecordStoreManager.getInstance().loadAllRecords("MESSAGES", new Holder() {
                public void setTarget(StoredRecord record) {
                    stored.addElement(((AliasMessage) record).alias + ": " + ((Message) record).text);
                }

                public StoredRecord getTarget() {
                    return new AliasMessage();
                }
            });
            return stored.size() == 2;
        });
        assertTrue(stored.toString(), stored.containsAll(Arrays.asList("bob: Coffee & cake at noon?", "bob: Sure, see you")));
    }

    @Test
    public void d_sendFailsWithoutTheServer() throws Exception {
        // Stops the test server, so the send below fails.
        Phone.server.stop(0);
        Phone.command("Back");
        Phone.waitFor("My Messages");
        // With hank's messages deleted, bob is the first entry.
        Phone.select("1) bob", "Contact");
        send("Are you there?");
        Phone.waitFor("Error");
        assertEquals("Failed to send msg.", Phone.text());
    }
}
