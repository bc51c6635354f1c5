/*
 * Base for records stored as fields: subclasses write and read their fields through DataOutput and
 * DataInput, and an id of -1 marks a record created without one.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public abstract class StoredRecord {
    public int id;

    public StoredRecord() {
        this(-1);
    }

    public StoredRecord(int id) {
        this.id = id;
    }

    public final int getId() {
        return id;
    }

    public final void setId(int i) {
        this.id = i;
    }

    public abstract boolean writeFields(DataOutput out)
            throws IOException;

    public abstract boolean readFields(DataInput in)
            throws IOException;
}
