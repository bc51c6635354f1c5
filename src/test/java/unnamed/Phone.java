package unnamed;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.sun.net.httpserver.HttpServer;

import stub.WebServiceStub;

/**
 * Drives the app in MicroEmulator's Headless mode against the web service stand-in, the way a
 * phone user does: reads the current screen and picks its commands and items.
 */
final class Phone {
    static HttpServer server;
    static File outbox;

    /** Starts the stand-in, points the proxy setting at it and starts the app at its main menu. */
    static void start() throws Exception {
        outbox = File.createTempFile("outbox", ".txt");
        // Port 0 takes any free port; the real one is read back from getAddress.
        server = WebServiceStub.start(0, new File("stubs/server/places.txt"), outbox);
        // The app's HTTP requests go to the stub server as proxy, whatever host they name.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        // The system class loader lets the test read the same singletons the app uses.
        Headless.main(new String[] {"--usesystemclassloader", "unnamed.MainMidlet"});
        waitFor("Main Menu");
    }

    static Display display() {
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet());
    }

    static Displayable current() {
        return display().getCurrent();
    }

    /** Waits up to ten seconds for a screen with the given title, and returns it. */
    static Displayable waitFor(String title) throws InterruptedException {
        // 200 tries of 50 ms give the ten seconds.
        for (int i = 0; i < 200; i++) {
            Displayable screen = current();
            // current() is null until the app shows its first screen.
            if (screen != null && title.equals(screen.getTitle())) {
                return screen;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no screen '" + title + "', showing '" + (current() == null ? null : current().getTitle()) + "'");
    }

    /** Picks the command with the given label on the current screen. */
    static void command(String label) throws Exception {
        Displayable screen = current();
        // getCommands and getCommandListener are not public, hence the reflection; the action runs
        // on the test thread.
        for (Object command : (Vector) call(screen, Displayable.class, "getCommands")) {
            if (((Command) command).getLabel().equals(label)) {
                ((CommandListener) call(screen, Displayable.class, "getCommandListener")).commandAction((Command) command, screen);
                return;
            }
        }
        // A List keeps its select command apart from the other commands, in the selCommand field.
        if (screen instanceof List) {
            Field select = List.class.getDeclaredField("selCommand");
            select.setAccessible(true);
            Command command = (Command) select.get(screen);
            if (command != null && command.getLabel().equals(label)) {
                ((CommandListener) call(screen, Displayable.class, "getCommandListener")).commandAction(command, screen);
                return;
            }
        }
        throw new AssertionError("no command '" + label + "' on '" + screen.getTitle() + "'");
    }

    /** Waits for an alert with the given title and dismisses it. */
    static void dismiss(String title) throws Exception {
        Displayable alert = waitFor(title);
        command(javax.microedition.lcdui.Alert.DISMISS_COMMAND.getLabel());
        // Waits for the alert to go, so that the next waitFor does not find it still showing.
        waitUntil(() -> current() != alert);
    }

    /** Selects the list entry whose text starts with the given text, then picks the command. */
    static void select(String entry, String label) throws Exception {
        List list = (List) current();
        for (int i = 0; i < list.size(); i++) {
            // Prefix match, first hit wins: "1) bob" would also match "1) bobby".
            if (list.getString(i).startsWith(entry)) {
                list.setSelectedIndex(i, true);
                command(label);
                return;
            }
        }
        throw new AssertionError("no entry '" + entry + "' in " + entries(list));
    }

    static java.util.List<String> entries(List list) {
        java.util.List<String> entries = new java.util.ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // Only entries with an image get " [new]".
            entries.add(list.getString(i) + (list.getImage(i) != null ? " [new]" : ""));
        }
        return entries;
    }

    /** Picks the command with the given label of the form item whose text contains the given text. */
    static void item(String text, String label) throws Exception {
        Form form = (Form) current();
        for (int i = 0; i < form.size(); i++) {
            Item item = form.get(i);
            if (item instanceof StringItem && ((StringItem) item).getText().contains(text)) {
                // Item commands and the default command are private fields; the default command is
                // tried last and may be null.
                Field commands = Item.class.getDeclaredField("commands");
                commands.setAccessible(true);
                Field defaultCommand = Item.class.getDeclaredField("defaultCommand");
                defaultCommand.setAccessible(true);
                Vector all = new Vector((Vector) commands.get(item));
                all.addElement(defaultCommand.get(item));
                for (Object command : all) {
                    if (command != null && ((Command) command).getLabel().equals(label)) {
                        ((ItemCommandListener) call(item, Item.class, "getItemCommandListener")).commandAction((Command) command, item);
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no item '" + text + "' with '" + label + "'");
    }

    /** Types into the text field with the given label. */
    static void type(String label, String text) {
        Form form = (Form) current();
        for (int i = 0; i < form.size(); i++) {
            // A field without a label has a null label; label.equals handles it.
            if (label.equals(form.get(i).getLabel())) {
                ((TextField) form.get(i)).setString(text);
                return;
            }
        }
        throw new AssertionError("no field '" + label + "'");
    }

    /** Selects or clears one choice of the choice group with the given label. */
    static void choose(String label, int index, boolean selected) {
        Form form = (Form) current();
        for (int i = 0; i < form.size(); i++) {
            if (label.equals(form.get(i).getLabel())) {
                ((ChoiceGroup) form.get(i)).setSelectedIndex(index, selected);
                return;
            }
        }
        throw new AssertionError("no choice group '" + label + "'");
    }

    /** Fills the seven questions of the profile form. */
    static void fillProfile(String nickname, String age, int gender, int meeting, String from, String to) {
        type("1. Enter a nickname:", nickname);
        choose("2. Enter your gender:", gender, true);
        type("3. Enter your age:", age);
        type("4. Enter brief intro about you:", "Hello from " + nickname);
        // Clears the other choice first so that only the one asked for stays selected; meeting
        // must be 0 or 1.
        choose("5. Interested in meeting:", 1 - meeting, false);
        choose("5. Interested in meeting:", meeting, true);
        type("6. Ages from", from);
        // The upper age bound's field is labelled only "to".
        type("to", to);
    }

    /** Waits up to ten seconds for a condition of the app. */
    static void waitUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        // Checked once more so that a condition that turns true during the last sleep still
        // passes.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** On the Settings screen, turns the search off and on again, which searches at once. */
    static void restartSearch() throws Exception {
        item("Search for matches: On", "Turn Off");
        dismiss("Stopping");
        item("Search for matches: Off", "Turn On");
        dismiss("Starting search");
    }

    /** Registers the app's user through the profile form and returns to the main menu. */
    static void register(String nickname, String age, int gender, int meeting, String from, String to) throws Exception {
        select("Create/edit profile", "Select");
        waitFor("Create/edit Profile");
        fillProfile(nickname, age, gender, meeting, from, to);
        command("Register");
        waitFor("Registering");
        waitUntil(() -> Registration.getInstance().status == Registration.REGISTERED);
        command("OK");
        waitFor("Main Menu");
    }

    /**
     * Registers another phone's user with the stand-in, uploads the profile and criteria that its
     * profile form would give, and reports its location. Returns its password.
     */
    static String otherUser(String nickname, String age, int gender, int meeting, String from, String to,
            double latitude, double longitude) throws Exception {
        // The password is the third ';'-separated field of the answer.
        String password = post("register_user.php", "user=reg&password=x&user_alias=" + nickname + "&app_version=map").split(";")[2];
        // Gender is one exclusive choice; the genders to meet may be several.
        ChoiceGroup genders = new ChoiceGroup(null, Choice.EXCLUSIVE, Choices.GENDERS, null);
        genders.setSelectedIndex(gender, true);
        ChoiceGroup meetings = new ChoiceGroup(null, Choice.MULTIPLE, Choices.GENDERS, null);
        meetings.setSelectedIndex(meeting, true);
        ChoiceGroup lookingFor = new ChoiceGroup(null, Choice.MULTIPLE, Choices.RELATION_TYPES, null);
        // The same relation-type choice goes into the profile and the criteria.
        lookingFor.setSelectedIndex(1, true);
        Profile profile = new Profile();
        profile.setTextField((byte) 1, new TextField(null, nickname, 32, 0));
        profile.setChoiceGroup((byte) 2, genders);
        profile.setTextField((byte) 3, new TextField(null, age, 2, 0));
        profile.setChoiceGroup((byte) 5, lookingFor);
        PersistentRecord criteria = new PersistentRecord();
        criteria.storeField((byte) 2, meetings);
        // The age bounds become the range rule of type 3, rated against the profile's age, also
        // type 3.
        criteria.storeField((byte) 3, new TextField(null, from, 2, 0), new TextField(null, to, 2, 0));
        criteria.storeField((byte) 5, lookingFor);
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
        profile.writeFields(out);
        // Profile and criteria go back to back in one upload.
        criteria.writeFields(out);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes.toByteArray()) {
            // Two lowercase hex digits per byte, the sign ignored: byte -1 gives "ff".
            hex.append(String.format("%02x", b));
        }
        String user = "user_alias=" + nickname + "&user_pw=" + password;
        post("upload_profile.php", user + "&user_data=" + hex);
        post("gps_find_match_new.php", user + "&latitude=" + latitude + "&longitude=" + longitude + "&search_area=4");
        return password;
    }

    /** Leaves only the first ten bytes of a user's uploaded profile, as if the upload was cut short. */
    static void truncateProfile(String alias, String password) throws Exception {
        String user = "user_alias=" + alias + "&user_pw=" + password;
        // Twenty hex digits are the first ten bytes.
        post("upload_profile.php", user + "&user_data=" + post("gps_load_other_profile.php", user + "&match_alias=" + alias).substring(0, 20));
    }

    /** The text shown on the current form or alert. */
    static String text() {
        Displayable screen = current();
        if (screen instanceof javax.microedition.lcdui.Alert) {
            return ((javax.microedition.lcdui.Alert) screen).getString();
        }
        StringBuilder text = new StringBuilder();
        Form form = (Form) screen;
        for (int i = 0; i < form.size(); i++) {
            if (form.get(i) instanceof StringItem) {
                text.append(((StringItem) form.get(i)).getText());
            } else if (form.get(i) instanceof TextField) {
                // Text fields end with a newline; string items are joined as they are.
                text.append(((TextField) form.get(i)).getString()).append('\n');
            }
        }
        return text.toString();
    }

    /** Posts a form to the stand-in as another phone would, and returns its answer. */
    static String post(String page, String body) throws Exception {
        URL url = new URL("http", "127.0.0.1", server.getAddress().getPort(), "/webmsgs/" + page);
        // NO_PROXY keeps this request off the proxy setting made in start().
        HttpURLConnection connection = (HttpURLConnection) url.openConnection(java.net.Proxy.NO_PROXY);
        connection.setDoOutput(true);
        // ISO-8859-1 writes one byte per character; the body ends with CRLF.
        connection.getOutputStream().write((body + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
        // Any status other than 200 gives null instead of an exception from getInputStream.
        if (connection.getResponseCode() != 200) {
            return null;
        }
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
    }

    private static Object call(Object target, Class<?> owner, String name) throws Exception {
        // getDeclaredMethod finds only methods declared in owner itself, so owner must be the
        // declaring class, not the runtime class.
        Method method = owner.getDeclaredMethod(name);
        method.setAccessible(true);
        return method.invoke(target);
    }
}
