/*
 * An abstract scoring rule tied to an attribute type byte. Subclasses rate a user's values and use
 * MaxScore (100) as the top score.
 */
package unnamed;

public abstract class MatchRule extends TypedRecord
{
	/**
	 * Public and not final, so changing it changes the top score of every rule.
	 */
	public static int MaxScore = 100;
	
	public MatchRule() {
		super();
	}
	
	public MatchRule( final byte attrtype ) {
		super( attrtype );
	}

	public abstract int rate( MultiValueAttribute userData );
}
