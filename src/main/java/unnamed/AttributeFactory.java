package unnamed;

import java.io.DataInput;

/**
 * Maps the attribute classes to the class ids written before each stored attribute.
 */
public final class AttributeFactory
{
    /**
     * Attribute classes, indexed by class id.
     */
    private static final String[] CLASSES = new String[] {
        "unnamed.TextSetting",
        "unnamed.ChoiceSetting",
        "unnamed.ChoiceAttribute",
        "unnamed.AttributeMatchRule",
        "unnamed.RangeAttribute"
    };

    private AttributeFactory()
    {
    }

    /**
     * Gets the class id of an attribute class.
     * @param className Full name of the class.
     * @return Class id, or -1 for a class that is not an attribute.
     */
    public static byte typeIdOf(String className)
    {
        // The index is the class id stored with each attribute. Entries may only be appended,
        // because moving one makes stored ids read back as another class.
        for (byte i = 0; i < CLASSES.length; i++)
        {
            if (CLASSES[i].equals(className))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reads a class id, then an attribute of that class.
     * @param in Stream to read from.
     * @return The attribute, or <code>null</code> if the id is unknown or the attribute could
     *         not be read.
     */
    public static TypedRecord readAttribute(DataInput in)
    {
        try
        {
            byte classId = in.readByte();
            // An id outside the table gives null rather than an exception.
            if (classId >= 0 && classId < CLASSES.length)
            {
                // Each listed class needs a public no-argument constructor and must be a
                // TypedRecord.
                TypedRecord attribute = (TypedRecord) Class.forName(CLASSES[classId]).newInstance();
                if (attribute.readFrom(in))
                {
                    return attribute;
                }
            }
        }
        catch (Exception e)
        {
        }
        // Any failure ends here as null, including a short stream or a failed cast. The stream is
        // left wherever reading stopped.
        return null;
    }
}
