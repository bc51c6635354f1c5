package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 *  Stores the program settings (relevant from the user's persepective), currently including :
 *   - whether it's enabled or disabled
 *   - the time of the last message fetched.
 *   - the minutes between checks for messages and matches.
 */
public final class SearchSettings extends StoredRecord {


    public int zoomLevel = 10;
    public boolean enabled;
    public String lastMessageTime;
    public byte version;
    public int checkInterval;
    public int rangeIndex;

    /**
     * Index of the chosen check interval.
     */
    public int frequencyIndex;

    // Settings pertaining to the current location

    public double latitude  = -9999.0;
    public double longitude = -9999.0;

    /**
     * Not written by writeFields, so it starts as false on every launch.
     */
    public boolean  gpsOn   = false;

    public String  city;
    public String  state;
    public String  zip;
    public String  country;

    private static SearchSettings instance = null;

    /**
     * Sets the defaults first; loadRecord then replaces them with any stored values.
     */
    private SearchSettings() {
        lastMessageTime = "";
        checkInterval = 5;
        enabled     = false;
        version     = 1;
        rangeIndex  = VicinitySettingsScreen.rangeMax;
        city        = "";
        state       = "";
        zip         = "";
        country     = "";

        RecordStoreManager.getInstance().loadRecord("SETTINGS_DATA", this);
    }

    public static SearchSettings getInstance() {
        if (instance == null)
            instance = new SearchSettings();

        return instance;
    }


    public void notifyChanged() {
        RecordStoreManager.getInstance().saveRecord("SETTINGS_DATA", this);
    }
    
    /**
     * Must read exactly the fields writeFields writes, in the same order and with the same types.
     * A new field has to be added at the same position in both.
     */
    public boolean readFields(DataInput in) throws IOException {
        enabled     = in.readBoolean();
        version     = in.readByte();
        lastMessageTime = in.readUTF();
        checkInterval = in.readInt();
        rangeIndex  = in.readInt();
        zoomLevel   = in.readInt();
        latitude    = in.readDouble();
        longitude   = in.readDouble();
        city        = in.readUTF();
        state       = in.readUTF();
        zip         = in.readUTF();
        country     = in.readUTF();

        return true;
    }

    public boolean writeFields(DataOutput out) throws IOException {
        out.writeBoolean(enabled);
        out.writeByte(version);
        out.writeUTF(lastMessageTime);
        out.writeInt(checkInterval);
        out.writeInt(rangeIndex);
        out.writeInt(zoomLevel); 
        out.writeDouble(latitude);
        out.writeDouble(longitude);
        out.writeUTF(city);
        out.writeUTF(state);
        out.writeUTF(zip);
        out.writeUTF(country);

        return true;
    }

    /**
     * Method used for updating the service enabled flag.
     */
    public void setEnabled(boolean b) {
        // Setters save only when the value changes, so repeating a value does not rewrite the
        // record.
        if (enabled != b) {
            enabled = b;
            notifyChanged();
        }
    }    

    /**
     * Method used for setting the time of the last message fetched.
     */
    public void setLastMessageTime(String lastMessageTime) {
        // A null argument throws here.
        if (!lastMessageTime.equals(this.lastMessageTime)) {
            this.lastMessageTime = lastMessageTime;
            notifyChanged();
        }
    }

    /**
     * Method used for setting the minutes between checks.
     */
    public void setCheckInterval (int checkInterval) {
        if (checkInterval != this.checkInterval) {
            this.checkInterval = checkInterval;
            notifyChanged();
        }
    }

    /**
     * 
     *   Index of the range to search for matches in.
     */
    public void setRangeIndex (int rangeIndex) {
        if (rangeIndex != this.rangeIndex) {
            this.rangeIndex = rangeIndex;
            notifyChanged();
        }
    }

    /**
     * 
     *   Current zoom level to store
     */
    public void setZoomLevel (int zoomLevel) {
        // Always saves, even if the zoom level is the same.
        this.zoomLevel = zoomLevel; 
        notifyChanged();
    }


    /**
     * 
     *   Set the last location as specified by the user via GPS
     */
    public void setLocation (double lat, double lon) {
        // Changes memory only; the new location is lost on restart unless something else saves it.
        // Use saveLocation to persist it.
        latitude = lat;
        longitude = lon;
    }


   /**
     * 
     *   Set the last location as specified by the user via GPS and re-save it
     */
    public void saveLocation (double lat, double lon) {
        latitude = lat;
        longitude = lon;
        notifyChanged();
    }


}
