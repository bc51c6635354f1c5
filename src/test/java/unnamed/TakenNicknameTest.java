/*
 * Takes the alias "bob" straight from the server, then tries to register the same alias through
 * the profile form. It checks the error text and that the app's registration state was not
 * changed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TakenNicknameTest {
    /** A nickname the server already has gives the "already in use" error; the user stays unregistered. */
    @Test
    public void takenNicknameIsRefused() throws Exception {
        Phone.start();
        // A new alias gets "r;1;" followed by its password, so the form's later attempt meets a
        // taken alias.
        assertTrue(Phone.post("register_user.php", "user=reg&password=x&user_alias=bob&app_version=map").startsWith("r;1;"));

        Phone.select("Create/edit profile", "Select");
        Phone.waitFor("Create/edit Profile");
        Phone.fillProfile("bob", "33", 1, 0, "20", "35");
        Phone.command("Register");
        Phone.waitFor("Error");
        assertTrue(Phone.text(), Phone.text().contains("already in use"));
        // The pause lets any late change to the registration state land before it is read.
        Thread.sleep(500);
        assertEquals(Registration.NOT_REGISTERED, Registration.getInstance().status);
        assertEquals("", Registration.getInstance().password);
    }
}
