/*
 * Holds one match: its profile, rating, status, read flag and date, saved to the MATCH_RESULTS
 * store, plus an in-memory list of messages whose records live in MESSAGES. The Match listens to
 * each message it holds and relays every event from them to its own listeners. It also fires codes
 * of its own: 0 and 2 for a message added or removed, 3 and 4 when its read flag changes, 8 and 7
 * when its unread count leaves or reaches zero, and 9 and 10 when addMessage adds the first
 * message or the list becomes empty. The unread count is kept in step by insertMessageAt,
 * removeMessage, deleteAllMessages and type 3 events from messages.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

public class Match extends StoredRecord implements MatchListener {
    public Profile profile;
    private byte rating;
    public byte status;
    public boolean read;
    /**
     * Counts messages whose read flag is false. It is not persisted, so it is rebuilt only as
     * messages are inserted again.
     */
    private byte unreadCount;
    public Date date;
    public Vector messages;
    private Vector listeners;
    
    public Match(Profile profile, byte rating, Date date){
        this.profile = profile;
        this.rating = rating;
        this.status = 0;
        this.read = false;
        this.messages = new Vector();
        this.listeners = new Vector();
        this.unreadCount = 0;
        this.date = date;
    }
    
    /**
     * Used before readFields: rating and status stay 0 and date stays null until the stored record
     * is read.
     */
    public Match(){
        this.profile = new Profile();
        this.read = false;
        this.messages = new Vector();
        this.listeners = new Vector();
        this.unreadCount = 0;
    }
    
    /**
     * Field order has to stay the same as in writeFields: rating, status, read, date millis, then
     * the profile.
     */
    public final boolean readFields(DataInput in) throws IOException {
        rating = in.readByte();
        status = in.readByte();
        read = in.readBoolean();
        date = new Date(in.readLong());
        
        return profile.readFields(in);
    }

    public final boolean writeFields(DataOutput out) throws IOException {
        out.writeByte(rating);
        out.writeByte(status);
        out.writeBoolean(read);
        // The date must be set. A Match made by the no-arg constructor has none until readFields
        // runs.
        out.writeLong(date.getTime());
        
        return profile.writeFields(out);
    }
    
    public final String getNickname(){
        return this.profile.getNickname();
    }
    
    public final String getUsername(){
        return this.profile.getAlias();
    }
    
    public final String getDescription(){
        return this.profile.getDescription();
    }
    
    public final void resetProfile(){            
        // Attributes 0, 2, 3, 4 and 5 are removed, 1 and 6 are kept, and then every message is
        // deleted as well.
        for(byte i = 0; i < 7; ++i){
            if(i != 6 && i != 1){
                this.profile.removeAttribute(i);
            }
        }
        this.deleteAllMessages();		
	}
    
    public final void addMessage(Message msg){
        // Inserting at index 0 keeps the newest message first, so lastElement is the oldest when
        // the cap below applies.
        insertMessageAt(msg, 0);
        msg.save();
        
        fireEvent(msg, 0);
        // A size of 1 means the list was empty before this add. Above 20, the oldest message is
        // dropped, so each addMessage leaves at most 20.
        if(messages.size() == 1){
            fireEvent(this, 9);
        }
        else if(messages.size() > 20){
            // removeMessage already updates the unread count
            Message oldest = (Message)messages.lastElement();
            removeMessage(oldest);
            fireEvent(oldest, 2);
        }
    }
    
    public final void deleteAllMessages(){
        int amt = messages.size();
        // Each element must be an AliasMessage, or the cast throws. Records are deleted and
        // listeners detached one by one, and the Vector is cleared once afterwards so the indexes
        // stay valid during the loop.
        for(int i = 0; i < amt; ++i){
            AliasMessage m = (AliasMessage)messages.elementAt(i);
            RecordStoreManager.getInstance().deleteRecord("MESSAGES", m);
            m.removeListener(this);
        }
        
        if(amt > 0){
            messages.removeAllElements();
            fireEvent(this, 10);
            
        }
        
        // Every counted message is gone, so the count is set straight to 0 instead of being
        // decremented.
        if(unreadCount > 0){
            unreadCount = 0;
            fireEvent(this, 7);            
        }
    }
    
    public final void removeMessage(Message msg){
        messages.removeElement(msg);
        RecordStoreManager.getInstance().deleteRecord("MESSAGES", msg);
        // Detaching stops later events from this message from reaching onChange.
        msg.removeListener(this);
        
        fireEvent(msg, 2);
        if(messages.size() == 0){
            fireEvent(this, 10);
        }
        
        // Mirrors insertMessageAt, which counts only messages with read false.
        if(!msg.read){
            --unreadCount;
            if(unreadCount == 0){                
                fireEvent(this, 7);
            }
        }
    }
    
    public final void setRead(boolean read){
        // An unchanged value does nothing: no event and no save.
        if(this.read != read){
            this.read = read;
            if(read){
                fireEvent(this, 3);
            }
            else fireEvent(this, 4);
            
            // The save comes after the listeners run, so the MATCH_RESULTS record gets the new
            // flag.
            this.save();
        }
    }
    
    public void save(){
        RecordStoreManager.getInstance().saveRecord("MATCH_RESULTS", this);
    }
    
    public boolean isPersistent(){
        return true;
    }

    public final boolean hasNoUnread(){
        if(unreadCount == 0){
            return true;
        }
        
        return false;
    }
    
    public final void addListener(MatchListener listener){
        listeners.addElement(listener);
    }
    
    public final void removeListener(MatchListener listener){
        listeners.removeElement(listener);
    }
    
    public final void fireEvent(Object context, int type){        
        // Listeners are called synchronously, in the order they were added.
        int size = listeners.size();
        for(int i = 0; i < size; ++i){
            MatchListener l = (MatchListener)listeners.elementAt(i);
            l.onChange(context, type);
        }
    }
    
    public void onChange(Object context, int type){
        // Every event from a held message is passed on first. After that, a type 3 with a Message
        // context counts as one unread message fewer and fires 7 when the count reaches zero.
        this.fireEvent(context, type);
        if(type == 3 && context instanceof Message){
            --unreadCount;
            
            if(unreadCount == 0){                
                fireEvent(this, 7);
            }
        }
    }
    
    public final void addSorted(Message msg){
        // Unlike addMessage, this places the message where MatchManager.indexFor says. It neither
        // saves the message, fires 0, nor applies the 20-message cap.
        int idx = MatchManager.indexFor(this.messages, msg);
        insertMessageAt(msg, idx);
    }
    
    private void insertMessageAt(Message msg, int index){
        messages.insertElementAt(msg, index);
        // Registering here lets onChange see the message's later events. removeMessage and
        // deleteAllMessages undo it.
        msg.addListener(this);
        
        if(!msg.read){
            // Code 8 fires only on the step from zero to one unread message, before the increment.
            if(unreadCount == 0){
                fireEvent(this, 8);
            }
            ++unreadCount;
        }
    }
}
