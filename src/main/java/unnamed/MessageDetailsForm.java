/*
 * Shows the invitation text that will go to a friend and lets the user cancel or send it. Cancel
 * returns to the parent passed to BaseForm. Send gives the email address and friend name to
 * TellFriendSender, then shows a "Sending" alert followed by the owner's screen. The preview text
 * is built here for display only and is not passed to the sender.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import ui.ScreenNavigator;

public final  class MessageDetailsForm extends BaseForm  implements CommandListener  {

        private static final Command cancelCommand      =   new Command("Cancel", Command.EXIT, 1);
        private static final Command sendCommand        =   new Command("Send", Command.OK, 1);


        private String emailAddress;
        private String friendName;

        private Form form;
        private AppScreen owner;



        /**
         * back becomes the parent that Cancel returns to; newOwner supplies the screen shown after
         * the sending alert.
         */
        public MessageDetailsForm(AppScreen back, AppScreen newOwner, String email, String friend) {
            super (back);

            owner           = newOwner;
            emailAddress    = email;
            friendName      = friend;


            form = new Form("Message Details");

            form.append("The following message will be sent:\n");

            // Quotes the invitation with the friend's name placed first in the sentence.
            form.append(new StringBuffer().append("\"").append(friendName).append(" wanted you to check out this cool mobile java application ").append("called ").append("Vicinity Match").append(" at \n http://www.app-home.example").append("\"").toString());

            form.addCommand(cancelCommand);
            form.addCommand(sendCommand);
            form.setCommandListener(this);
        }




        public Displayable getDisplayable() {
            return form;
        }




        public void commandAction (Command command, Displayable d)
        {
            // Commands are compared by identity with the shared static instances.
            if (command == cancelCommand) {
                parent.show();
                return;
            }

            if (command == sendCommand) {
                sendEmail();
                return;
            }

        }


        private void sendEmail() {

            TellFriendSender sender = new  TellFriendSender();

            // The alert is shown once sendInvite returns, with the owner's screen passed as the
            // one to follow it.
            sender.sendInvite(emailAddress, friendName);

                     Alert alert = new Alert("Sending", "Sending email to friend via server", null, AlertType.INFO);
                     ScreenNavigator.showAlert(getDisplay(), alert, owner.getDisplayable());

        }


}
