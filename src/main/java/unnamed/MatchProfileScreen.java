package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

import ui.ScreenNavigator;

/**
 * Basic screen that represents the user profile.
 * 
 */
public final class MatchProfileScreen implements CommandListener, AppScreen, Choices, ConfirmListener {
	/**
	 * Back command.
	 */
	private static final Command backCommand = new Command("Back", Command.EXIT, 1);

	/**
	 * Contact command.
	 */
	private static final Command contactCommand = new Command("Contact", Command.OK, 1);
	
	/**
	 * Delete command.
	 */
	private static final Command deleteCommand = new Command("Delete",
			Command.OK, 3);
	
	/**
	 * View messages command.
	 */
	private static final Command viewMsgsCommand = new Command("View Msgs",
			Command.OK, 3);
	

	/**
	 * Display to use for screen navigation.
	 */
	private Display display;

	/**
	 * Form screen.
	 */
	private Form form;

	/**
	 * Parent screen to which the user returns when going back.
	 */
	private AppScreen parent;

	/**
	 * Contact whose profile is shown.
	 */
	private Match contact;
	
	/**
	 * Screen used to compose a message to the contact.
	 */
	private MessageComposeScreen composer;

	/**
	 * Nickname item.
	 */
	private StringItem nicknameItem;

	/**
	 * Gender item.
	 */
	private StringItem genderItem;

	/**
	 * Age item.
	 */
	private StringItem ageItem;

	/**
	 * Looking for item.
	 */
	private StringItem lookingForItem;

	/**
	 * Brief user description.
	 */
	private StringItem introItem;
	
	/**
	 * User's received on date.
	 */
	private StringItem receivedOnItem;

	/**
	 * Default constructor. Creates an instance of the user profile screen.
	 * 
	 * @param parent
	 *            Parent screen to return to when canceling the user profile.
	 */
	public MatchProfileScreen(AppScreen parent) {
		this.parent = parent;
		this.display = this.parent.getDisplay();
		// One composer per profile screen, reused by every Contact command.
		composer = new MessageComposeScreen(this);

		// Build form
		form = new Form("View profile");

		nicknameItem = new StringItem("Nickname:", "");
		addItem(nicknameItem);
		genderItem = new StringItem("Gender:", "");
		addItem(genderItem);
		ageItem = new StringItem("Age:", "");
		addItem(ageItem);
        introItem = new StringItem("Intro:", "");
        addItem(introItem);
		lookingForItem = new StringItem("Looking for:", "");
	    addItem(lookingForItem);
        receivedOnItem = new StringItem("Received on:", "");
        addItem(receivedOnItem);
		

		// Setup commands and listener
		form.addCommand(contactCommand);
		form.addCommand(backCommand);
		form.addCommand(deleteCommand);
		form.addCommand(viewMsgsCommand);
		form.setCommandListener(this);
	}

	/**
	 * Processes commands that come from the form.
	 * 
	 * @param command
	 *            Command to process.
	 * @param displayable
	 *            Screen from which the command was received.
	 */
	public final void commandAction(Command command, Displayable displayable) {
		if (command == backCommand) {
			parent.show();
		} else if (command == contactCommand) {
			// loadContact must run before any command or show(); with no contact loaded, these
			// calls throw NullPointerException.
			composer.setRecipient(contact);
			composer.show();
		} else if (command == deleteCommand) {
			// Only a persistent contact can be deleted. Any other contact gets an info screen
			// instead.
			if (contact.isPersistent()) {
	            ConfirmDialog confirm = new ConfirmDialog(display,
                        this,
                        "Are you sure you want to permanently delete " +
                        contact.profile.getNickname() + "'s profile and " + 
                        "messages?");
	            confirm.show();
			} else {
	            ErrorScreen infoScreen = new ErrorScreen(this, "Info", "The " 
	                    + contact.profile.getNickname() + " user cannot be deleted");
	            infoScreen.show();

			}
		} else if (command == viewMsgsCommand) {
			// A new messages screen each time. It stays a listener of the contact until its own
			// Back.
			MatchMessagesScreen messagesScreen = new MatchMessagesScreen(this, contact);
            messagesScreen.show();
		}
	}

	/**
	 * Fills the form with the profile of the given contact.
	 * 
	 * @param contact
	 *            Contact to show.
	 */
	public final void loadContact(Match contact) {
		this.contact = contact;

		ProfileAttributes profile = contact.profile;
		// The order of the items on the form is set in the constructor, not by these type numbers.
		profile.bindStringItem((byte) 1, nicknameItem);
		profile.bindStringItem((byte) 2, genderItem);
		profile.bindStringItem((byte) 3, ageItem);
		profile.bindStringItem((byte) 4, introItem);
		profile.bindStringItem((byte) 5, lookingForItem);

		receivedOnItem.setText(this.contact.date.toString());
	}

    /**
     * Marks the contact as read and shows the form.
     * 
     * @see unnamed.AppScreen#show()
     */
    public final void show() {
        // Marks the contact read on every show, including a return from a child screen or a No
        // answer.
        contact.setRead(true);
        ScreenNavigator.show(display, form);
    }
    
    public final Display getDisplay() {
        return display;
    }

    
    /**
     * Event generated when user answers whether to delete the profile.
     * 
     * @param confirmed
     * <b>True</b> if the user confirmed that (s)he wants to delete this
     * profile, <b>false</b>
     * otherwise.
     */
    public final void onConfirm(boolean confirmed) {
        if (confirmed){
            // After Yes the form goes to the parent rather than this form, because the contact is
            // gone.
            MatchManager.getInstance().acceptMatch(this.contact);
            parent.show();
        } else {
            show();
        }
    }

    /**
     * Helper method used to add new items to the form.
     * 
     * @param item
     *            Item to add.
     */
    private void addItem(StringItem item) {
        // Starts each item on its own row.
        item.setLayout(Item.LAYOUT_NEWLINE_BEFORE);
        form.append(item);
    }

    /**
     * @see unnamed.AppScreen#getDisplayable()
     */
	public final Displayable getDisplayable() {
		return form;
	}
}
