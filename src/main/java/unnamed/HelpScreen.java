/*
 * Shows a menu of help topics and opens a text page for the chosen one. The constructor builds an
 * implicit List from the static title array and one InfoScreen per title, pairing them by index,
 * so helpTitles[i] labels helpItems[i]. The screen is its own command listener: Back returns to
 * the parent screen given at construction, and the select command opens the InfoScreen at the
 * selected index. The Display is taken from the parent once and used by show().
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import ui.ScreenNavigator;

public final class HelpScreen implements AppScreen, CommandListener {

    /**
     * The parent must already return its Display here, because show() goes through the stored copy
     * and never asks the parent again.
     */
    public HelpScreen(AppScreen parent) {
        this.parent = parent;
        this.display = parent.getDisplay();           				
        // In an IMPLICIT list, pressing an entry fires the list's select command, which the next
        // lines replace with selectCommand. No images are given, hence the null.
        this.helpList = new List("Vicinity Match Help", List.IMPLICIT, helpTitles, null);
        helpList.addCommand(HelpScreen.backCommand);
        // commandAction compares commands by identity against this shared static instance, so the
        // command delivered on selection is exactly the one it tests.
        helpList.setSelectCommand(HelpScreen.selectCommand);        
        helpList.setCommandListener(this);
        
        // Sized from helpTitles, with each slot filled by hand below. A title with no matching
        // assignment leaves a null slot, and selecting it would throw a NullPointerException in
        // commandAction.
        helpItems = new InfoScreen[helpTitles.length];        
        // Every page is built once, up front, with this screen as its parent, and the same page
        // object is shown each time its topic is picked.
        helpItems[0] = new InfoScreen(this, helpTitles[0], "This application will help you find your match who is within close proximity to you. Each time the application finds a match your mobile device will vibrate.  If you would like to contact any of your matches, you can anonymously send them messages.\n\nStep 1: Create your profile and register it with our server.\nStep 2: Once the registration is successful, the application will be enabled to find matching profiles within close proximity.\nStep 3: Once matches are found, the mobile phone notifies you by vibrating.\nStep 4: You then have the ability to view the matching profiles and contact them anonymously by sending them a message.\n");
        helpItems[1] = new InfoScreen(this, helpTitles[1], "When you launch the application for the first time, you must create your profile and register it with our server.\nQuestion 4 in the profile can be used to provide additional information such as hobbies, your country, etc.\nOnly a limited number of menu choices will be available to you until the registration is successful.\nNote: It may take a few minutes for you to receive the registration successful message.\nWhen the application is successfully registered with our server, you will see all of the menu options and the application will be ready for use."); 
        helpItems[2] = new InfoScreen(this, helpTitles[2], "Each time the application finds a match, your phone will vibrate.\nYou can see the full list of discovered matches by selecting \"View Matches\"option from the main menu.\nOnly the nicknames of your matches will be displayed.\nYou must select each nickname and then select \"View\" to see their complete profile.\nThe application will display a small icon beside the match profiles you have not yet viewed.\nYou have the ability to contact a match by selecting \"View\" and then selecting \"Contact\" within the match results screen.\nNote: The application will never display either party\u2019s phone number.However, if you do want to share your phone number with a match, then you can specify it in one of your messages.\nIf you like to delete a \"Match Result\", please go to \"View Matches\" sub-menu, and select the \"Delete\" option.  The delete operation will permanently delete any information associated with that match within the application.");
        helpItems[3] = new InfoScreen(this, helpTitles[3], "You can view the exchange of received and sent messages between you and your matches under the \"View Messages\" menu.\nThe exchanged messages are sorted in folders by nickname.\nThe application will display a small icon beside any unread messages.\n\nBy default the application will contact our server to check for new received messages every 10 minutes.\nHowever, you can change this setting via the \"Settings\" menu.\nYou can also go to \"View Messages\" main menu and then select \"Refresh\" from \"My Messages\" sub menu, if you want to check for messages from the server manually.\n\nYou also have the ability permanently delete one of the exchanged messages or all of the messages exchanged with a particular match.\n\nNote: Your messages will be displayed to the receiver using your \"nickname\".\nThe application will NOT display your mobile phone number to the receiver of your messages.");
        helpItems[4] = new InfoScreen(this, helpTitles[4], "By default the application will always search for matches when launched.\nIf you would like the application to stop searching for matches, you must select \"Settings\"from the main menu and then select \"Search for matches\", and then select \"Turn OFF\" option.\nAlso, by default the application will contact our server to check for new received messages every 10 minutes.\nHowever, you can change this setting via the \"Settings\" menu.\nYou can also go to \"View Messages\" main menu and then select \"Refresh\" from \"My Messages\" sub menu, if you want to check for messages from the server manually.\n");
        helpItems[5] = new InfoScreen(this, helpTitles[5], "You have the ability to send emails to your friends to inform them about Vicinity Match by selecting \"Tell a Friend\" option from the main menu.");        
	}	
	
	public final void show(){
	    ScreenNavigator.show(this.display, helpList);
	}
	
	public final Display getDisplay(){
	    return this.display;
	}
    /**
     * Back is checked first. Any other command reaches the index check, where anything but
     * selectCommand is ignored.
     */
    public final void commandAction(Command c, Displayable d){
        if(c == backCommand){
            parent.show();
        }
        else {
            int selected;
            // The selection is read only when the command is select. getSelectedIndex gives -1
            // when nothing is selected, and the upper bound keeps the index inside helpItems.
            if(c == selectCommand && (selected = helpList.getSelectedIndex()) >= 0 
                    && selected < helpItems.length)
            {
                helpItems[selected].show();
            }
        }
    }

    public final Displayable getDisplayable() {
		return this.helpList;		
	}
	
	private AppScreen parent;
	private Display display;
	private List helpList;
	/**
	 * One page per title, in the same order as helpTitles.
	 */
	private final InfoScreen helpItems[];
	/**
	 * Static, so every HelpScreen shares these Command objects and the identity tests in
	 * commandAction hold across instances.
	 */
	private static final Command backCommand = new Command("Back", Command.EXIT, 1);
    private static final Command selectCommand = new Command("Select", Command.OK, 1);
    /**
     * Entries after the first begin with a space, which the list shows as is. The order here fixes
     * which page the constructor builds at each index.
     */
    private static final String[] helpTitles = {
        "Overview",
        " Create/edit profile help",
        " View matches help",
        " View messages help",
        " Settings help",
        " Tell a friend help"        
    };
}
