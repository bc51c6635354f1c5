package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import ui.ScreenNavigator;

/**
 * Class that represents a "Tell Friend" screen.
 * 
 */
public final class TellFriendScreen implements AppScreen, CommandListener {
    
    /**
     * Screen to return to.
     */
    private AppScreen parent;
    
    /**
     * Display used for screen navigation.
     */
    private Display display;
    
    /**
     * Form of the screen.
     */
    public Form form;
    
    /**
     * Command to close the form.
     */
    private static final Command cancelCommand =
        new Command("Cancel", Command.EXIT, 1);
    
    /**
     * Command to proceed to the next step.
     */
    private static final Command nextCommand =
        new Command("Next", Command.OK, 1);
    
    /**
     * Name of the sender.
     */
    private TextField fromField;
    
    /**
     * Email address of a person who will receive the notification.
     */
    private TextField toField;
    
    /**
     * Builds the form.
     * 
     * @param parent Parent screen.
     */
    public TellFriendScreen(AppScreen parent) {
        this.parent = parent;
        // The parent must be non-null. Its display is read once.
        this.display = this.parent.getDisplay();
        form = new Form("Tell a friend");
        form.addCommand(cancelCommand);
        form.setCommandListener(this);
        String message = "Send email to a friend about Vicinity Match";
        StringItem disclaimer = new StringItem(null, message);
        // Items appear in append order: disclaimer, then To, then From.
        form.addCommand(nextCommand);
        form.append(disclaimer);
        
        // Up to 60 characters. The EMAILADDR constraint limits input, but the address format is
        // never checked.
        toField = new TextField("To (email address): ",
                                  "",
                                  60,
                                  TextField.EMAILADDR);
        form.append(toField);
        // Prefilled with "xxx" and capped at 15 characters, so validation passes unless the user
        // clears it.
        fromField = new TextField("From: ",
                                            "xxx",
                                            15,
                                            TextField.ANY);
        form.append(fromField);
    }

    /**
     * Brings the "Tell a friend" form in front.
     */
    public final void show() {
        ScreenNavigator.show(display, form);
    }
    
    /**
     * Returns display used for navigation.
     * 
     * @return display used for navigation.
     */

    public final Display getDisplay() {
        return display;
    }
    
    /**
     * Processes the commands that come from the form.
     * 
     * @param command
     *            Command to process.
     * @param displayable
     *            Displayable from which the command came.
     */
	public final void commandAction(Command command, Displayable displayable) {
        if (command == cancelCommand) {
            parent.show();        
        } else if (command == nextCommand && validateFields()){
            // This local form shadows the field. The details form gets both this screen and the
            // parent.
            MessageDetailsForm form = new MessageDetailsForm(this,
                                                              parent,
                                                              toField.getString(),
                                                              fromField.getString());
            form.show();
        }

	}
    
    /**
     * Checks that the "To" and "From" fields are not empty and shows an
     * error alert otherwise.
     * 
     * @return <code>true</code> if fields are filled in correctly,
     *         <code>false</code> otherwise.
     */
    private boolean validateFields() {
        // Only emptiness is checked.
        if (toField.getString().length() > 0 && 
                fromField.getString().length() > 0) {
            return true;
        }
        Alert alert = new Alert("Error",
                                 "Please fill in the \"To\" and \"From\" fields.",
                                 null,
                                 AlertType.ERROR);
        alert.setTimeout(Alert.FOREVER);
        
        // After the alert is dismissed, this form is shown again.
        ScreenNavigator.showAlert(display, alert, form);
        
        return false;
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
