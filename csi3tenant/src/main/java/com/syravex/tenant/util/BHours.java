package com.syravex.tenant.util;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHours holds a whole number of hours.
 *
 */
public final class BHours
    extends BSimple
{

  /**
   * Get the <code>Type</code> instance.
   */
  public Type getType() { return TYPE; }
  /**
   * A whole number of hours, stored as an int. Negative values are accepted.
   */
  public static final Type TYPE = Sys.loadType(BHours.class);

  /** Default value (one hour). */
  public static final BHours DEFAULT = new BHours(1);
  
  /**
   * Any int is accepted, including zero and negative values.
   */
  public static final BHours make(int val) { return new BHours(val); }

  /** Constructor from a string. */
  public static final BHours make(String s)
  {
    return make(Integer.parseInt(s));
  }

  /** Decode the numeric value from a DataInput stream.  */
  public final BObject decode(DataInput in) throws IOException
  {
    // The binary form is exactly 4 bytes, matching encode.
    return make(in.readInt());
  }

  /** Decode the numeric value from a string. */
  public final BObject decodeFromString(String s) throws IOException
  {
    try
    {
      return make(s);
    }
    catch(RuntimeException e)
    {
      // A parse failure, including values outside the int range, is reported as IOException with
      // the offending text.
      throw new IOException("Invalid integer: " + s);
    }
  }

  /** Encode into a binary stream as an integer. */
  public final void encode(DataOutput out) throws IOException
  {
    out.writeInt(value);
  }

  /** Encode value as a string. */
  public final String encodeToString() throws IOException
  {
    return String.valueOf(value);
  }

  /** Compare for equality. */
  public final boolean equals(Object obj)
  {
    if (obj instanceof BHours)
      return ((BHours)obj).value == value;
    
    return false;
  }
  
  public final int getHours() { return value; }
  /**
   * The multiply is done in long, so large hour counts do not overflow. For example, 1000 hours
   * gives 3,600,000,000 ms, which is above the int range.
   */
  public final long getMillis() { return value*3600000L; }

  
////////////////////////////////////////////////////////////////
// BSimple
////////////////////////////////////////////////////////////////

  /** Convert an int to a string. */
  public static final String toString(int value, Context cx) { return Integer.toString(value); }

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  private BHours(int value)
  {
    this.value = value;
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private int value;

  
}
