package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 *  Stores the program settings (relevant from the user's persepective), currently including :
 *   - whether it's enabled or disabled
 *   - the display name the user has entered.
 *   - the radius to cover for matches. 
 */
public final class SearchSettings extends StoredRecord {


    public int zoomLevel = 10;
    public boolean enabled;
    public String userName;
    public byte version;
    public int radius;
    public int mapMode;

    /**
     * Index of the chosen check interval.
     */
    public int frequencyIndex;

    // Settings pertaining to the current location

    public double latitude  = -9999.0;
    public double longitude = -9999.0;

    public boolean  gpsOn   = false;

    public String  city;
    public String  state;
    public String  zip;
    public String  country;

    private static SearchSettings instance = null;

    private SearchSettings() {
        userName    = "";
        radius      = 5;
        enabled     = false;
        version     = 1;
        mapMode     = VicinitySettingsScreen.rangeMax;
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
    
    public boolean readFields(DataInput in) throws IOException {
        enabled     = in.readBoolean();
        version     = in.readByte();
        userName    = in.readUTF();
        radius      = in.readInt();
        mapMode     = in.readInt();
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
        out.writeUTF(userName);
        out.writeInt(radius);
        out.writeInt(mapMode);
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
        if (enabled != b) {
            enabled = b;
            notifyChanged();
        }
    }    

    /**
     * Method used for setting the display name.
     */
    public void setUserName(String username) {
        if (!username.equals(this.userName)) {
            this.userName = username;
            notifyChanged();
        }
    }

    /**
     * Method used for setting the Radius.
     */
    public void setRadius (int radius) {
        if (radius != this.radius) {
            this.radius = radius;
            notifyChanged();
        }
    }

    /**
     * 
     *   What type of mapping to use, if any.
     */
    public void setMapMode (int mapMode) {
        if (mapMode != this.mapMode) {
            this.mapMode = mapMode;
            notifyChanged();
        }
    }

    /**
     * 
     *   Current zoom level to store
     */
    public void setZoomLevel (int zoomLevel) {
        this.zoomLevel = zoomLevel; 
        notifyChanged();
    }


    /**
     * 
     *   Set the last location as specified by the user via GPS
     */
    public void setLocation (double lat, double lon) {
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
