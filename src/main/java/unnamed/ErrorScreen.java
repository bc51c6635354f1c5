/*
 * Shows a title and message in an alert that stays up until the user presses OK, then hands
 * control back to the screen that created it.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import ui.ScreenNavigator;

public final  class ErrorScreen implements CommandListener  {

    private static final Command okCommand      =   new Command("OK", Command.OK, 1);


    private Alert alert;

    private Display display; 

    private AppScreen listener;

    public ErrorScreen(AppScreen back, String errname, String errmsg) {

        display = back.getDisplay();
        listener = back;	
        alert = new Alert(errname, errmsg, null, AlertType.INFO);
        alert.addCommand(okCommand);
        alert.setCommandListener(this);
        // With no timeout the alert never dismisses itself, so the OK handler in commandAction is
        // the only way back to the owning screen.
        alert.setTimeout (Alert.FOREVER);
    }

    public void show() {
        ScreenNavigator.showAlert(display,alert,listener.getDisplayable());
    }

    public void commandAction(Command command, Displayable d)
    {
        // Identity comparison works because okCommand is a single shared static instance.
        if  (command == okCommand) {	
            listener.show();
        }
    }

}
