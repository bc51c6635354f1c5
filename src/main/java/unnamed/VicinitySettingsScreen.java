/*
 * Settings form for background match search with three rows: an on/off toggle, the check interval
 * and the search range. Toggling switches the LocationProviders control, the SearchSettings flag
 * and the row texts together, and the range row offers its Change command only while search is on.
 * Each Change command opens an inner form whose Save calls setFrequency or setRange here; both
 * persist to SearchSettings and show a confirmation that returns to this form. Until registration
 * completes, the screen listens to Registration and switches search on when it does.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import ui.ScreenNavigator;

public final class VicinitySettingsScreen
        implements AppScreen, CommandListener, ItemCommandListener,
        SyncListener {
    private AppScreen parent;
    private Display display;
    private static final Command turnOnCommand = new Command("Turn On", Command.ITEM, 1);
    private static final Command turnOffCommand = new Command("Turn Off", Command.ITEM, 1);
    private static final Command backCommand = new Command("Back", Command.EXIT, 1);
    private static final Command changeFrequencyCommand = new Command("Change",
            Command.ITEM, 1);
    private static final Command changeRangeCommand = new Command("Change", Command.ITEM,
            1);
    private static final Command saveCommand = new Command("Save", Command.OK, 1);
    private LocationProviders searchControl;
    private StringItem searchItem;
    private ChoiceGroup frequencyGroup;
    private StringItem frequencyItem;
    private StringItem rangeItem;
    public Form form;
    private static final String[] frequencyChoices = {
            "On", "Off"
    };
    private static final String[] frequencyIntervals = {
            "Short", "Med", "Long"
    };
    /**
     * Stored range indices refer to positions in this array, so its order must stay fixed.
     */
    private static String[] rangeChoices = {
            "100 metres", "1 km",
            "5 km", "50 km",
            "more than 50 km"
    };
    /**
     * Highest valid range index: five entries give 4.
     */
    public static final int rangeMax = rangeChoices.length - 1;
    /**
     * Together with the search flag, selects the wording and title that mention location matches.
     */
    private boolean locationEnabled;

    public VicinitySettingsScreen(AppScreen parent) {
        this.parent = parent;
        this.display = this.parent.getDisplay();
        this.form = new Form("Vicinity Match Settings");

        this.form.addCommand(backCommand);
        this.form.setCommandListener(this);
        // The control receives this screen and is started or stopped to match the saved flag just
        // below.
        this.searchControl = new LocationProviders(this);

        // Row text and default command follow the saved flag: On offers Turn Off, Off offers Turn
        // On.
        if (SearchSettings.getInstance().enabled){
            this.searchControl.setActive(true);
            this.searchItem = new StringItem(null,
                    "1) Search for matches: On");
            this.searchItem.setDefaultCommand(turnOffCommand);
        } else{
            this.searchControl.setActive(false);
            this.searchItem = new StringItem(null,
                    "1) Search for matches: Off");
            this.searchItem.setDefaultCommand(turnOnCommand);
        }
        this.searchItem.setItemCommandListener(this);
        this.form.append(this.searchItem);

        this.frequencyGroup = new ChoiceGroup("Search Frequency", Choice.EXCLUSIVE,
                frequencyIntervals, null);
        this.frequencyGroup.setSelectedIndex(SearchSettings.
                getInstance().frequencyIndex,
                true);

        // The frequency row is appended before the range row, which fixes their order on the form.
        createFrequencyItem();
        this.rangeItem = new StringItem(null, "");
        // Adds the range Change command only when search is on.
        updateRangeText(SearchSettings.getInstance().enabled);
        this.rangeItem.setItemCommandListener(this);
        this.form.append(this.rangeItem);

        // Listening for registration is needed only before it is done.
        if (Registration.getInstance().status != Registration.REGISTERED)
            Registration.getInstance().addListener(this);
    }

    private void createFrequencyItem() {
        this.frequencyItem = new StringItem(null, "");
        refreshFrequency();
        this.frequencyItem.addCommand(changeFrequencyCommand);
        this.frequencyItem.setItemCommandListener(this);
        this.form.append(this.frequencyItem);
    }

    private void refreshFrequency() {
        updateFrequencyText(SearchSettings.getInstance().enabled);
    }

    /**
     * Example: enabled with a 15-minute interval gives "2) Check for new msgs and location based
     * matches every: 15 minute(s)" after a leading newline.
     */
    private void updateFrequencyText(boolean searchEnabled) {
        String prefix;
        if (searchEnabled)
            prefix = "2) Check for new msgs and location based " +
                    "matches every: ";
        else
            prefix = "2) Check for new msgs every: ";
        this.frequencyItem.setText("\n"+prefix + Integer.toString
                                   (SearchSettings.getInstance().checkInterval)
                                   + " minute(s)");
    }

    /**
     * rangeIndex must be 0 to 4, or the array lookup throws ArrayIndexOutOfBoundsException.
     */
    private void updateRangeText(boolean searchEnabled) {
        if (this.rangeItem != null) {
            if (searchEnabled){
                this.rangeItem.setText("\n"+"3) Find location based matches "
                                       + "within: "
                                       + rangeChoices[SearchSettings.
                                       getInstance().rangeIndex]);
                // Adding and removing the Change command keeps range editing available only while
                // search is on.
                this.rangeItem.addCommand(changeRangeCommand);
            } else {
                this.rangeItem.removeCommand(changeRangeCommand);
                this.rangeItem.setText("\n"+"3) Find location based matches "
                                       + "within: N/A");
            }
        }
    }

    public final void show() {
        ScreenNavigator.show(display, form);
    }

    public final Display getDisplay() {
        return display;
    }

    /**
     * Only Back is handled for the form; item commands arrive at the Item overload below.
     */
    public final void commandAction(Command c, Displayable d) {
        if (c == backCommand)
            parent.show();
    }

    public final Displayable getDisplayable() {
        return form;
    }

    public final void commandAction(Command c, Item i) {
        Alert a;
        if (c == turnOnCommand) {
            a = new Alert("Starting search");
            a.setString("Searching for matches enabled");
            ScreenNavigator.showAlert(display, a);
            enableSearch();
            refreshFrequency();
        } else if (c == turnOffCommand) {
            a = new Alert("Stopping");
            a.setString("Stopping search for matches");
            ScreenNavigator.showAlert(display, a);
            this.searchControl.setActive(false);
            this.searchItem.removeCommand(turnOffCommand);
            this.searchItem.setDefaultCommand(turnOnCommand);
            this.searchItem.setText("1) Search for matches: Off");
            SearchSettings.getInstance().setEnabled(false);
            updateRangeText(false);
            refreshFrequency();
        } else if (c == changeFrequencyCommand) {
            // A new inner screen is built on each press, so it always reads the current interval.
            CheckIntervalScreen intervalScreen = new CheckIntervalScreen(this);
            intervalScreen.show();
        } else if (c == changeRangeCommand) {
            MatchRangeScreen rangeScreen = new MatchRangeScreen(this);
            rangeScreen.show();
        }
    }

    /**
     * Saves first, then shows a confirmation that waits for dismissal (Alert.FOREVER) before
     * returning to this form.
     */
    public final void setFrequency(int minutes) {
        // Saved first, so refreshFrequency below shows the new minutes.
        SearchSettings.getInstance().setCheckInterval(minutes);
        Alert a = new Alert("Changed");
        // The longer wording is chosen only when both locationEnabled and the search flag are
        // true.
        if ((this.locationEnabled)
                && (SearchSettings.getInstance()
                .enabled))
            a.setString("Vicinity Match will now check the "
                        + "server for new messages and matches every "
                        + minutes + " minute(s)");
        else
            a.setString("Vicinity Match will now check the server "
                        + "for new messages every "
                        + minutes + " minute(s)");
        refreshFrequency();
        a.setTimeout(Alert.FOREVER);
        ScreenNavigator.showAlert(display, a, this.form);
    }

    /**
     * index comes from an exclusive group over rangeChoices, so it lies in 0 to 4. Example: index
     * 1 stores 1 and reports "within 1 km". Only the row text changes; the Change command is
     * already there because this path is reachable only while search is on.
     */
    public final void setRange(int index) {
        SearchSettings.getInstance().setRangeIndex(index);

        Alert a = new Alert("Changed");
        a.setString("Vicinity Match will now look for matches within "
                    + rangeChoices[index] + " of your current location.");
        this.rangeItem.setText("\n"+"3) Find location based matches within: "
                               + rangeChoices[index]);
        a.setTimeout(Alert.FOREVER);
        ScreenNavigator.showAlert(display, a, this.form);
    }

    /**
     * Passes resume straight through to the location control.
     */
    public final void onResume() {
        this.searchControl.resume();
    }

    /**
     * Shared by Turn On and the registration event: start the control, swap in Turn Off, persist
     * true, then show the range and refresh the interval wording.
     */
    private void enableSearch() {
        this.searchControl.setActive(true);
        this.searchItem.removeCommand(turnOnCommand);
        this.searchItem.setDefaultCommand(turnOffCommand);
        this.searchItem.setText("1) Search for matches: On\n");
        SearchSettings.getInstance().setEnabled(true);
        updateRangeText(true);
        refreshFrequency();
    }

    /**
     * Registration completed switches search on automatically.
     */
    public final void onEvent(byte e) {
        // Fires only on REGISTERED; other events leave search unchanged.
        if (e == Registration.REGISTERED)
            enableSearch();
    }

    /**
     * Form for entering the check interval in minutes; Save validates the number and passes it to
     * the enclosing screen's setFrequency, and Back returns to the parent.
     */
    private final class CheckIntervalScreen
            implements AppScreen, CommandListener {
        private AppScreen parent;
        public Form form;
        private TextField intervalField;

        public CheckIntervalScreen(AppScreen parent) {
            this.parent = parent;
            // Reads the enclosing screen's field, so the title matches the wording setFrequency
            // will use.
            if ((VicinitySettingsScreen.this.locationEnabled)
                    && (SearchSettings.getInstance()
                    .enabled))
                this.form = new Form("Check for Messages and Matches");
            else
                this.form = new Form("Check for Messages");

            // Three NUMERIC characters cap the entry at 999; the field starts with the stored
            // interval.
            this.intervalField = new TextField("Check every: ",
                    Integer.toString(
                    SearchSettings.getInstance()
                    .checkInterval), 3, TextField.NUMERIC);

            this.form.append(this.intervalField);
            this.form.append("minute(s)");
            this.form.addCommand(VicinitySettingsScreen.saveCommand);
            this.form.addCommand(VicinitySettingsScreen.backCommand);
            this.form.setCommandListener(this);
        }

        public final void show() {
            ScreenNavigator.show(getDisplay(), this.form);
        }

        public final Display getDisplay() {
            return this.parent.getDisplay();
        }

        public final Displayable getDisplayable() {
            return this.form;
        }

        public final void commandAction(Command c, Displayable d) {
            if (c == VicinitySettingsScreen.backCommand)
                this.parent.show();
            else if (c == VicinitySettingsScreen.saveCommand)
                try {
                    // Empty text throws NumberFormatException, and zero or a negative value
                    // (NUMERIC allows a minus sign) is rejected too. Example: "0" or "" shows the
                    // error, while "30" saves 30. Nothing is saved on error.
                    int interval = Integer
                                   .parseInt(this.intervalField.
                                             getString());
                    if (interval <= 0)
                        showError();
                    else
                        VicinitySettingsScreen.this.setFrequency(interval);
                } catch (NumberFormatException e) {
                    showError();
                }
        }

        private void showError() {
            Alert a = new Alert("Error", "Please enter a valid number", null,
                                AlertType.ERROR);
            ScreenNavigator.showAlert(getDisplay(), a);
        }
    }

    /**
     * Form for picking the search range from rangeChoices; Save passes the chosen index to the
     * enclosing screen's setRange, and Back returns to the parent.
     */
    private final class MatchRangeScreen
            implements AppScreen, CommandListener {
        private AppScreen parent;
        public Form form;
        private ChoiceGroup rangeGroup;

        public MatchRangeScreen(AppScreen parent) {
            this.parent = parent;
            this.form = new Form("Match range setting");
            this.rangeGroup = new ChoiceGroup("Check for matches within: ", Choice.EXCLUSIVE,
                    VicinitySettingsScreen.getRangeChoices(), null);

            // Preselects the stored index; a value outside 0 to 4 makes setSelectedIndex throw
            // IndexOutOfBoundsException.
            this.rangeGroup.setSelectedIndex(SearchSettings.
                    getInstance().
                    rangeIndex, true);
            this.form.append(this.rangeGroup);
            this.form.addCommand(VicinitySettingsScreen.saveCommand);
            this.form.addCommand(VicinitySettingsScreen.backCommand);
            this.form.setCommandListener(this);
        }

        public final void show() {
            ScreenNavigator.show(getDisplay(), this.form);
        }

        public final Display getDisplay() {
            return this.parent.getDisplay();
        }

        public final Displayable getDisplayable() {
            return this.form;
        }

        public final void commandAction(Command c, Displayable d) {
            if (c == VicinitySettingsScreen.backCommand)
                this.parent.show();
            else if (c == VicinitySettingsScreen.saveCommand) {
                // An exclusive group with five entries always has one selected, so index is never
                // -1 here.
                int index = this.rangeGroup.getSelectedIndex();
                VicinitySettingsScreen.this.setRange(index);
            }
        }
    }

    public static boolean isLocationEnabled(VicinitySettingsScreen screen) {
        return screen.locationEnabled;
    }

    public static Command getSaveCommand() {
        return saveCommand;
    }

    public static Command getBackCommand() {
        return backCommand;
    }

    /**
     * Returns the shared array itself, not a copy.
     */
    public static String[] getRangeChoices() {
        return rangeChoices;
    }
}
