package unnamed;

/**
 * Interface which contains standard values that can be selected for form
 * fields, most of which have a small, pre-set number of options.
 *
 */
public interface Choices
{
    /**
     * Values for genders.
     */
    public final static String[] GENDERS = new String[]{"Female", "Male"};

    /**
     * Relationship types.
     */
    public final static String[] RELATION_TYPES = new String[]{"Friendship", "Relationship"};

    /**
     * All values that can be selected from choice list boxes, indexed by field.
     * Fields without a choice list have a null value here.
     */
    public final static String[][] OPTIONS = new String[][] {null, null, GENDERS, null, null, RELATION_TYPES};
}
