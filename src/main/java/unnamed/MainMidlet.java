package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * The program as the phone starts it: shows the main menu, and on a resume starts the searches
 * again.
 */
public final class MainMidlet extends MIDlet
{
    /**
     * Main menu, created on the first start.
     */
    private MainMenu menu;

    /**
     * Shows the main menu on the first start; a later start resumes the program.
     */
    protected void startApp()
    {
        // startApp runs again after every pause, so the menu is created only on the first call.
        if (menu == null)
        {
            menu = new MainMenu(this);
        }
        else
        {
            // A resume reuses the existing menu and its screens.
            menu.onResume();
        }
    }

    protected void pauseApp()
    {
    }

    protected void destroyApp(boolean unconditional)
    {
    }
}
