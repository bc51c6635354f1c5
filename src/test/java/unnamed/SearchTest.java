package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Map;

import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/** Jobs 4, 5 and 9: the search for matches, View Matches and Settings, run in this order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SearchTest {
    /**
     * This is the GPS fix the app is given. The other users are placed at it or at small offsets
     * from it.
     */
    static final double LATITUDE = 43.6426;
    static final double LONGITUDE = -79.3871;

    @BeforeClass
    public static void registerNearOthers() throws Exception {
        // The property is set before Phone.start launches the app.
        System.setProperty("gps.fix", LATITUDE + "," + LONGITUDE);
        Phone.start();
        // Ivan's uploaded profile is cut to its first ten bytes, so it cannot be read as a whole
        // candidate.
        Phone.truncateProfile("ivan", Phone.otherUser("ivan", "33", 1, 0, "20", "35", LATITUDE, LONGITUDE));
        // Against alice (gender 0, age 30, wanting gender 1 aged 25 to 40), bob (33, wanting
        // gender 0 aged 20 to 35) fits both ways, and so does carl despite being farther off. Dave
        // at 50 fails her age range, and gus wants gender 1, so he rejects her.
        Phone.otherUser("bob", "33", 1, 0, "20", "35", LATITUDE + 0.003, LONGITUDE);
        Phone.otherUser("carl", "35", 1, 0, "25", "45", LATITUDE + 0.09, LONGITUDE);
        Phone.otherUser("dave", "50", 1, 0, "25", "45", LATITUDE, LONGITUDE + 0.003);
        Phone.otherUser("gus", "31", 1, 1, "25", "45", LATITUDE, LONGITUDE + 0.003);
        Phone.register("alice", "30", 0, 1, "25", "40");
    }

    /**
     * Opens View Matches, reads its entries with their new marks, then goes back, so callers start
     * and end on the main menu.
     */
    private static java.util.List<String> matches() throws Exception {
        Phone.select("View Matches", "Select");
        java.util.List<String> entries = Phone.entries((List) Phone.waitFor("Matches"));
        Phone.command("Back");
        Phone.waitFor("Main Menu");
        return entries;
    }

    /** Registering starts the search at the GPS fix: both sides' criteria must pass, at any range. */
    @Test
    public void a_searchFindsUsersThatFitBothWays() throws Exception {
        // Only bob and carl pass both ways, so the search settles at two visible results.
        Phone.waitUntil(() -> MatchManager.getInstance().getVisibleResults().size() == 2);
        assertEquals(Arrays.asList("carl [new]", "bob [new]"), matches());
        // Entry 1 of the main menu carries the new mark while unviewed matches exist.
        assertEquals(Arrays.asList("View Matches [new]"), Phone.entries((List) Phone.current()).subList(1, 2));
        assertTrue(SearchSettings.getInstance().gpsOn);
        assertEquals(LATITUDE, SearchSettings.getInstance().latitude, 0);
        assertTrue("a profile that did not read is not rated", MatchManager.getInstance().isAliasAvailable("ivan"));
    }

    /** View clears the mark, Delete asks first, Contact and View Msgs open their screens. */
    @Test
    public void b_viewMatches() throws Exception {
        Phone.select("View Matches", "Select");
        Phone.waitFor("Matches");
        // Viewing bob clears only his mark, as the list shown after Back confirms.
        Phone.select("bob", "View");
        Phone.waitFor("View profile");
        assertTrue(Phone.text(), Phone.text().startsWith("bobMale33Relationship"));
        Phone.command("Contact");
        Phone.waitFor("Msg to bob");
        Phone.command("Cancel");
        Phone.waitFor("View profile");
        Phone.command("View Msgs");
        Phone.waitFor("User Messages");
        Phone.command("Back");
        Phone.waitFor("View profile");
        Phone.command("Back");
        assertEquals(Arrays.asList("carl [new]", "bob"), Phone.entries((List) Phone.waitFor("Matches")));

        Phone.select("carl", "View");
        Phone.waitFor("View profile");
        // The first Delete is refused with No and must leave carl listed. The second is confirmed
        // and removes him.
        Phone.command("Delete");
        Phone.waitFor("Confirm");
        Phone.command("No");
        Phone.waitFor("View profile");
        Phone.command("Delete");
        Phone.waitFor("Confirm");
        Phone.command("Yes");
        assertEquals(Arrays.asList("bob"), Phone.entries((List) Phone.waitFor("Matches")));
        Phone.command("Back");
        Phone.waitFor("Main Menu");
        // With no unviewed match left, the menu entry loses its mark.
        assertEquals("View Matches", Phone.entries((List) Phone.current()).get(1));
    }

    /**
     * The range is stored and sent as the search area; Turn Off and On searches again, uploading
     * only a changed profile; the check frequency takes only a positive number.
     */
    @Test
    public void c_settings() throws Exception {
        Phone.select("Settings", "Select");
        Phone.waitFor("Vicinity Match Settings");
        Phone.item("Find location based matches", "Change");
        Phone.waitFor("Match range setting");
        // With range index 1, erin at carl's offset is not found, while frank, close to the fix,
        // is.
        Phone.choose("Check for matches within: ", 1, true);
        Phone.command("Save");
        Phone.dismiss("Changed");
        assertEquals(1, SearchSettings.getInstance().rangeIndex);

        Phone.otherUser("erin", "30", 1, 0, "25", "45", LATITUDE + 0.09, LONGITUDE);
        Phone.otherUser("frank", "30", 1, 0, "25", "45", LATITUDE + 0.003, LONGITUDE);
        String password = Registration.getInstance().password;
        // Keeps alice's uploaded bytes, then replaces them on the server with 00, so any new
        // upload would show.
        String uploaded = Phone.post("gps_load_other_profile.php", "user_alias=alice&user_pw=" + password + "&match_alias=alice");
        Phone.post("upload_profile.php", "user_alias=alice&user_pw=" + password + "&user_data=00");
        Phone.restartSearch();
        Phone.waitUntil(() -> MatchManager.getInstance().findResult("frank") != null);
        // A short pause lets any later result, such as erin, arrive before her absence is
        // asserted.
        Thread.sleep(300);
        assertEquals(null, MatchManager.getInstance().findResult("erin"));
        assertEquals("unchanged profile is not uploaded", "00",
                Phone.post("gps_load_other_profile.php", "user_alias=alice&user_pw=" + password + "&match_alias=alice"));

        // Once marked changed, the next search uploads the profile again, and the server copy
        // matches the saved bytes.
        Registration.getInstance().setSyncState(Registration.PROFILE_CHANGED);
        Phone.restartSearch();
        Phone.waitUntil(() -> Registration.getInstance().syncState == Registration.PROFILE_UPTODATE);
        assertEquals(uploaded, Phone.post("gps_load_other_profile.php", "user_alias=alice&user_pw=" + password + "&match_alias=alice"));

        Phone.item("Check for new msgs", "Change");
        Phone.waitFor("Check for Messages");
        // Zero and an empty field are both refused with an error alert. Only 2 is stored and
        // shown.
        Phone.type("Check every: ", "0");
        Phone.command("Save");
        Phone.waitFor("Error");
        assertEquals("Please enter a valid number", Phone.text());
        Phone.dismiss("Error");
        Phone.type("Check every: ", "");
        Phone.command("Save");
        Phone.dismiss("Error");
        Phone.type("Check every: ", "2");
        Phone.command("Save");
        Phone.dismiss("Changed");
        assertEquals(2, SearchSettings.getInstance().checkInterval);
        assertTrue(Phone.text(), Phone.text().contains("every: 2 minute(s)"));
    }

    /** The match poller threads, once each of them has finished its poll and sleeps. */
    private static java.util.List<Thread> sleepingPollers() throws Exception {
        // The half-second pause lets newly started pollers begin. Each try rebuilds the list from
        // every thread with a MatchPoller frame on its stack, and succeeds once all of them are in
        // a timed wait. An empty list also passes, so callers must check the count.
        java.util.List<Thread> pollers = new java.util.ArrayList<>();
        Thread.sleep(500);
        Phone.waitUntil(() -> {
            pollers.clear();
            for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                if (Arrays.stream(thread.getValue()).anyMatch(frame -> frame.getClassName().equals(MatchPoller.class.getName()))) {
                    pollers.add(thread.getKey());
                }
            }
            return pollers.stream().allMatch(thread -> thread.getState() == Thread.State.TIMED_WAITING);
        });
        return pollers;
    }

    /** When the host resumes the app, the search starts again with one poller, not one more. */
    @Test
    public void d_resumeKeepsOnePoller() throws Exception {
        // Pausing and then starting through the emulator's host access repeats what happens when
        // the app is resumed.
        MIDletAccess host = MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet());
        host.pauseApp();
        host.startApp();
        assertEquals(1, sleepingPollers().size());
    }

    /** An upload the server refuses leaves the profile marked changed, so the next search sends it. */
    @Test
    public void e_refusedUploadIsSentAgain() throws Exception {
        Registration.getInstance().password = "stale";
        Registration.getInstance().setSyncState(Registration.PROFILE_CHANGED);
        Phone.restartSearch();
        sleepingPollers();
        assertEquals(Registration.PROFILE_CHANGED, Registration.getInstance().syncState);
    }
}
