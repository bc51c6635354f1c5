/*
 * Collects the user's address as country, zip or postal code, city and state, filling the fields
 * from the shared SearchSettings when the screen is built and again on each show. Submit checks
 * the entries, writes them back to SearchSettings, signals the change and passes the stored values
 * to a LocationRequester together with this screen; onSuccess and onFailure turn a result into a
 * message form. Every form built here uses this screen as its command listener, so all commands
 * arrive in commandAction, which tells them apart by object identity.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import ui.ScreenNavigator;

/**
 * Screen for entering the user's location by address.
 */
public class LocationEntryScreen extends BaseForm implements CommandListener
{
    /**
     * Underlying form for this screen.
     */
    private Form form = new Form("Location");

    /**
     * Field for user to enter the city.
     */
    private TextField cityField;

    /**
     * Field for user to enter the state.
     */
    private TextField stateField;

    /**
     * Field for user to enter the zip (ZIP) code.
     */
    private TextField zipField;

    /**
     * Field for user to enter the country.
     */
    private TextField countryField;

    /**
     * Command for handling a back command (goes back to the parent screen).
     */
    private static final Command backCommand = new Command("Back", Command.EXIT, 1);

    /**
     * Labelled like backCommand but a separate object, so commandAction can tell that the user is
     * leaving an error message and re-shows the entry form instead of going to the parent.
     */
    private static final Command errorCommand = new Command("Back", Command.EXIT, 1);

    /**
     * Also a separate object; it closes the Sending and Success messages and returns to the parent
     * screen.
     */
    private static final Command okCommand = new Command("Back", Command.EXIT, 1);

    private static final Command submitCommand = new Command("Submit", Command.OK, 1);

    /**
     * Creates a new screen for the user entry of location data.
     * @param parent Parent screen for this screen.
     */
    public LocationEntryScreen(AppScreen parent)
    {
        super(parent);

        this.form.setCommandListener(this);
        this.form.addCommand(backCommand);
        this.form.addCommand(submitCommand);

        SearchSettings settingsStore = SearchSettings.getInstance();

        this.form.append("Please enter following:\n");

        this.countryField = new TextField("Country (mandatory)",
                settingsStore.country, 30, TextField.ANY);

        this.form.append(this.countryField);

        this.zipField = new TextField("Zip/Postal Code", settingsStore.zip,
                15, TextField.ANY);

        this.form.append(this.zipField);

        this.form.append("If you don't know the Zip/Postal code, enter the following:\n");

        this.cityField = new TextField("City (mandatory)", settingsStore.city,
                30, TextField.ANY);

        this.form.append(this.cityField);

        this.stateField = new TextField("State/Province", settingsStore.state,
                30, TextField.ANY);

        this.form.append(this.stateField);
    }

    /**
     * Reloads all four fields from SearchSettings before display, so the form shows the stored
     * values, also after an error message, rather than what was typed before.
     */
    public void show()
    {
        SearchSettings settingsStore = SearchSettings.getInstance();
        this.cityField.setString(settingsStore.city);
        this.stateField.setString(settingsStore.state);
        this.countryField.setString(settingsStore.country);
        this.zipField.setString(settingsStore.zip);

        super.show();
    }

    public void commandAction(Command command, Displayable displayable)
    {
        if ((command == backCommand) || (command == okCommand))
        {
            super.parent.show();
        }
        else if (command == submitCommand)
        {
            this.submit();
        }
        else if (command == errorCommand)
        {
            this.show();
        }
    }

    /**
     * Gets the underlying form of this layered screen.
     * @return The underlying Displayable/form for this screen.
     */
    public Displayable getDisplayable()
    {
        return this.form;
    }

    private void submit()
    {
        if (this.validate())
        {
            // The settings are written before sendLocation runs, because it reads the address back
            // from SearchSettings and not from the fields.
            SearchSettings.getInstance().city = this.cityField.getString();
            SearchSettings.getInstance().state = this.stateField.getString();
            SearchSettings.getInstance().country = this.countryField.getString();
            SearchSettings.getInstance().zip = this.zipField.getString();

            SearchSettings.getInstance().notifyChanged();

            this.sendLocation();
        }
        else
        {
            this.showError("Please ensure you have entered the country and zip/postal code.\nIf you don't know the zip/postal code, please ensure you have entered the country and city.");
        }
    }

    /**
     * Needs a country of at least two characters plus either a zip of at least five characters or
     * a city of at least two. For example, country "US" with zip "1234" and no city fails, while
     * "US" with city "NY" passes.
     */
    private boolean validate()
    {
        boolean validated = false;

        if (this.countryField.getString().length() > 1)
        {
            if (this.zipField.getString().length() >= 5)
            {
                validated = true;
            }
            else if (this.cityField.getString().length() > 1)
            {
                validated = true;
            }
        }

        return validated;
    }

    private void sendLocation()
    {
        // The Sending message is shown before the request is started, and its command returns to
        // the parent screen.
        this.showMessage("Sending", "Sending location data to server. You will be notified in a few minutes if location is set successfully.",
            okCommand);

        LocationRequester sender = new LocationRequester();

        SearchSettings locationData = SearchSettings.getInstance();
        sender.findLocation(locationData.city, locationData.state, locationData.zip, locationData.country, this);
    }

    public final void onFailure(String error)
    {
        this.showError("Failed to set location. Reason: " + error);
    }

    /**
     * Stores the found coordinates in SearchSettings before telling the user; the success
     * message's command returns to the parent screen.
     */
    public void onSuccess(double latitude, double longitude)
    {
        SearchSettings.getInstance().setLocation(latitude, longitude);

        this.showMessage("Success", "Successfully set location", okCommand);
    }

    private void showError(String error)
    {
        this.showMessage("Error", error, errorCommand);
    }

    /**
     * Builds a new form for each message. The command passed in decides where commandAction goes
     * next, since the parameter hides the okCommand field of the same name.
     */
    private void showMessage(String header, String body, Command okCommand)
    {
        Form messageForm = new Form(header);
        messageForm.append(body);
        messageForm.addCommand(okCommand);
        messageForm.setCommandListener(this);

        ScreenNavigator.show(this.getDisplay(), messageForm);
    }
}
