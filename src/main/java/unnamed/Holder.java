package unnamed;

/**
 * Interface for implementers who hold
 * a StoredRecord instance.
 */
public interface Holder
{
    /**
     * Sets the target StoredRecord for this Holder instance.
     * @param target StoredRecord target.
     */
    public void setTarget(StoredRecord target);

    /**
     * Gets the target StoredRecord for this Holder instance.
     * @return StoredRecord target.
     */
    public StoredRecord getTarget();
}
