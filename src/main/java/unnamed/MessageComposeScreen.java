/*
 * Text-box screen for writing a message to one Match: setRecipient retitles the box, show clears
 * earlier text before displaying it, and submit hands the recipient and typed text to the
 * inherited composeTo. setRecipient must run before submit, or a null recipient is passed on.
 */
package unnamed;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Screen;
import javax.microedition.lcdui.TextBox;

public final class MessageComposeScreen extends MessageComposer {
    /**
     * Holds at most 255 characters; constraint 0 is TextField.ANY, so any text may be typed.
     */
    private TextBox messageBox = new TextBox("Msg to user", "",
            255, 0);
    private Match recipient;

    public MessageComposeScreen(AppScreen navigator) {
        super(navigator);
        super.refreshScreen();
    }

    public final void setRecipient(Match recipient) {
        this.recipient = recipient;
        // recipient must not be null, since getDescription is called on it at once.
        this.messageBox.setTitle("Msg to " + this.recipient.getDescription());
    }

    public final void show() {
        this.messageBox.setString("");
        super.show();
    }

    public final Screen createScreen() {
        return this.messageBox;
    }

    public final void submit() {
        super.composeTo(this.recipient, this.messageBox.getString());
    }

    public final Displayable getDisplayable() {
        return messageBox;
    }
}
