package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;

import ui.ScreenNavigator;

/**
 * Screen for choosing how the match location is set: on the map
 * or by entering an address.
 */
public final class MatchLocationScreen implements AppScreen,
    CommandListener, ItemCommandListener
{
    /**
     * This form's parent AppScreen, to which return should be made
     * when the user hits the Back command.
     */
    private AppScreen parent;

    /**
     * This program's (runtime) Display instance.
     */
    private Display display;

    /**
     * Command to return to the parent screen.
     */
    private static final Command backCommand = new Command("Back", Command.EXIT, 1);

    static
    {
        new Command("Save", Command.OK, 1);
    }

    private static final Command mapCommand = new Command("Map", Command.OK, 1);

    private static final Command enterCommand = new Command("Enter", Command.OK, 1);

    /**
     * Underlying item for the map selection.
     */
    private StringItem mapItem;

    /**
     * Underlying item for the address entry.
     */
    private StringItem addressItem;

    /**
     * Form for this screen.
     */
    private Form form;

    /**
     * MapNavigator for seeing the map & selecting a location.
     */
    private MapNavigator mapHandler;

    /**
     * LocationEntryScreen subform which can be optionally opened
     * to enter location data.
     */
    private LocationEntryScreen addressScreen;

    /**
     * Instantiates a new MatchLocationScreen instance, for display
     * to the user.
     * @param parent Parent screen to return to.
     * @param handler Map navigator used to mark the location.
     */
    public MatchLocationScreen(AppScreen parent, MapNavigator handler)
    {
        // The display is taken from the parent, so the parent must already have one when this
        // screen is built.
        this.parent = parent;
        this.display = this.parent.getDisplay();
        this.form = new Form("Vicinity Match Location");
        this.form.addCommand(backCommand);
        this.form.setCommandListener(this);
        // Setting a default command makes selecting the item call commandAction(Command, Item),
        // which needs no extra menu entry.
        this.mapItem = new StringItem(null, "\n1) Mark your location on the map ");
        this.mapItem.setDefaultCommand(mapCommand);
        this.mapItem.setItemCommandListener(this);
        this.form.append(this.mapItem);

        this.addressItem = new StringItem(null, "\n2) Enter your location by address ");
        this.addressItem.setDefaultCommand(enterCommand);
        this.addressItem.setItemCommandListener(this);
        this.form.append(this.addressItem);

        this.mapHandler = handler;
        // The address screen is created on the first Enter and reused after that.
        this.addressScreen = null;
    }

    /**
     * Displays this form.
     */
    public final void show()
    {
        ScreenNavigator.show(this.display, this.form);
    }

    /**
     * Gets the runtime display used for showing forms.
     * @return Current display used for showing forms.
     */
    public final Display getDisplay()
    {
        return this.display;
    }

    /**
     * Method for use by basic screen navigator.  Simply
     * provides access to the underlying form.
     * @return This screen's top-most form.
     */
    public final Displayable getDisplayable()
    {
        return this.form;
    }

    /**
     * Handles screen navigation when the Back command is selected.
     * @param command Selected command.
     * @param disp Underlying display instance.
     */
    public final void commandAction(Command command, Displayable disp)
    {
        // Only Back is handled on the form itself. The two entry methods arrive through the item
        // handler below.
        if (command == backCommand)
        {
            this.parent.show();
        }
    }

    /**
     * Handles selection of one of the entry methods.
     * @param command Selected method.
     * @param source Underlying item.
     */
    public final void commandAction(Command command, Item source)
    {
        if (command == mapCommand)
        {
            // The navigator receives the display and this form right before each open, not once at
            // construction.
            this.mapHandler.setDisplays(display, this.form);
            this.mapHandler.open();
        }
        else if (command == enterCommand)
        {
            if (null == this.addressScreen)
            {
                // This screen becomes the entry screen's parent, so its Back and its success
                // message return here.
                this.addressScreen = new LocationEntryScreen(this);
            }

            addressScreen.show();
        }
    }
}
