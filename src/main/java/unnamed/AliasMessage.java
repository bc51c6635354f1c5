/*
 * A Message subtype that adds one alias string to the fields the Message base class handles. The
 * alias is serialized with writeUTF/readUTF after the base fields, so it always sits last in the
 * record.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Date;

public final class AliasMessage extends Message {
    public String alias;

    public AliasMessage() {
    }

    /**
     * Builds an outgoing message addressed to a match. The alias is the recipient's username, the
     * direction byte is 1 and the time is the current clock.
     */
    public AliasMessage(final Match recipient, final String msgText) {
        this(recipient.getUsername(), msgText, (byte) 1, new Date(System.currentTimeMillis()));
    }

    public AliasMessage(String sender, String text, byte direction, Date time) {
        super(Registration.getInstance().getTag(), direction, text, time);
        this.alias = sender;
    }

    /**
     * The alias is read only when the base fields were read successfully, which mirrors
     * writeFields. A failed base read leaves alias as it was.
     */
    public final boolean readFields(DataInput in) throws IOException {
        final boolean success = super.readFields(in);

        if(success) {
            alias = in.readUTF();
        }

        return success;
    }

    public final boolean writeFields(DataOutput out) throws IOException {
        final boolean success = super.writeFields(out);

        if(success) {
            out.writeUTF(alias);
        }

        return success;
    }
}
