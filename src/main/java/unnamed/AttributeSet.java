/*
 * Keeps at most one attribute record per type byte in a hashtable. The set is serialized as a
 * count byte followed by each attribute's own encoding. Reading builds each attribute through
 * AttributeFactory, and writing delegates to each attribute's writeTo.
 */
package unnamed;

public class AttributeSet extends StoredRecord implements Choices {
    
    public java.util.Hashtable attributes = new java.util.Hashtable();
    
    
    public final boolean readFields(java.io.DataInput din) throws java.io.IOException {
        byte count = din.readByte();
        // Counts above 7 are rejected. A negative count byte passes this check, reads nothing and
        // returns true.
        if(count <= 7) {
            for(int i=0; i<count; i++) {
                TypedRecord a = AttributeFactory.readAttribute(din);
                if(a == null) {
                    return false;
                }
                addAttribute(a);
            }
            return true;
        }
        return false;
    }
    
    public final void addAttribute(TypedRecord attr) {
        // Because entries are keyed by type, adding a second attribute of the same type replaces
        // the first.
        attributes.put(new Byte(attr.type),attr);
    }
    
    public final boolean writeFields(java.io.DataOutput dout) throws java.io.IOException {
        boolean result = true;
        dout.writeByte((byte)attributes.size());
        java.util.Enumeration i = attributes.elements();
        // Stops at the first attribute whose writeTo returns false, after the count byte has
        // already gone out.
        while(i.hasMoreElements() && result) {
            TypedRecord attribute = (TypedRecord)i.nextElement();
            result = attribute.writeTo(dout);
            
        }
        return result;
    }
    
    public final TypedRecord getAttribute(byte key) {
        return (TypedRecord)attributes.get(new Byte(key));
    }
    
    public final void removeAttribute(byte key) {
        attributes.remove(new Byte(key));
    }
    
}
