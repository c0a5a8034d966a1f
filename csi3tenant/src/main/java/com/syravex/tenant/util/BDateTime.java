package com.syravex.tenant.util;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BMonth;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BDateTime gives a total ordering to time values
 * represented in milliseconds.
 *
 */
public final class BDateTime
    extends BSimple
{

  /**
   * Get the <code>Type</code> instance.
   */
  public Type getType() { return TYPE; }
  /**
   * Holds a millisecond count. Ordering and equality compare only that count.
   */
  public static final Type TYPE = Sys.loadType(BDateTime.class);

  /** Default value (one millisecond). */
  public static final BDateTime DEFAULT = new BDateTime(1L);
  
  public static final BDateTime make(BAbsTime other)
  {
    return new BDateTime(other.getMillis());
  }
  public static final BDateTime make(int year, BMonth month, int day)
  {
    // The day is turned into its millisecond count through BAbsTime.
    return new BDateTime(BAbsTime.make(year, month, day).getMillis());
  }

  /** Constructor from a long. */
  public static final BDateTime make(long val) { return new BDateTime(val); }

  /** Constructor from a string. */
  public static final BDateTime make(String s)
  {
    return make(Long.parseLong(s));
  }

  /** Get the value as a long. */
  public final long getLong() { return value; }

////////////////////////////////////////////////////////////////
// BSimple
////////////////////////////////////////////////////////////////

  public final int hashCode()
  {
    // Only the low 32 bits are kept. Equal values hash alike, but values that differ by a multiple
    // of 2^32 (for example 0 and 4294967296) also collide.
    return (int)value;
  }

  /** Compare for equality. */
  public final boolean equals(Object obj)
  {
    if (obj instanceof BDateTime)
      return ((BDateTime)obj).value == value;
    
    return false;
  }

  /** Compare against another object (must be a BDateTime). */
  public final long compareTo(Object obj)
  {
    long a = value;
    // The result is always -1, 0 or 1, returned as a long.
    long b = ((BDateTime)obj).getLong();

    if (a == b) return 0;
    if (a < b)  return -1;
    return 1;
  }

  /** Decode the numeric value from a DataInput stream.  */
  public final BObject decode(DataInput in) throws IOException
  {
    // The binary form is exactly 8 bytes, matching encode.
    return make(in.readLong());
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
      // A parse failure on a missing or non-numeric string is reported as IOException with the
      // offending text.
      throw new IOException("Invalid number: " + s);
    }
  }

  /** Encode into a binary stream as a long. */
  public final void encode(DataOutput out) throws IOException
  {
    out.writeLong(value);
  }

  /** Encode value as a string. */
  public final String encodeToString() throws IOException
  {
    return String.valueOf(value);
  }

  /** Convert a long to a string. */
  public static final String toString(long value, Context cx)
  {
    return Long.toString(value);
  }
  
  public final BAbsTime toAbsTime()
  {
    return BAbsTime.make(value);
  }
  
  public final String toString(Context cx)
  {
    StringBuffer buf = new StringBuffer();
    BAbsTime abs = toAbsTime();
    // The text is day, short month tag and year, separated by spaces. The time of day is not
    // shown.
    buf.append(abs.getDay()).append(' ');
    buf.append(abs.getMonth().getShortDisplayTag(cx)).append(' ');
    buf.append(abs.getYear());
    return buf.toString();
  }
  
////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  private BDateTime(long value)
  {
    this.value = value;
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private long value;

  
}
