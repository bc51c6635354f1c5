package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import ui.ScreenNavigator;

/**
 * Asks the user a yes/no question and hands the answer to a ConfirmListener.
 */
public final class ConfirmDialog implements CommandListener
{
    /**
     * The commands are shared by every dialog. commandAction tells the answers apart by reference.
     */
    private static final Command yesCommand = new Command("Yes", Command.OK, 1);
    private static final Command noCommand = new Command("No", Command.CANCEL, 1);

    private Display display;
    private ConfirmListener listener;
    private Alert alert;

    /**
     * Creates the question.
     * @param display Display used for showing the question.
     * @param listener Listener that receives the answer.
     * @param text Question to ask.
     */
    public ConfirmDialog(Display display, ConfirmListener listener, String text)
    {
        this.display = display;
        this.listener = listener;
        alert = new Alert("Confirm", text, null, AlertType.CONFIRMATION);
        alert.setTimeout(Alert.FOREVER);
        alert.addCommand(yesCommand);
        alert.addCommand(noCommand);
        // Once a listener is set, the alert no longer closes by itself. The listener has to show
        // the next screen.
        alert.setCommandListener(this);
    }

    /**
     * Shows the question.
     */
    public void show()
    {
        ScreenNavigator.showAlert(display, alert);
    }

    /**
     * Hands the answer to the listener.
     */
    public void commandAction(Command command, Displayable displayable)
    {
        // Any command other than Yes counts as No.
        listener.onConfirm(command == yesCommand);
    }
}
