/*
 * Links an LCDUI ChoiceGroup to the stored values of a multi-value attribute. Selections are
 * captured as Integer indexes and can be applied back to a group. Each value is serialized as one
 * byte and shown through the per-type label table in Choices.OPTIONS.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.lcdui.ChoiceGroup;

/**
 * Represents attributes with multiple choices (that each have a numerical value).
 */
public class ChoiceSetting extends MultiValueAttribute
{
	public ChoiceSetting() {
		super();
	}

	public ChoiceSetting( final byte type, final ChoiceGroup choice )
	{
		super( type );
		setSelections( choice );
	}

	/**
	 * Replaces every stored value with the indexes of the currently selected entries, in ascending
	 * order. For example, flags [false, true, true] store 1 and 2.
	 */
	public final void setSelections( final ChoiceGroup choice )
	{
		values.removeAllElements();
		boolean[] flags = new boolean[ choice.size() ];
		choice.getSelectedFlags( flags );
		for ( int i = 0; i < choice.size(); i++ ) {
			if ( flags[i] ) {
				values.addElement( new Integer(i) );
			}
		}
	}

	/**
	 * Only marks the stored indexes as selected. Entries already selected in the group stay
	 * selected, so a group matches the stored values exactly only if it starts cleared.
	 */
	public final void applyTo( final ChoiceGroup choice )
	{
		Enumeration options = values.elements();
		while ( options.hasMoreElements() ) {
			int option = ( (Integer)options.nextElement() ).intValue();
			choice.setSelectedIndex( option, true );
		}
	}

	/**
	 * Each value is one signed byte. A value round-trips unchanged only within -128..127, since
	 * writeValue keeps the low eight bits.
	 */
	public final Object readValue( final DataInput in ) throws IOException
	{
		byte b = in.readByte();
		return new Integer(b);
	}

	public final void writeValue( final Object value, final DataOutput out ) throws IOException
	{
		final Integer intval = (Integer)value;
		out.writeByte( intval.intValue() );
	}

	/**
	 * Uses the value as an index into the label array for this attribute's type. A type with no
	 * label array yields the empty string.
	 */
	public final String valueToString( final Object value ) {
		final Integer intval = (Integer)value;
		String options[] = Choices.OPTIONS[ type ];
		if ( options != null ) {
			return options[ intval.intValue() ];
		}
		
		return "";
	}
}
