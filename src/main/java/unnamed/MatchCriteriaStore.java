/*
 * Lazily created singleton whose constructor loads its fields from the record named
 * MATCH_CRITERIA_DATA, so the first getInstance call reads storage; save writes the same record
 * back under that name.
 */
package unnamed;

public final class MatchCriteriaStore extends PersistentRecord {
    private static MatchCriteriaStore instance;

    private MatchCriteriaStore() {
        RecordStoreManager.getInstance().loadRecord(
                "MATCH_CRITERIA_DATA", this);
    }

    public static MatchCriteriaStore getInstance() {
        if (instance == null)
            instance = new MatchCriteriaStore();

        return instance;
    }


    /**
     * Saves the criteria to the store.
     */
    public final void save() {
        RecordStoreManager.getInstance().saveRecord(
                "MATCH_CRITERIA_DATA", this);
    }
}
