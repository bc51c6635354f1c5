package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

import ui.ScreenNavigator;

/**
 * Main menu, to which every screen returns. Before registration it offers only the items that
 * need no account; View Matches and View Messages are marked while something is unread.
 */
public final class MainMenu implements AppScreen, CommandListener, SyncListener, MatchListener
{
    private static final Command exitCommand = new Command("Exit", Command.EXIT, 1);
    private static final Command selectCommand = new Command("Select", Command.OK, 1);

    private MIDlet midlet;
    private Display display;
    private List menu;

    /**
     * Screens of the items shown, in list order.
     */
    private Vector items = new Vector();

    private ProfileScreen profileScreen;
    private MatchesScreen matchesScreen;
    private MessagesScreen messagesScreen;
    private VicinitySettingsScreen settingsScreen;
    private MatchLocationScreen locationScreen;
    private TellFriendScreen tellFriendScreen;
    private HelpScreen helpScreen;

    /**
     * Whether every match has been viewed, and every message read.
     */
    private boolean matchesRead;
    private boolean messagesRead;

    /**
     * Creates the menu and its screens, shows the menu, and starts the match and message
     * searches.
     * @param midlet The running program.
     */
    public MainMenu(MIDlet midlet)
    {
        this.midlet = midlet;
        display = Display.getDisplay(midlet);
        // Set first, before any screen below is created.
        RecordStoreManager.getInstance().display = display;

        menu = new List("Main Menu", List.IMPLICIT);
        menu.addCommand(exitCommand);
        // Selecting an item now arrives in commandAction as selectCommand instead of the default
        // select command.
        menu.setSelectCommand(selectCommand);
        menu.setCommandListener(this);

        settingsScreen = new VicinitySettingsScreen(this);
        profileScreen = new ProfileScreen(this);
        matchesScreen = new MatchesScreen(this);
        messagesScreen = new MessagesScreen(this);
        locationScreen = new MatchLocationScreen(this, new MapNavigator());
        tellFriendScreen = new TellFriendScreen(this);
        helpScreen = new HelpScreen(this);

        // Listeners are added before the flags are read, so a change made after the read still
        // reaches onChange.
        Registration.getInstance().addListener(this);
        MatchManager.getInstance().addListener(this);
        matchesRead = MatchManager.getInstance().noActive();
        messagesRead = MatchManager.getInstance().noPending();
        // The menu is filled before it is shown, so it never appears empty.
        refresh();
        show();
        new MessageReceiver(this);
    }

    /**
     * Fills the menu with the items the registration status allows.
     */
    private synchronized void refresh()
    {
        // The index is kept, not the item. For example, before registration index 1 is "Tell a
        // Friend"; after the menu grows from 3 to 7 items, index 1 is "View Matches".
        int selected = menu.getSelectedIndex();
        menu.deleteAll();
        items.removeAllElements();

        addItem("Create/edit profile", profileScreen, true);
        if (Registration.getInstance().status == Registration.REGISTERED)
        {
            addItem("View Matches", matchesScreen, matchesRead);
            addItem("View Messages", messagesScreen, messagesRead);
            addItem("Settings", settingsScreen, true);
            addItem("Location", locationScreen, true);
        }
        addItem("Tell a Friend", tellFriendScreen, true);
        addItem("Help", helpScreen, true);

        // An index left past the end of a shorter menu is dropped, and the List keeps its own
        // selection.
        if (selected >= 0 && selected < menu.size())
        {
            menu.setSelectedIndex(selected, true);
        }
    }

    private void addItem(String label, AppScreen screen, boolean seen)
    {
        ListItemFactory.getInstance().appendItem(menu, label, seen, null);
        // The position in items must equal the position in menu, because commandAction maps one to
        // the other.
        items.addElement(screen);
    }

    public final void show()
    {
        ScreenNavigator.show(display, menu);
    }

    public final Display getDisplay()
    {
        return display;
    }

    public final Displayable getDisplayable()
    {
        return menu;
    }

    /**
     * Starts the searches again after the program was paused.
     */
    public final void onResume()
    {
        settingsScreen.onResume();
    }

    public final void commandAction(Command command, Displayable displayable)
    {
        if (command == exitCommand)
        {
            // After notifyDestroyed the platform does not call destroyApp.
            midlet.notifyDestroyed();
        }
        else if (command == selectCommand)
        {
            int index = menu.getSelectedIndex();
            // getSelectedIndex gives -1 on an empty list, which the check skips.
            if (index >= 0 && index < items.size())
            {
                ((AppScreen) items.elementAt(index)).show();
            }
        }
    }

    /**
     * Shows the full menu once the registration is approved.
     */
    public final void onEvent(byte status)
    {
        // No other status rebuilds the menu, so items once shown are never removed here.
        if (status == Registration.REGISTERED)
        {
            refresh();
        }
    }

    /**
     * Marks or unmarks View Matches and View Messages on the events of MatchManager: 5 and 6 tell
     * that unread matches ran out or appeared, 7 and 8 the same for unread messages.
     */
    public final void onChange(Object context, int change)
    {
        if (context instanceof MatchManager && change >= 5 && change <= 8)
        {
            // Event 5 sets the matches flag and 6 clears it, while 7 and 8 leave it as it was. The
            // messages flag works the same way with 7 and 8.
            matchesRead = (change == 5) || (matchesRead && change != 6);
            messagesRead = (change == 7) || (messagesRead && change != 8);
            refresh();
        }
    }
}
