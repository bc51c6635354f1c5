/*
 * A match rule that scores all or nothing: MaxScore when any selected option value also appears in
 * the user's values, otherwise 0.
 */
package unnamed;

import java.util.Enumeration;

public class AttributeMatchRule
	extends ChoiceAttribute
{
	public AttributeMatchRule() {
		super();
	}
	
	public AttributeMatchRule( final byte attrtype ) {
		super( attrtype );
	}

	/**
	 * A null selected set scores 0, and the loop stops at the first shared value. For example,
	 * selected {2, 5} against user values {5} returns MaxScore.
	 */
	public final int rate( final MultiValueAttribute userData )
	{
		boolean match = false;
		if ( selected != null ) {
			Enumeration options = selected.elements();
			while ( options.hasMoreElements() ) {
				Integer v = (Integer)options.nextElement(); 
				if ( userData.values.contains( v ) ) {
					match = true;
					break;
				}
			}
		}
		
		if ( match ) {
			return MaxScore;
		}
			
		return 0;
	}
}
