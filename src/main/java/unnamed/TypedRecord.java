/*
 * The base for serialized records that carry a type byte. writeTo writes a class id, looked up
 * from the class name by AttributeFactory, and then the type. readFrom reads only the type, so the
 * reader must already have consumed the class id when it chose which class to build.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public abstract class TypedRecord
{
	public TypedRecord( final byte type )
	{
		this.type = type;
	}

	/**
	 * The default type is 0.
	 */
	public TypedRecord()
	{
		this( (byte)0 );
	}

	public boolean writeTo( final DataOutput out ) throws IOException
	{
		final String classname = this.getClass().getName();
		final byte classid = AttributeFactory.typeIdOf( classname );
		out.writeByte( classid );
		out.writeByte( type );
		return true;
	}
	
	public boolean readFrom( final DataInput in )
		throws IOException
	{
		type = in.readByte();
		return true;
	}

	public byte type;
}
