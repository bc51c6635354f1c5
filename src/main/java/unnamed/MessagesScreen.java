/*
 * Lists the matches that have messages. From the list the user can open a match's messages, write
 * to it, view its profile or start a server sync. The list loads on the first show, which is also
 * when this screen registers as a MatchManager listener. Later change events either reload the
 * list or update one row's icon. Row i of the list always corresponds to element i of the messages
 * vector.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import ui.ScreenNavigator;

public final class MessagesScreen implements AppScreen, CommandListener, MatchListener {
    private static final Command backCommand = new Command("Back", Command.EXIT, 1);

    private static final Command viewMsgsCommand = new Command("View Msgs", Command.ITEM, 1);
    private static final Command contactCommand = new Command("Contact", Command.ITEM, 1);
    private static final Command viewProfileCommand = new Command("View Profile", Command.OK, 3);

    private static final Command refreshCommand = new Command("Refresh", Command.ITEM, 3);

    public Display display;
    public List messageList;
    
    private AppScreen parent;
    
    /**
     * The snapshot from MatchManager in row order. commandAction and updateMessageIcon map row
     * indexes and elements through it.
     */
    private Vector messages;
    /**
     * Records whether the per-item commands are attached. updateCommands changes them only when
     * this flag disagrees with the current list size.
     */
    private boolean hasMessages;
	private boolean loaded;

    public MessagesScreen(AppScreen parent) {
    	this.parent = parent;
    	display = parent.getDisplay();
        this.messageList = new List("My Messages", Choice.IMPLICIT);

        hasMessages = false;

        messageList.addCommand(backCommand);
        messageList.addCommand(refreshCommand);
        
        messageList.setCommandListener(this);
        hasMessages = false;
        loaded = false;
    }

    /**
     * Listener registration and loading happen only on the first show. The list is shown before it
     * is filled.
     */
    public final void show() {
    	ScreenNavigator.show(display, messageList);
    	
    	if(!loaded) {
    		loaded = true;
    		MatchManager.getInstance().addListener(this);
    		loadMessages();
    	}
    }

    private void loadMessages() {
        messages = MatchManager.getInstance().getResultsWithMessages();

        messageList.deleteAll();

        for(int i = 0; i < messages.size(); i++) {
            final Match match = (Match) messages.elementAt(i);
            
            // Evaluated left to right: i + 1 is added as a number first and then joined to the
            // text. Row 0 therefore reads "1) " followed by the match description.
            String itemLabel = i + 1 + ") " + match.getDescription();
            ListItemFactory.getInstance().appendItem(messageList, itemLabel, match.hasNoUnread(), null);
        }

        updateCommands();
    }

    public final Display getDisplay() {
        return display;
    }

    public final void commandAction(Command cmd, Displayable disp) {
        // getSelectedIndex gives -1 on an empty list. The bounds check then leaves selected null,
        // and the item commands do nothing.
        final int index = messageList.getSelectedIndex();
        Match selected = null;

        if((index >= 0) && (index < messages.size())) {
            selected = (Match) messages.elementAt(index);
        }

        if(cmd == viewMsgsCommand) {
        	if (null != selected) {
        		MatchMessagesScreen dialog;
        		dialog = new MatchMessagesScreen(this, selected);
        		dialog.show();
            }
        } else if(cmd == backCommand) {
            parent.show();
        } else if(cmd == contactCommand) {
            if(null != selected) {
            	MessageComposeScreen composer;
            	composer = new MessageComposeScreen(this);
            	composer.setRecipient(selected);
            	composer.show();
            }
        } else if(cmd == viewProfileCommand) {
        	if (null != selected) {
        		MatchProfileScreen profileScreen;
        		profileScreen = new MatchProfileScreen(this);
        		profileScreen.loadContact(selected);
        		profileScreen.show();
        	}
        } else if (cmd == refreshCommand) {
			// Shows an alert over the list and starts the sync. The list is not reloaded here; it
			// changes only through later onChange calls.
			String message = "Checking for new messages on server";
			Alert alert = new Alert("Refreshing", message, null, AlertType.INFO);
			ScreenNavigator.showAlert(display, alert, messageList);
			SyncService.getInstance().startInBackground();
        }
    }
    
	public final Displayable getDisplayable() {
		return messageList;
	}

	/**
	 * Change codes 9 and 10 reload the whole list. Code 7 updates one row's icon with true and
	 * code 8 with false. Other codes and non-Match elements are ignored.
	 */
	public final void onChange(Object element, int change) {
        if(element instanceof Match) {
            if((change == 9) || (change == 10)) {
                loadMessages();
            } else if(change == 7) {
                updateMessageIcon(element, true);
            } else if(change == 8) {
                updateMessageIcon(element, false);
            }
        }
    }

    /**
     * Looks the element up in the current snapshot with indexOf. An element that is not listed is
     * ignored.
     */
    private void updateMessageIcon(Object dataItem, boolean msgViewed) {
        final int index = messages.indexOf(dataItem);

        if(index != -1) {
            ListItemFactory.getInstance().replaceItem(index, messageList, msgViewed, null);
        }
    }

    /**
     * When the first messages appear, Refresh is removed and added again after Contact and View
     * Profile, and selecting a row opens its messages. When the list empties, the select command
     * and item commands are removed and Refresh stays.
     */
    private void updateCommands() {
        final int msgCount = messages.size();

        if((!hasMessages) && (msgCount > 0)) {
        	messageList.removeCommand(refreshCommand);
            messageList.setSelectCommand(viewMsgsCommand);
            messageList.addCommand(contactCommand);
            messageList.addCommand(viewProfileCommand);
            messageList.addCommand(refreshCommand);
            hasMessages = true;
        } else if(hasMessages && (msgCount == 0)) {
            messageList.setSelectCommand(null);
            messageList.removeCommand(contactCommand);
            messageList.removeCommand(viewProfileCommand);
            hasMessages = false;
        }
    }
}
