/*
 * The base for screens that send a message. Subclasses supply the LCDUI screen, the displayable
 * and the submit action. This class attaches the Cancel and Send commands, routes commands, shows
 * a "Sending" alert and passes the message to a Callback. The Callback reports back through
 * onSendResult. Each screen creates its own MessageSender as that Callback.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Screen;

import ui.ScreenNavigator;

public abstract class BaseScreen implements CommandListener, AppScreen {
	
    /**
     * Commands are compared by identity in commandAction, so each instance here is a separate
     * action even where labels repeat. Both cancelCommand and abortCommand read "Cancel".
     */
    private static final Command cancelCommand = new Command("Cancel", Command.EXIT, 1);
    private static final Command sendCommand = new Command("Send", Command.OK, 1);
    
    private static final Command abortCommand = new Command("Cancel", Command.EXIT, 1);
    private static final Command backCommand = new Command("Back", Command.EXIT, 1);
    private static final Command closeCommand = new Command("Back", Command.EXIT, 1);
    
    private Display display;
    private AppScreen parent;
    private Callback sender;

    public BaseScreen(AppScreen parent) {
    	this.parent = parent;
        this.display = parent.getDisplay();
        this.sender = new MessageSender();
    }

    public final void refreshScreen() {
    	buildScreen();
    }
    
    /**
     * Calls createScreen on every build, then attaches Cancel, Send and this listener to whatever
     * it returns. refreshScreen does the same through this method.
     */
    public void buildScreen() {
    	Displayable screen = createScreen();
    	screen.addCommand(cancelCommand);
        screen.addCommand(sendCommand);
        screen.setCommandListener(this);
    }

	public String getTitle() {
		return "Sending";
	}

	public String getMessage() {
		return "Sending message.";
	}

    public abstract Screen createScreen();
    public abstract void submit();

    public Callback getSender() {
    	return sender;
    }

    /**
     * Shows the sending alert first, then hands the message and this screen to the sender. The
     * outcome comes back later through onSendResult.
     */
    public final void send(final Message msg) {
        showSendingAlert();
        getSender().onResult(msg, this);
    }

	public void showSendingAlert() {
		String title = getTitle();
		String message = getMessage();
		Alert alert = new Alert(title, message, null, AlertType.INFO);
        ScreenNavigator.showAlert(display, alert, parent.getDisplayable());
	}

    /**
     * Success does nothing here. Failure opens an error screen whose parent is this screen.
     * MessageComposer overrides this method and calls it via super.
     */
    public void onSendResult(boolean success, Message msg) {
        if (success) {
        	return;
        }

        ErrorScreen errorScreen;
        errorScreen = new ErrorScreen(this, "Error", "Failed to send msg.");
        errorScreen.show();
    }

    public void show() {
        ScreenNavigator.show(display, getDisplayable());
    }

    public Display getDisplay() {
        return display;
    }

    /**
     * Cancel, Back and the close command all reshow the parent. The abort command tells the sender
     * its work is complete and then reshows this screen.
     */
    public void commandAction(Command cmd, Displayable d) {
        if((cmd == cancelCommand) || (cmd == backCommand) || (cmd == closeCommand)) {
            parent.show();
        } else if(cmd == sendCommand) {
            submit();
        } else if(cmd == abortCommand) {
            sender.onComplete();
            show();
        }
    }

    public abstract Displayable getDisplayable();
}
