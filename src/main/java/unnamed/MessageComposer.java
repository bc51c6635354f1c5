/*
 * A sending screen for writing to a match. composeTo remembers the recipient and sends it an
 * AliasMessage; on success, the message is added to that match before the base result handling
 * runs.
 */
package unnamed;

import javax.microedition.lcdui.Screen;

public abstract class MessageComposer extends BaseScreen {
    private Match contact;

    public MessageComposer(AppScreen parent) {
        super(parent);
    }

    public abstract Screen createScreen();

    public abstract void submit();

    /**
     * The contact is stored before send, so that onSendResult can add the message to it when the
     * result arrives.
     */
    public final void composeTo(final Match recipient, final String text) {
        contact = recipient;
        send(new AliasMessage(recipient, text));
    }

    public final void onSendResult(boolean success, Message result) {
        if(success) {
            contact.addMessage(result);
        }

        super.onSendResult(success, result);
    }
}
