/*
 * A match rule that stores the indexes picked in a choice list and copies them to and from an
 * LCDUI ChoiceGroup. It serializes them after the base record as a count byte plus one byte per
 * index. It scores a user's value list by whether that list holds every selected index.
 */
package unnamed;

public class ChoiceAttribute extends MatchRule {
    
    public java.util.Vector selected = new java.util.Vector();
    
    public ChoiceAttribute() {
        super();
    }
    
    public ChoiceAttribute(byte type) {
        super(type);
    }
    
    public final void readSelection(javax.microedition.lcdui.ChoiceGroup list) {
        // Clearing first makes the vector mirror exactly the flagged entries, so a list with
        // nothing flagged leaves it empty.
        selected.removeAllElements();
        boolean[] flags = new boolean[list.size()];
        list.getSelectedFlags(flags);
        for(int i=0; i< list.size(); i++) {
            if(flags[i]) {
                selected.addElement(new Integer(i));
            }
        }
    }
    
    public final void writeSelection(javax.microedition.lcdui.ChoiceGroup list) {
        // Only turns entries on: anything already selected in the list stays selected even if it
        // is absent from the vector.
        java.util.Enumeration i = selected.elements();
        while(i.hasMoreElements()) {
            list.setSelectedIndex(((Integer)i.nextElement()).intValue(),true);
        }
    }
    
    public final boolean readFrom(java.io.DataInput din) throws java.io.IOException {
        if(super.readFrom(din)) {
            byte count = din.readByte();
            // Up to 7 indexes are accepted. They are appended to the current vector without
            // clearing it, and a negative count reads nothing but still succeeds.
            if(count <= 7) {
                selected.ensureCapacity(count);
                for(int i=0; i<count;i++) {
                    byte val = din.readByte();
                    selected.addElement(new Integer(val));
                }
                return true;
            }
        }
        return false;
    }
    
    public final boolean writeTo(java.io.DataOutput dout) throws java.io.IOException {
        if(super.writeTo(dout)) {
            dout.writeByte(selected.size());
            java.util.Enumeration i = selected.elements();
            while(i.hasMoreElements()) {
                // writeByte keeps only the low 8 bits, so an index of 200 is read back by readByte
                // as -56.
                dout.writeByte(((Integer)i.nextElement()).intValue());
            }
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Counts the selected indexes present in userData.values. contains uses Integer.equals, so a
     * stored Integer 2 matches any Integer 2.
     */
    public int rate(MultiValueAttribute userData) {
        int matches = 0;
        int result = 0;
        if(null != this.selected) {
            
            java.util.Enumeration i = selected.elements();
            while(i.hasMoreElements()) {
                Integer val = (Integer)i.nextElement();
                if(userData.values.contains(val)) {
                    matches++;
                }
            }
            if(MaxScore != 0 && 0 != this.selected.size()) {
                // Integer division: the score is MaxScore only when every selected index matches,
                // otherwise 0. For example 2 of 3 gives 0.
                result = (matches/selected.size()) * MaxScore;
            }
        }
        return result;
    }
    
}
