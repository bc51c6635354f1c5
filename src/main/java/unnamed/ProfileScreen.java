/*
 * Profile form with seven numbered questions whose answers are loaded from the Session and
 * MatchCriteriaStore singletons and written back to them. Register and Save both run validate
 * first; on failure the error form lists the missing question numbers and the rule errors, and its
 * Back command returns to the profile. Register saves the fields and sends a MapMessage carrying
 * the nickname, and onSendResult turns the reply into a registration record for Registration or
 * into an error screen. The screen listens to Registration, so once status becomes REGISTERED the
 * nickname locks and Register gives way to Save.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Screen;
import javax.microedition.lcdui.TextField;

import ui.ScreenNavigator;

public final class ProfileScreen extends BaseScreen implements Choices,
        SyncListener {
    private static final Command cancelCommand = new Command("Cancel", Command.EXIT, 1);
    private static final Command registerCommand = new Command("Register", Command.OK, 1);
    private static final Command reRegisterCommand = new Command("Re-Register",
            Command.OK, 1);
    private static final Command saveCommand = new Command("Save", Command.OK, 1);
    private static final Command saveAnywayCommand = new Command("Save Anyway",
            Command.OK, 1);
    private static final Command backCommand = new Command("Back", Command.EXIT, 1);
    private static final Command closeCommand = new Command("Close", Command.EXIT, 1);
    private static final Command okCommand = new Command("OK", Command.OK, 1);
    private Display display;
    private Form profileForm;
    private Form errorForm;
    private AppScreen navigator;
    private Session profileStore;
    private MatchCriteriaStore matchCriteriaStore;
    private TextField nicknameField;
    private ChoiceGroup genderGroup;
    private TextField ageField;
    private ChoiceGroup meetingGroup;
    private TextField ageFromField;
    private TextField ageToField;
    private ChoiceGroup lookingForGroup;
    private TextField introField;
    private Alert savedAlert;
    private boolean hasMissing;
    private boolean hasErrors;
    private StringBuffer missingText;
    private StringBuffer errorText;
    private UserRegistrar registrar;

    public ProfileScreen(AppScreen navigator) {
        super(navigator);
        this.navigator = navigator;
        display = this.navigator.getDisplay();
        profileStore = Session.getInstance();
        matchCriteriaStore = MatchCriteriaStore.getInstance();

        savedAlert = new Alert("Saved");
        savedAlert.setString("Profile saved.");

        // Registering as a listener lets onEvent lock the nickname and swap commands when
        // registration finishes.
        Registration rs = Registration.getInstance();
        rs.addListener(this);
        profileForm = new Form("Create/edit Profile");
        profileForm.append("Please answer all 7 questions and register.");
        nicknameField = new TextField("1. Enter a nickname:", "", 32, TextField.ANY);
        profileForm.append(nicknameField);
        genderGroup = new ChoiceGroup("2. Enter your gender:", Choice.EXCLUSIVE, GENDERS, null);
        profileForm.append(genderGroup);
        // The two-character limit caps ages at 99; NUMERIC limits entry to numbers.
        ageField = new TextField("3. Enter your age:", "", 2, TextField.NUMERIC);
        profileForm.append(ageField);
        introField = new TextField("4. Enter brief intro about you:", "", 60, TextField.ANY);
        profileForm.append(introField);
        meetingGroup = new ChoiceGroup("5. Interested in meeting:", Choice.MULTIPLE, GENDERS,
                                       null);
        // The second option is preselected so question 5 starts answered; question 7 below is
        // preset the same way.
        meetingGroup.setSelectedIndex(1, true);
        profileForm.append(meetingGroup);
        ageFromField = new TextField("6. Ages from", "", 2, TextField.NUMERIC);
        profileForm.append(ageFromField);
        ageToField = new TextField("to", "", 2, TextField.NUMERIC);
        profileForm.append(ageToField);
        lookingForGroup = new ChoiceGroup("7. Looking for:", Choice.MULTIPLE,
                                          RELATION_TYPES, null);
        lookingForGroup.setSelectedIndex(1, true);
        profileForm.append(lookingForGroup);
        profileForm.append("End of profile.");

        // Loads stored values into the items; Cancel calls this again to throw away unsaved edits.
        populateFields();

        // Only the not-registered status offers Register; any other status
        // offers Save instead.
        if (rs.status == Registration.NOT_REGISTERED)
            profileForm.addCommand(registerCommand);
        else {
            // nickname can no longer be edited once registered
            this.nicknameField.setConstraints(TextField.UNEDITABLE);
            profileForm.addCommand(saveCommand);
        }
        profileForm.addCommand(cancelCommand);
        profileForm.setCommandListener(this);

        // A single error form is reused; validate empties and refills it on every call.
        errorForm = new Form("Error");
        errorForm.addCommand(backCommand);
        errorForm.setCommandListener(this);

        // Reused buffers, emptied at the start of each validate call.
        missingText = new StringBuffer();
        errorText = new StringBuffer();

        super.refreshScreen();

        registrar = new UserRegistrar();
    }

    public final void buildScreen() {

    }

    /**
     * Title and text for the progress screen that showSendingAlert builds.
     */
    public final String getTitle() {
        return "Registering";
    }

    public final String getMessage() {
        return "Registering with server. You will be notified in a few "
                + "minutes when registration is successful.";
    }

    /**
     * Session keys 1 to 5 hold nickname, gender, age, intro and looking-for; the criteria store
     * holds meeting at key 2 and the age range pair at key 3. saveFields writes the same keys, so
     * the two methods must stay in step.
     */
    private void populateFields() {
        profileStore.bindTextField((byte)1, nicknameField);
        profileStore.bindChoiceGroup((byte)2, genderGroup);
        profileStore.bindTextField((byte)3, ageField);
        profileStore.bindTextField((byte)4, introField);
        profileStore.bindChoiceGroup((byte)5, lookingForGroup);
        this.matchCriteriaStore.bindField((byte)2, meetingGroup);
        this.matchCriteriaStore.bindField((byte)3, ageFromField,
                                          ageToField);
    }

    public final void commandAction(Command c, Displayable d) {
        // Cancel reloads the stored values before leaving, so edits never carry over to the next
        // visit.
        if (c == cancelCommand) {
            populateFields();
            navigator.show();
            return;
        }
        // Back is offered only on the error form and returns to the profile with the user's edits
        // still in place.
        if (c == backCommand) {
            show();
            return;
        }
        // Fields are saved locally before sending, so the profile is kept even if the send fails.
        if (c == registerCommand || c == reRegisterCommand) {
            if (validate()) {
                saveFields();
                register();
            } else
                ScreenNavigator.show(display, errorForm);
        } else if (c == saveCommand) {
            // The confirmation is shown before saving, and its next screen is the navigator's
            // displayable, not this form.
            if (validate()) {
                ScreenNavigator.showAlert(display, savedAlert,
                                          navigator.getDisplayable());
                saveFields();
            } else
                ScreenNavigator.show(display, errorForm);
        } else if (c == saveAnywayCommand) {
            ScreenNavigator.showAlert(display, savedAlert,
                                      navigator.getDisplayable());
            saveFields();
        } else if (c == okCommand)
            navigator.show();
        else
            super.commandAction(c, d);
    }

    /**
     * Runs every check even after one fails, so the error form lists all problems at once, and
     * returns true only when no check added anything. Example: an empty nickname with age 16 gives
     * the missing line "Missing info for questions: 1, " and the error "- Question 3: Age must be
     * 18 or over.".
     */
    private boolean validate() {
        boolean valid = true;
        this.hasMissing = false;
        this.hasErrors = false;
        // Resetting here is needed; otherwise messages from earlier attempts would pile up.
        this.missingText.delete(0, this.missingText.length());
        this.errorText.delete(0, this.errorText.length());
        this.missingText.append("Missing info for questions: ");
        this.errorForm.deleteAll();
        this.errorForm.append("Please correct following errors:\n");
        checkNickname();
        checkAge();
        checkMeeting();
        checkAgeRange();
        checkLookingFor();
        if (this.hasMissing) {
            this.errorForm.append((missingText.toString() + "\n"));
            valid = false;
        }
        if (this.hasErrors) {
            this.errorForm.append(this.errorText.toString());
            valid = false;
        }
        return valid;
    }

    private void addErrorMessage(String text) {
        this.errorText.append("- " + text + "\n");
        this.hasErrors = true;
    }

    private void addMissingQuestion(String qno) {
        this.missingText.append(qno + ", ");
        this.hasMissing = true;
    }

    private void checkNickname() {
        if (this.nicknameField.getString().length() == 0)
            addMissingQuestion("1");
    }

    /**
     * Empty text counts as missing; a parsed age under 18, such as 17, adds an error; text that
     * will not parse as an int gives the generic message.
     */
    private void checkAge() {
        int age = 0;
        if (this.ageField.getString().length() == 0)
            addMissingQuestion("3");
        else
            try {
                age = Integer.parseInt(this.ageField.getString());
                if (age < 18)
                    addErrorMessage("Question 3: Age must be 18 or over.");
            } catch (NumberFormatException e) {
                addErrorMessage("Age is invalid.");
            }
    }

    private void checkMeeting() {
        // getSelectedFlags returns how many options are selected, so zero means question 5 is
        // unanswered.
        boolean[] checked = new boolean[this.meetingGroup.size()];
        if (this.meetingGroup.getSelectedFlags(checked) <= 0)
            addMissingQuestion("5");
    }

    /**
     * Either bound empty marks question 6 missing and skips the rest. Otherwise from must not
     * exceed to (25 to 20 fails), and only when it does not is the lower bound checked against 18,
     * so one range yields at most one error.
     */
    private void checkAgeRange() {
        try {
            if (this.ageFromField.getString().length() == 0
                    || this.ageToField.getString().length() == 0) {
                addMissingQuestion("6");
                return;
            }
            int ageFrom = Integer.parseInt(this.ageFromField.getString());
            int ageTo = Integer.parseInt(this.ageToField.getString());
            if (ageFrom > ageTo)
                addErrorMessage("Question 6: Upper age range is higher "
                                + "than lower.");
            else
                if (ageFrom < 18)
                    addErrorMessage("Question 6: Age must be 18 or over.");
        } catch (NumberFormatException e) {
            addErrorMessage("Question 6: Age range to meet is invalid.");
        }
    }

    private void checkLookingFor() {
        boolean[] checked = new boolean[this.lookingForGroup.size()];
        if (this.lookingForGroup.getSelectedFlags(checked) <= 0)
            addMissingQuestion("7");
    }

    /**
     * The profile is saved and the sync state set to changed before the match criteria are written.
     */
    private void saveFields() {
        this.profileStore.setTextField((byte)1, this.nicknameField);
        this.profileStore.setChoiceGroup((byte)2, this.genderGroup);
        this.profileStore.setTextField((byte)3, this.ageField);
        this.profileStore.setTextField((byte)4, this.introField);
        this.profileStore.setChoiceGroup((byte)5, this.lookingForGroup);
        Registration.getInstance().setSyncState(Registration.PROFILE_CHANGED);
        this.profileStore.save();
        // Criteria key 5 also gets the looking-for choices, the same group already written to
        // Session key 5.
        this.matchCriteriaStore.storeField((byte)2, this.meetingGroup);
        this.matchCriteriaStore.storeField((byte)3, this.ageFromField,
                                           this.ageToField);
        this.matchCriteriaStore.storeField((byte)5,
                                           this.lookingForGroup);
        this.matchCriteriaStore.save();
    }

    private void register() {
        // Only the nickname goes into the message; the rest of the profile was stored just before
        // by saveFields.
        MapMessage msg = new MapMessage(this.profileStore.getNickname());
        send(msg);
    }

    public final void showSendingAlert() {
        ErrorScreen progress = new ErrorScreen(navigator, getTitle(),
                getMessage());
        progress.show();
    }

    /**
     * Supplies the UserRegistrar created at the end of the constructor.
     */
    public final Callback getSender() {
        return this.registrar;
    }

    public final void onSendResult(boolean success, Message msg) {
        // The cast throws ClassCastException if anything other than a MapMessage arrives.
        MapMessage mapMsg = (MapMessage)msg;
        if (success) {
            // On success the reply's alias and status text reach Registration as a PairMessage.
            PairMessage registrationMsg = new PairMessage(mapMsg.alias,
                    mapMsg.statusText);
            Registration.getInstance().onRegistrationReceived(registrationMsg);
        } else if (mapMsg.statusCode == 2) {
            ErrorScreen errorScreen = new ErrorScreen(this, "Error",
                    "The nickname you chose is already in use "
                    + "by another user. Please select another and re-register.");
            errorScreen.show();
        } else {
            ErrorScreen errorScreen = new ErrorScreen(this, "Error",
                    "Failed to register. Please try again later.\n"
                    + mapMsg.error);
            errorScreen.show();
        }
    }

    public final Screen createScreen() {
        return this.profileForm;
    }

    public final void submit() {

    }

    public final void onEvent(byte e) {
        // Only the REGISTERED event is acted on; all others are ignored.
        if (e == Registration.REGISTERED) {
            // Any exception from changing the constraints is swallowed, so the command swap below
            // still happens.
            try {
                nicknameField.setConstraints(TextField.UNEDITABLE);
            } catch (Exception de) {
            }
            profileForm.removeCommand(registerCommand);
            profileForm.addCommand(saveCommand);
        }
    }

    public final Displayable getDisplayable() {
        return profileForm;
    }
}
