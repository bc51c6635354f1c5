package ui;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * Brings the screens of the program to the front of the display.
 */
public final class ScreenNavigator
{
    private ScreenNavigator()
    {
    }

    /**
     * Shows a screen.
     * @param display Display used for showing screens.
     * @param screen Screen to show.
     */
    public static void show(Display display, Displayable screen)
    {
        display.setCurrent(screen);
    }

    /**
     * Shows an alert, then the given screen once the alert is dismissed.
     * @param display Display used for showing screens.
     * @param alert Alert to show.
     * @param next Screen shown after the alert.
     */
    public static void showAlert(Display display, Alert alert, Displayable next)
    {
        // The next screen must not itself be an Alert, or setCurrent throws
        // IllegalArgumentException.
        display.setCurrent(alert, next);
    }

    /**
     * Shows an alert, then the current screen again once it is dismissed.
     * @param display Display used for showing screens.
     * @param alert Alert to show.
     */
    public static void showAlert(Display display, Alert alert)
    {
        // With no next screen given, the display returns to the screen that was current before the
        // alert.
        display.setCurrent(alert);
    }
}
