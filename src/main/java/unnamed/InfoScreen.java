/*
 * A read-only text screen: a form with the given title and text, plus a single Back command that
 * reshows the parent. The Display comes from the parent at construction, so the parent must
 * already be able to return it.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import ui.ScreenNavigator;

public final class InfoScreen implements AppScreen, CommandListener {

	private AppScreen parent;
	private Display display;
	private Form form;
    private static final Command backCommand = new Command("Back", Command.EXIT, 1);

	public InfoScreen( AppScreen parent, String title, String text ) {
		this.parent = parent;
        display = parent.getDisplay();
		form = new Form(title);
		form.addCommand(backCommand);
		form.setCommandListener(this);
		form.append( text );
	}
	
	public final void show() {
		ScreenNavigator.show(display, form);
	}
	
	public final Display getDisplay() {
	    return display;
	 }

	/**
	 * Only the Back command has an action; any other command is ignored.
	 */
	public final void commandAction(final Command cmd, final Displayable disp) {
		if (cmd == backCommand) {
			parent.show();
		}
	}

	public final Displayable getDisplayable() {
		return form;
	}

}
