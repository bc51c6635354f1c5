package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

/**
 * A stored message: the first byte is its type, 0 received and 1 sent; a sent message starts read.
 */
public class Message extends StoredRecord {
    public boolean read;
    public Date timestamp;
    public String text;
    public byte type;
    private Vector listeners = new Vector();

    public Message() {
    }

    public Message(String number, byte type, String text, Date time) {
        this();
        getNumberFromAddress(number);
        this.text = text;
        this.type = type;
        if (type == 1) {
            read = true;
        } else {
            read = false;
        }
        this.timestamp = time;
    }

    /**
     * Saves and notifies only on a real change; listeners hear op 3 only when the message turns
     * read, not when it turns unread.
     */
    public final void setRead(boolean read) {
        if (this.read != read) {
            this.read = read;
            save();
            if (read) {
                notifyListeners(3);
            }
        }
    }

    private static String getNumberFromAddress(String number)
            throws IllegalArgumentException {
        String tempNumber = number.substring(0, number.length());
        return tempNumber;
    }

    /**
     * Field order must match writeFields exactly: type, read, time, text. A stored time of 0
     * reads back as a null timestamp.
     */
    public boolean readFields(DataInput dataInput) throws IOException {
        type = dataInput.readByte();
        read = dataInput.readBoolean();
        long time = dataInput.readLong();
        text = dataInput.readUTF();
        if (time != 0L) {
            timestamp = new Date();
            timestamp.setTime(time);
        } else
            timestamp = null;
        
        return true;
    }

    public boolean writeFields(DataOutput dataOutput) throws IOException {
        dataOutput.writeByte(type);
        dataOutput.writeBoolean(read);
        long time;
        // A null timestamp is written as 0, which readFields turns back into null, so a real
        // timestamp of 0 ms cannot round-trip.
        if (timestamp != null)
            time = timestamp.getTime();
        else
            time = 0L;
        dataOutput.writeLong(time);
        dataOutput.writeUTF(text);
        
        return true;
    }

    public final void save() {
        RecordStoreManager.getInstance().saveRecord("MESSAGES", this);
    }

    public final void addListener(MatchListener listener) {
        listeners.addElement(listener);
    }

    public final void removeListener(MatchListener listener) {
        listeners.removeElement(listener);
    }

    /**
     * The size is read once before the loop, so a listener added during notification is not called
     * this round.
     */
    private void notifyListeners(int op) {
        int count = listeners.size();
        for (int i = 0; i < count; ++i) {
            MatchListener listener = (MatchListener)listeners.elementAt(i);
            listener.onChange(this, op);
        }
    }
}
