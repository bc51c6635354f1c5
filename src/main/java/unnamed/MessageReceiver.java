package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import ui.ScreenNavigator;

/**
 * Class that listens for incoming messages and responds to the user request.
 * 
 *  
 */
public final class MessageReceiver implements CommandListener {

    /**
     * Read command allows to proceed to reading the last received message.
     */
    private static final Command readCommand = new Command("Read",
                                                                Command.OK, 1);

    /**
     * Exit command returns to the navigation screen.
     */
    private static final Command exitCommand = new Command("Exit",
                                                                Command.CANCEL, 1);

    /**
     * Message fetcher that will fetch messages in the background.
     */
    private SyncService fetcher;

    /**
     * Last message that has been received.
     */
    private Message lastMessage;

    /**
     * Contact whose message was used.
     */
    private Match lastContact;

    /**
     * Screen used to navigate between other screens.
     */
    private AppScreen navigator;

    /**
     * Display used to display screens.
     */
    private Display display;

    /**
     * Creates a new instance of the listener and starts the message fetcher.
     * 
     * @param navigator
     *            Screen used for navigation.
     */
    public MessageReceiver(AppScreen navigator) {
        this.navigator = navigator;
        // The navigator must be non-null. Its display is read once and used for every alert.
        display = this.navigator.getDisplay();
        fetcher = SyncService.getInstance();
        // The listener is set before start, so the first poll can already deliver messages here.
        fetcher.listener = this;
        // Only one receiver may be created. The fetcher is a shared singleton thread, and starting
        // a Thread that was already started throws IllegalThreadStateException.
        fetcher.start();
    }

    /**
     * Processes commands.
     * 
     * @param command
     *            Command to process.
     * @param displayable
     *            Screen from which the command was received.
     */
    public final void commandAction(Command command, Displayable displayable) {
        // Commands are matched by identity against the static instances attached to the alert.
        if (command == readCommand) {
            // Each read gets a new screen. populate must run before show, because show marks the
            // message read.
            MessageScreen messageView = new MessageScreen(navigator);
            messageView.populate(lastContact, lastMessage, "New Message");
            messageView.show();
        } else if (command == exitCommand) {
            navigator.show();
        }
    }

    /**
     * Adds received messages to their contacts; if any message was added,
     * vibrates and offers to read it.
     * 
     * @param messages
     *            Received messages.
     */
    public final void handleMessages(Vector messages) {
        Enumeration enumerator;
        Message message;
        AliasMessage aliasMessage;
        Match match;
        Vector users;
        boolean received = false;

        enumerator = messages.elements();

        while (enumerator.hasMoreElements()) {
            message = (Message) enumerator.nextElement();
            if (message instanceof AliasMessage) {
                aliasMessage = (AliasMessage) message;
                match = MatchManager.getInstance().findResult(aliasMessage.alias);

                // If such match does not exist, search for it
                if (match == null) {
                    // An alias not known locally is searched for and the results processed, then
                    // looked up once more. If it is still unknown, the message is dropped.
                    users = ProfileSearcher.getInstance()
                                   .search(aliasMessage.alias);
                    if (null != users) {
                        MatchManager.getInstance().processMatches(users);
                        // After matches have been processed, search for the
                        // result again
                        match = MatchManager.getInstance()
                                       .findResult(aliasMessage.alias);
                    }
                }

                // If match exists, add the message to it
                if (null != match) {
                    match.addMessage(message);
                    // When several messages arrive in one batch, the last one wins. The alert
                    // offers only that one.
                    lastMessage = message;
                    lastContact = match;
                    received = true;
                }
            } else if (message instanceof PairMessage) {
                // Pairing messages go to registration. They do not set received, so they raise no
                // alert.
                Registration.getInstance()
                        .onRegistrationReceived((PairMessage) message);
            }
        }

        // One vibration and one alert per batch, not one per message.
        if (received) {
            ListItemFactory.vibrate(display);
            Alert notice = new Alert("Message received", "You have received a new message from "
                    + lastContact.getDescription(), null, AlertType.INFO);
            // FOREVER keeps the alert open until the user picks Read or Exit.
            notice.setTimeout(Alert.FOREVER);
            notice.addCommand(readCommand);
            notice.addCommand(exitCommand);
            // Read and Exit come back to commandAction above.
            notice.setCommandListener(this);
            ScreenNavigator.showAlert(display, notice);
        }
    }
}
