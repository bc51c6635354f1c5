package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Persists data about the user's registration and the sync state
 * of the user's profile with the server.
 *
 * Listeners can be registered to receive status change notifications.
 */
public final class Registration extends StoredRecord
{

    /**
     * Indicates that the user is not registered.
     */
    public final static byte NOT_REGISTERED = 0;

    /**
     * Indicates that the user's registration has been approved.
     */
    public final static byte REGISTERED = 2;

    /**
     * Indicates that the user's profile has changed on the device.
     */
    public final static byte PROFILE_CHANGED = 1;

    /**
     * Indicates that the user's profile has been uploaded to the server.
     */
    public final static byte PROFILE_UPTODATE = 0;

    /**
     * Instance of this singleton.
     */
    private static Registration instance = null;

    /**
     * Current registration status.
     */
    public byte status = Registration.NOT_REGISTERED;

    /**
     * Password.
     */
    public String password = "";

    /**
     * Status indicating whether or not user's profile has been sync'd up
     * to the server.
     */
    public byte syncState = Registration.PROFILE_CHANGED;

    /**
     * Listeners that need to be notified of change in status for this
     * user's registration info.
     */
    private Vector listeners;

    /**
     * Private constructor for use in self-instantiation.
     */
    private Registration()
    {
        // Field initializers have already set the defaults, and they stay in place unless the
        // stored record is read over them. The listener list is created afterwards, since
        // readFields never touches it.
        RecordStoreManager.getInstance().loadRecord("REGISTRATION", this);
        this.listeners = new Vector();
    }

    /**
     * Gets the instance of Registration.
     * @return Registration instance.
     */
    public static Registration getInstance()
    {
        if (null == Registration.instance)
        {
            Registration.instance = new Registration();
        }

        return Registration.instance;
    }

    /**
     * Sets the sync state of the user's profile with the server.
     * @param syncState Sync state of the user's profile.
     */
    public final void setSyncState(byte syncState)
    {
        // Persisted immediately so the sync state survives a restart. An upload that is never
        // confirmed leaves PROFILE_CHANGED.
        this.syncState = syncState;
        save();
    }

    /**
     * Sets the client registration status.
     * @param status Registration status.
     */
    private void setStatus(byte status)
    {
        // Listeners hear only real changes; setting the same status again is silent.
        if (this.status != status)
        {
            this.status = status;
            this.notifyListeners(status);
        }
    }

    /**
     * Gets the tag of this record.
     * @return Tag of this record.
     */
    public static String getTag()
    {
        return "";
    }

    /**
     * Saves this record to the record store.
     */
    private void save()
    {
        RecordStoreManager storeManager = RecordStoreManager.getInstance();
        storeManager.saveRecord("REGISTRATION", this);
    }

    /**
     * Sets registration info from message sent by registration server receiver.
     * @param message Message with registration data.
     */
    public final void onRegistrationReceived(PairMessage message)
    {
        // The alias comes from the message key and the password from its value. Listeners are
        // notified before this record is saved, although the new password is already set in
        // memory.
        Session.getInstance().setAlias(message.key);
        this.password = message.value;

        Session.getInstance().save();

        this.setStatus(Registration.REGISTERED);

        // re-save the updated local registration file
        save();
    }

    /**
     * Reads this object in from persistent RMS storage.
     * @param in DataInput stream to read this object in from.
     * @return Whether or not the read was successful. 
     * @throws IOException For I/O failure during read.
     */
    public final boolean readFields(DataInput in) throws IOException
    {
        // The read order must match writeFields: status, syncState, then password. Changing either
        // method alone breaks records already stored.
        this.status = in.readByte();
        this.syncState = in.readByte();
        this.password = in.readUTF();

        return true;
    }

    /**
     * Writes this object out to persistent RMS storage.
     * @param out DataOutput stream to write this object out to.
     * @return Whether or not the write was successful.
     * @throws IOException For I/O failure during write.
     */
    public final boolean writeFields(DataOutput out) throws IOException
    {
        out.writeByte(this.status);
        out.writeByte(this.syncState);
        out.writeUTF(this.password);

        return true;
    }

    /**
     * Registers a new listener to receive status change
     * notifications.
     * @param listener SyncListener instance to receive status
     *                  change notifications.
     */
    public final void addListener(SyncListener listener)
    {
        // Duplicates are not checked; a listener added twice is notified twice.
        this.listeners.addElement(listener);
    }

    /**
     * Notifies all listeners of the change in registration
     * status for this user.
     * @param status New status.
     */
    private void notifyListeners(byte status)
    {
        // Listeners run in the order they were added, on the thread that changed the status.
        Enumeration subscribers = listeners.elements();

        while (subscribers.hasMoreElements())
        {
            SyncListener subscriber = (SyncListener) subscribers.nextElement();
            subscriber.onEvent(status);
        }
    }
}
