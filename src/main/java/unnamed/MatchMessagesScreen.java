/*
 * Lists the messages of one Match, numbered and marked From or To, and lets the user view a
 * message, delete one, delete all, or open the match's profile. The screen registers as a listener
 * on the Match and rebuilds or patches the list when message events arrive. Row indexes equal
 * indexes in match.messages, since refreshList appends in that order, and commandAction relies on
 * this to find the selected message. The Delete, Delete All and View select commands are present
 * only while the match has messages, which hasCommands tracks.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import ui.ScreenNavigator;

public final class MatchMessagesScreen 
        implements AppScreen, CommandListener, ConfirmListener, MatchListener
{
    private static final Command backCommand = new Command("Back", Command.EXIT, 1);
	private static final Command viewCommand = new Command("View", Command.ITEM, 1);
    private static final Command deleteCommand = new Command("Delete", Command.ITEM, 3);
    private static final Command deleteAllCommand = new Command("Delete All", Command.ITEM, 3);
    private static final Command viewProfileCommand = new Command("View Profile", Command.OK, 3);
	
	private Display display;
	private List messageList;
	private AppScreen parent;
	private Match match;
	private Message selectedMessage;
	/**
	 * True while the two delete commands and the View select command are on the list. Only
	 * updateCommands changes it.
	 */
	private boolean hasCommands;
	
	public MatchMessagesScreen(AppScreen parent, Match match) {
		this.parent = parent;
		this.display = parent.getDisplay();
		this.match = match;
        this.hasCommands = false;

		// Starts with only Back and View Profile. refreshList then adds the message commands if
		// there are any messages.
		this.messageList = new List("User Messages", List.IMPLICIT);
		this.messageList.addCommand(backCommand);
		this.messageList.addCommand(viewProfileCommand);
		this.messageList.setCommandListener(this);
		
		new MessageScreen(this);
		
		// Removed again on Back, when the user leaves this screen.
		this.match.addListener(this);		
		refreshList();
	}
	
	public final void show(){
		ScreenNavigator.show(this.display, this.messageList);		
	}
    
	public final Display getDisplay(){
        return this.display;
    }  
	
	public final void commandAction(Command c, Displayable d){
		Vector msgs = match.messages;
		
		// The selection is resolved before dispatch so that onConfirm, which runs later, deletes
		// the message that was selected when Delete was chosen. An index of -1 or one out of range
		// leaves it null.
		final int selected = messageList.getSelectedIndex();
		if(selected >= 0 && selected < msgs.size()){        
            selectedMessage = (Message)msgs.elementAt(selected);            
        }        
        else selectedMessage = null;
		
		if(c == backCommand){
			this.match.removeListener(this);
			this.parent.show();			
		}		
		else if(c == viewCommand){
		    if(selectedMessage != null){    		    
		        MessageScreen dm = new MessageScreen(this);
		        dm.populate(match, selectedMessage, "Message text");
		        dm.show();			    
			}
		}
        else if(c == viewProfileCommand){
            // View Profile needs no selection, so it works even with an empty list.
            MatchProfileScreen resultForm = new MatchProfileScreen(this);
            resultForm.loadContact(match);
            resultForm.show();
        }
		else if(c == deleteCommand) {
		    if(selectedMessage != null){
		        // This screen is the listener, so the answer arrives in onConfirm below.
		        ConfirmDialog confirmForm = new ConfirmDialog(
                        display,
                        this,
                        "Permanently delete this message?");
		        
	            confirmForm.show();
		    }
		}
        else if(c == deleteAllCommand) {
            // Delete All uses its own listener, which leaves onConfirm for single deletes only.
            ConfirmDialog confirmForm = new ConfirmDialog(
                    display,
                    new ConfirmListener(){
                        public final void onConfirm(boolean confirmed){
                            if(confirmed){
                                Alert alert = new Alert("");
        						alert.setString("Deleting...");
        				        ScreenNavigator.showAlert(display, alert, messageList);                            
        						
                                // deleteAllMessages fires codes 10 and 7, which onChange ignores,
                                // so the list is rebuilt by hand on the next step.
                                match.deleteAllMessages();                            
                                
                                refreshList();
                            }
                            
                            // Runs for either answer, returning from the dialog to the list.
                            show();
                        }
                    },
                    new StringBuffer().append(
                    "Permanently delete all messages from/to ").append(
                            match.getDescription()).append("?").toString());
            
            confirmForm.show();
        }
	}
	
	private void refreshList(){
		// The whole list is rebuilt each time, so numbering always starts at 1 for the first
		// element of match.messages.
		messageList.deleteAll();
		
        int size = match.messages.size();
        
        Message message;
        String desc;
        
        for(int i = 0; i < size; ++i){
            message = (Message)match.messages.elementAt(i);                       
            // A type 0 row reads, for example, 1) From: followed by the match description. Every
            // other type reads To: instead.
            if(message.type == 0){        
                desc = new StringBuffer().append(
                     i + 1).append(")").append(
                        " From: ").append(
                     			match.getDescription()).toString();        
              
            }
            else {
                desc = new StringBuffer().append(
                     i + 1).append(")").append(
                     		" To: ").append(
                     			match.getDescription()).toString();                
            }
            
            // The read flag is passed as the item's state, the same flag Match uses when
            // counting unread messages.
            ListItemFactory.getInstance().appendItem(messageList, desc, message.read, null);
        }    
        updateCommands();
	}

    public final void onConfirm(boolean val) {
        if(val) {        
            // removeMessage fires code 2, and onChange rebuilds the list from that event.
            match.removeMessage(this.selectedMessage);
        }
        
        show();        
    }

    public final Displayable getDisplayable() {
		return this.messageList;		
	}
    
    public final void onChange(Object context, int type){ 
        
        // Codes 0 and 2 rebuild every row, code 3 patches one row, and any other code is ignored.
        switch(type){
            case 0:
            case 2:                
                refreshList();                
                break;
            case 3:
                // Only a message still in the list is updated, and its row is set to the read
                // state without a rebuild.
                int index = match.messages.indexOf(context);
                if(index != -1){
                    ListItemFactory.getInstance().replaceItem(index, messageList, true, null);
                }
                
                break;                
        }
    }
    
    private void updateCommands(){
        // The flag keeps the commands from being added twice or removed when they are absent.
        if(!hasCommands && match.messages.size() > 0){                    
            messageList.addCommand(deleteCommand);
            messageList.addCommand(deleteAllCommand);
            messageList.setSelectCommand(viewCommand);
            hasCommands = true;
        }
        else if(hasCommands && match.messages.size() == 0){
            messageList.removeCommand(viewCommand);
            messageList.removeCommand(deleteCommand);
            messageList.removeCommand(deleteAllCommand);
            hasCommands = false;
        }
    }
}
