package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class RegistrationTest {
    /**
     * Wrong answers list their questions on the Error form; good ones register with the server,
     * which unlocks the full menu; a later Save marks the profile changed and Cancel drops edits.
     */
    @Test
    public void registersThroughTheProfileForm() throws Exception {
        Phone.start();
        Phone.select("Create/edit profile", "Select");
        Phone.waitFor("Create/edit Profile");

        // An empty nickname and age 16 fail two questions at once, and the Error form lists both.
        Phone.fillProfile("", "16", 0, 1, "25", "40");
        Phone.command("Register");
        Phone.waitFor("Error");
        assertTrue(Phone.text(), Phone.text().contains("Missing info for questions: 1, "));
        assertTrue(Phone.text(), Phone.text().contains("Question 3: Age must be 18 or over."));
        Phone.command("Back");
        Phone.waitFor("Create/edit Profile");
        // A lower bound of 40 above an upper bound of 30 fails question 6 on its own, and none of
        // these failures change the registration status.
        Phone.fillProfile("alice", "30", 0, 1, "40", "30");
        Phone.command("Register");
        Phone.waitFor("Error");
        assertTrue(Phone.text(), Phone.text().contains("Question 6: Upper age range is higher than lower."));
        assertEquals(Registration.NOT_REGISTERED, Registration.getInstance().status);

        Phone.command("Back");
        Phone.waitFor("Create/edit Profile");
        // The ampersand in the nickname checks that the alias survives form encoding. The app
        // keeps it as typed, and a later register request for the percent-encoded alias gets a
        // reply starting r;2;.
        Phone.fillProfile("Bonnie&Clyde", "30", 0, 1, "25", "40");
        Phone.command("Register");
        Phone.waitFor("Registering");
        Phone.waitUntil(() -> Registration.getInstance().status == Registration.REGISTERED);
        Phone.command("OK");
        Phone.waitFor("Main Menu");
        // Once registered, the main menu shows these seven entries.
        assertEquals(Arrays.asList("Create/edit profile", "View Matches", "View Messages", "Settings", "Location",
                "Tell a Friend", "Help"), Phone.entries((List) Phone.current()));
        assertEquals("Bonnie&Clyde", Session.getInstance().getAlias());
        assertTrue(Phone.post("register_user.php", "user=reg&password=x&user_alias=Bonnie%26Clyde&app_version=map").startsWith("r;2;"));
        assertTrue(SearchSettings.getInstance().enabled);

        Phone.select("Create/edit profile", "Select");
        // Item 1 is the nickname field, which is uneditable once the user is registered.
        TextField nickname = (TextField) ((javax.microedition.lcdui.Form) Phone.waitFor("Create/edit Profile")).get(1);
        assertEquals(TextField.UNEDITABLE, nickname.getConstraints() & TextField.UNEDITABLE);
        // Forcing the up-to-date state first makes Save's switch to PROFILE_CHANGED observable.
        Registration.getInstance().setSyncState(Registration.PROFILE_UPTODATE);
        Phone.type("4. Enter brief intro about you:", "Likes maps");
        Phone.command("Save");
        Phone.dismiss("Saved");
        Phone.waitFor("Main Menu");
        assertEquals(Registration.PROFILE_CHANGED, Registration.getInstance().syncState);
        Phone.select("Create/edit profile", "Select");
        Phone.waitFor("Create/edit Profile");
        // Cancel must drop this text, so the reopened form still shows the saved intro.
        Phone.type("4. Enter brief intro about you:", "Dropped edit");
        Phone.command("Cancel");
        Phone.waitFor("Main Menu");
        Phone.select("Create/edit profile", "Select");
        Phone.waitFor("Create/edit Profile");
        assertTrue(Phone.text(), Phone.text().contains("Likes maps"));

        Profile stored = new Profile();
        // The record store is polled rather than read once, until attribute 4 of the stored
        // profile holds the saved intro.
        Phone.waitUntil(() -> RecordStoreManager.getInstance().loadRecord("USER_PROFILE", stored)
                && "Likes maps".equals(((TextSetting) stored.getAttribute((byte) 4)).values.firstElement()));
        assertEquals("Bonnie&Clyde", stored.getAlias());
    }
}
