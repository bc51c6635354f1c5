package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import ui.ScreenNavigator;

/**
 * Basic implementation of a sub-screen.
 * 
 *  
 */
public abstract class BaseForm implements AppScreen {
    
    /**
     * Display used by screens.
     */
    private Display display;

    /***
     * Parent screen.
     */
    public AppScreen parent;

    /**
     * Creates an instance of the form.
     * 
     * @param parent
     *            Parent screen for this screen.
     */
    public BaseForm(AppScreen parent) {
        this.parent = parent;
        // The parent must be non-null. Its display is read once here and kept, so a later change
        // to the parent's display is not picked up.
        this.display = parent.getDisplay();
    }

    /**
     * @see unnamed.AppScreen#show()
     */
    public void show() {
        // getDisplayable() is called on every show, so a subclass may hand back a different
        // displayable each time.
        ScreenNavigator.show(display, getDisplayable());
    }

    /**
     * @see unnamed.AppScreen#getDisplay()
     */
    public Display getDisplay() {
        return display;
    }
    
    /**
     * Returns the underlying form.
     * 
     * @return Form that is being managed by the screen.
     */
    public abstract Displayable getDisplayable();

}
