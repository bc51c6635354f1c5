/*
 * A match rule holding an inclusive lower and upper bound as bytes, written after the base record
 * as two bytes and edited through two TextFields. It gives full MaxScore when a TextSetting's
 * first value parses to a number within the bounds.
 */
package unnamed;

public class RangeAttribute extends MatchRule {
    
    private byte lower;
    private byte upper;
    
    public RangeAttribute(byte type) {
        super(type);
    }
    
    public RangeAttribute() {
        super();
    }
    
    public final boolean writeTo(java.io.DataOutput dout) throws java.io.IOException {
        if(super.writeTo(dout)) {
            dout.writeByte(lower);
            dout.writeByte(upper);
            return true;
        } else {
            return false;
        }
    }
    
    public final boolean readFrom(java.io.DataInput din) throws java.io.IOException {
        if(super.readFrom(din)) {
            lower = din.readByte();
            upper = din.readByte();
            return true;
        } else {
            return false;
        }
    }
    
    public final void readFromFields(javax.microedition.lcdui.TextField lowerText,javax.microedition.lcdui.TextField upperText) {
        try {
            // The parsed int is cast to byte, so an entry of 200 is stored as -56.
            byte low = (byte)Integer.parseInt(lowerText.getString());
            lower = low;
        } catch(NumberFormatException e) {
            // Text that does not parse gives a lower bound of 0 and an upper bound of -1; with
            // both defaults, no value lies in range.
            lower = 0;
        }
        try {
            byte up = (byte)Integer.parseInt(upperText.getString());
            upper = up;
        } catch(NumberFormatException e) {
            upper = -1;
        }
    }
    
    public final void writeToFields(javax.microedition.lcdui.TextField lowerText,javax.microedition.lcdui.TextField upperText) {
        lowerText.setString(Integer.toString(lower));
        upperText.setString(Integer.toString(upper));
    }
    
    public final int rate(MultiValueAttribute userData) {
        int result = 0;
        // Only TextSetting attributes that hold a value are rated. For example, bounds 18 to 30
        // with a first value of "25" give MaxScore, while a non-numeric value gives 0.
        if(userData.values.size() > 0 && userData instanceof TextSetting) {
            String value = (String)userData.values.firstElement();
            try {
                int userValue = Integer.parseInt(value);
                if(lower <= userValue && userValue <= upper) {
                    result = MaxScore;
                }
                
            } catch(NumberFormatException e) {
            }
        }
        return result;
    }
}
