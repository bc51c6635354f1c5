package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import ui.ScreenNavigator;

/**
 * Form screen that displays a message and
 * allows to navigate back to the parent screen using the "Back"
 * menu.
 * 
 * 
 */
public final class MessageScreen implements CommandListener, AppScreen, ConfirmListener {

    /**
     * Back command.
     */
    private static final Command backCommand = new Command("Back",
            Command.EXIT, 1);
    
    /**
     * View Profile command. Shows the profile for the contact the user is
     * talking with.
     */
    private static final Command viewProfileCommand = new Command("View Profile",
            Command.OK, 3);
    
    /**
     * Delete command.
     */
    private static final Command deleteCommand = new Command("Delete",
            Command.OK, 3);
    
    /**
     * Reply command.
     */
    private static final Command replyCommand = new Command("Reply",
            Command.OK,
            1);
    
    /**
     * Parent screen for the message screen.
     */
    private AppScreen parent;
    
    /**
     * Display used to navigate between forms.
     */
    private Display display;
    
    /**
     * Form screen with the message details.
     */
    private Form form;
    
    /**
     * Message shown on the screen.
     */
    private Message message;
    
    /**
     * Contact the message belongs to.
     */
    private Match contact;
    
    /**
     * Screen that shows the profile of the contact.
     */
    private MatchProfileScreen profileScreen;

    /**
     * Create the message screen with a log screen as a parent.
     * 
     * @param parent
     *            Screen to return to when the "Back" option is pressed.
     */
    public MessageScreen(AppScreen parent) {
       this.parent = parent;
       this.display = parent.getDisplay();
       // Created once and reused for every View Profile. The contact is loaded into it each time.
       profileScreen = new MatchProfileScreen(this);
       form = new Form("Message");
       form.addCommand(backCommand);
       form.addCommand(viewProfileCommand);
       form.addCommand(deleteCommand);
       form.addCommand(replyCommand);
       form.setCommandListener(this);
    }

    /**
     * Marks the message read before showing the form.
     * 
     * @see unnamed.AppScreen#show()
     */
    public final void show() {
        // populate must have run first; with no message set this throws NullPointerException. A
        // cancelled delete also comes through here.
        message.setRead(true);
        ScreenNavigator.show(display, form);
    }
    
    public final Display getDisplay() {
        return display;
    }

    /**
     * Populate the screen using the given message.
     *
     * @param contact
     *            Contact the message belongs to.
     * @param message
     *            Message to display.
     * @param title
     *            Title of the form.
     */
    public final void populate(Match contact, Message message, String title) {
        this.message = message;
        form.setTitle(title);
        this.contact = contact;
        
        // Type 0 is labeled "From:" and every other type "To:".
        if (message.type == 0) {
            // populate only appends. Calling it twice on one screen shows the content twice.
            form.append("From: "); 
        } else {
            form.append("To: ");
        }
        form.append(contact.getDescription() + "\n");
        form.append(message.text + "\n");
        
        // The timestamp is optional. Without it, the form ends after the text.
        if (message.timestamp != null) {
            form.append(message.timestamp.toString());
        }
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
        } else if (command == viewProfileCommand) {
            // The contact is reloaded on each request because the profile screen is shared.
            profileScreen.loadContact(contact);
            profileScreen.show();
        } else if (command == deleteCommand) {
            // This screen is the confirm listener, so the answer arrives in onConfirm.
            ConfirmDialog confirm = new ConfirmDialog(display, this,
                                                      "Are you sure you want to " +
                                                      "permanently delete this " +
                                                      "message?");
            confirm.show();
        } else if (command == replyCommand) {
            // The composer returns to this screen, not to the parent.
            MessageComposeScreen composer = new MessageComposeScreen(this);
            composer.setRecipient(contact);
            composer.show();
        } 
    }
    
    
    /**
     * Event generated when user answers whether to delete the message.
     * 
     * @param confirmed
     * <b>True</b> if the user confirmed that (s)he wants to delete this
     * message, <b>false</b>
     * otherwise.
     */
    public final void onConfirm(boolean confirmed) {
        if (confirmed){
            // After deletion this screen's message is gone, so control returns to the parent. A
            // refusal shows the message again.
            contact.removeMessage(message);
            parent.show();
        } else {
            show();
        }
    }
    /**
     * Returns the underlying form.
     * 
     * @return Form that is being managed by the screen.
     */
    public final Displayable getDisplayable() {
        return form;
    }
}
