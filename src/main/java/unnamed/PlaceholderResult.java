package unnamed;

/**
 * Built-in administrator contact that is never saved or deleted.
 * 
 *  
 */
public final class PlaceholderResult extends Match {
    
    /**
     * Creates a placeholder with default values.
     */
    public PlaceholderResult() {
        // Nickname and location both carry the same administrator name.
        this.profile.setNickname("VicinityMatchAdmin");
        this.profile.setLocation("VicinityMatchAdmin");
        this.profile.setIntro("Vicinity Match administrator");
        // Status 0, and marked read so it never shows as new.
        this.status = 0;
        this.setRead(true);
    }

    /**
     * Overrides the save from the parent in order to do nothing.
     * 
     * @see unnamed.Match#save()
     */
    public final void save() {
        // Nothing is persisted, so any change to this contact lasts only while the app runs.
        return;
    }
    
    /**
     * Cannot be saved because it is just a placeholder.
     */
    public final boolean isPersistent() {
        return false;
    }
}
