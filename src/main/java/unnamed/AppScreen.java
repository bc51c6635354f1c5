package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * Common interface for the screens of the program, so that a
 * screen can show itself and a child screen can return to its
 * parent screen.
 */
public interface AppScreen
{
    /**
     * Shows the form through the current display.
     */
    public void show();

    /**
     * Gets the runtime display used for showing forms.
     * @return Current display used for showing forms.
     */
    public Display getDisplay();

    /**
     * Gets the Displayable for normal MIDP usage.
     * @return Displayable for usage in the Display class.
     */
    public Displayable getDisplayable();



}
