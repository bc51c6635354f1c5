/*
 * Lists the matches MatchManager makes visible, marking each by its read flag, and opens a
 * MatchProfileScreen for the one chosen. The first show loads the list and subscribes to
 * MatchManager; after that, MatchManager's change events either rebuild the list or re-mark a
 * single item.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import ui.ScreenNavigator;

/**
 * Lists the matches found, marking the ones not yet viewed; View opens a match's profile.
 */
public final class MatchesScreen implements AppScreen, CommandListener, MatchListener {
    private static final Command backCommand = new Command("Back", Command.EXIT, 1);
    private static final Command viewCommand = new Command("View", Command.ITEM, 1);

    private Display display;
    private List matchList;
    private AppScreen parent;
    /**
     * Matches in list order, as last taken from MatchManager; null until the first show.
     */
    private Vector matches;
    private boolean loaded;

    public MatchesScreen(AppScreen parent) {
        this.parent = parent;
        display = parent.getDisplay();
        matchList = new List("Matches", Choice.IMPLICIT);
        matchList.addCommand(backCommand);
        matchList.setSelectCommand(viewCommand);
        matchList.setCommandListener(this);
        loaded = false;
    }

    public final void show() {
        ScreenNavigator.show(display, matchList);

        // Only the first show subscribes and loads, so the listener is added once; later shows
        // rely on onChange having kept the list current.
        if(!loaded) {
            loaded = true;
            MatchManager.getInstance().addListener(this);
            loadMatches();
        }
    }

    private void loadMatches() {
        // The vector is replaced rather than updated, so its indexes stay in step with the list
        // rebuilt below.
        matches = MatchManager.getInstance().getVisibleResults();

        matchList.deleteAll();

        for(int i = 0; i < matches.size(); i++) {
            final Match match = (Match) matches.elementAt(i);
            ListItemFactory.getInstance().appendItem(matchList, match.getDescription(), match.read, null);
        }
    }

    public final Display getDisplay() {
        return display;
    }

    public final Displayable getDisplayable() {
        return matchList;
    }

    public final void commandAction(Command cmd, Displayable disp) {
        final int index = matchList.getSelectedIndex();

        if(cmd == backCommand) {
            parent.show();
        } else if(cmd == viewCommand && index >= 0 && index < matches.size()) {
            MatchProfileScreen profileScreen = new MatchProfileScreen(this);
            profileScreen.loadContact((Match) matches.elementAt(index));
            profileScreen.show();
        }
    }

    /**
     * Reloads the list when a match is added (0) or removed (2), and updates the mark when one is
     * read (3) or unread (4).
     */
    public final void onChange(Object element, int change) {
        if(element instanceof Match) {
            if((change == 0) || (change == 2)) {
                loadMatches();
            } else if((change == 3) || (change == 4)) {
                // indexOf finds the match through equals, and its position is also its list
                // item's, as both were filled in the same loop.
                final int index = matches.indexOf(element);

                if(index != -1) {
                    ListItemFactory.getInstance().replaceItem(index, matchList, change == 3, null);
                }
            }
        }
    }
}
