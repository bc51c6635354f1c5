/*
 * Drives the emulated phone through its main menu before registration, using the Phone helper. It
 * checks the menu's three entries in order, opens each entry's screen, and returns with Cancel or
 * Back before it exits. Each waitFor holds the test until that title shows, so the next select
 * acts on the main menu again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.util.Arrays;

import javax.microedition.lcdui.List;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest {
    /** The app starts at its main menu, limited before registration; each item opens its screen. */
    @Test
    public void startsAtTheLimitedMainMenu() throws Exception {
        Phone.start();
        // The cast holds only while the first screen shown is a List.
        assertEquals(Arrays.asList("Create/edit profile", "Tell a Friend", "Help"), Phone.entries((List) Phone.current()));

        Phone.select("Create/edit profile", "Select");
        Phone.waitFor("Create/edit Profile");
        Phone.command("Cancel");
        Phone.waitFor("Main Menu");
        Phone.select("Tell a Friend", "Select");
        Phone.waitFor("Tell a friend");
        Phone.command("Cancel");
        Phone.waitFor("Main Menu");
        Phone.select("Help", "Select");
        Phone.waitFor("Vicinity Match Help");
        Phone.command("Back");
        Phone.waitFor("Main Menu");

        // The MIDlet is kept from before Exit, so the check passes only if the current MIDlet
        // after Exit is not this same object.
        Object app = MIDletBridge.getCurrentMIDlet();
        Phone.command("Exit");
        assertNotSame(app, MIDletBridge.getCurrentMIDlet());
    }
}
