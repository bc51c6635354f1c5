/*
 * An abstract typed record whose values vector is written after the base record as a count byte,
 * with each value written by the subclass's writeValue. Reading reverses this through readValue.
 * valuesToString joins the subclass's text for each value.
 */
package unnamed;

// Attribute holding a list of values, which can be shown in a TextField or StringItem

public abstract class MultiValueAttribute extends TypedRecord {
    public java.util.Vector values = new java.util.Vector();
    
    public MultiValueAttribute(byte type, Object value) {
        super(type);
        // This constructor starts the list with one value; the others leave it empty.
        values.addElement(value);
    }
    
    public MultiValueAttribute() {
        super();
    }
    
    public MultiValueAttribute(byte type) {
        super(type);
    }
    
    public abstract String valueToString(Object value);
    
    /**
     * Joins the values with ", ", so three values give "a, b, c" and an empty list gives "".
     */
    public final String valuesToString() {
        StringBuffer result = new StringBuffer();
        try {
            java.util.Enumeration e = values.elements();
            while(e.hasMoreElements()) {
                result.append(valueToString(e.nextElement()));
                if(e.hasMoreElements()) {
                    result.append(", ");
                }
            }
        } catch(java.util.NoSuchElementException e) {
            // should never happen
        }
        return result.toString();
    }
    
    public final void writeToField(javax.microedition.lcdui.TextField field) {
        field.setString(valuesToString());
    }
    
    public final void writeToItem(javax.microedition.lcdui.StringItem item) {
        item.setText(valuesToString());
    }
    
    public final boolean readFrom(java.io.DataInput din) throws java.io.IOException {
        if(super.readFrom(din)) {
            byte count = din.readByte();
            // Up to 7 values are accepted. They are appended to the current list without clearing
            // it, and a negative count reads nothing but still returns true.
            if(count <= 7) {
                values.ensureCapacity(count);
                for(int i=0; i<count; i++) {
                    Object value = readValue(din);
                    values.addElement(value);
                }
                return true;
            }
        }
        return false;
    }
    
    public final boolean writeTo(java.io.DataOutput dout) throws java.io.IOException {
        if(super.writeTo(dout)) {
            // More than 7 values are still written here, but readFrom then rejects the record.
            dout.writeByte(values.size());
            java.util.Enumeration i = values.elements();
            while(i.hasMoreElements()) {
                writeValue(i.nextElement(),dout);
            }
            return true;
        } else {
            return false;
        }
    }
    
    // returns value read from the stream
    public abstract Object readValue(java.io.DataInput din) throws java.io.IOException;
    // writes out an object to a stream
    public abstract void writeValue(Object object,java.io.DataOutput dout) throws java.io.IOException;
}
