/*
 * Setting attribute holding a single text value in the inherited values Vector. Values are stored
 * and loaded as modified UTF-8 strings through writeUTF and readUTF.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.microedition.lcdui.TextField;

public class TextSetting extends MultiValueAttribute {
    public TextSetting(byte index, String value){
        super(index, value);
    }
    
    public TextSetting(){
        super();
    }
    
    public TextSetting(byte index, TextField value){
        this(index, value.getString());
    }
    
    public final void setFromField(TextField field){
        this.setValue(field.getString());
    }
    
    public final void setValue(String value){
        // Clearing first leaves exactly one entry, even if values held several.
        values.removeAllElements();
        values.addElement(value);
    }

    public final Object readValue(DataInput in) throws IOException {
        return in.readUTF();
    }

    public final void writeValue(Object value, DataOutput out) throws IOException {
        // writeUTF throws UTFDataFormatException when the encoded string exceeds 65535 bytes.
        out.writeUTF((String)value);
    }
    
    public final String valueToString(Object value){
        return (String)value;
    }
}
