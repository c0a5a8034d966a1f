package com.syravex.tenant;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.history.BHistoryRecord;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BInvoiceRecord is the delta between the previous value of a meter and the
 * present value of the meter
 */
public class BInvoiceRecord
  extends BHistoryRecord
{

  // Property: meter
  /**
   * Slot for the <code>meter</code> property.
   * @see com.syravex.tenant.BInvoiceRecord#getMeter
   * @see com.syravex.tenant.BInvoiceRecord#setMeter
   */
  public static final Property meter =
    newProperty(0, "", null);

  /**
   * Get the <code>meter</code> property.
   * @see com.syravex.tenant.BInvoiceRecord#meter
   */
  public String getMeter() { return getString(meter); }

  /**
   * Set the <code>meter</code> property.
   * @see com.syravex.tenant.BInvoiceRecord#meter
   */
  public void setMeter(String v) { setString(meter, v, null); }

  //including the rate allows for changes in rates
  // Property: quantity
  /**
   * Slot for the <code>quantity</code> property.
   * @see com.syravex.tenant.BInvoiceRecord#getQuantity
   * @see com.syravex.tenant.BInvoiceRecord#setQuantity
   */
  public static final Property quantity =
    newProperty(0, 0., BFacets.make("precision", BDouble.make(5)));

  /**
   * Get the <code>quantity</code> property.
   * @see com.syravex.tenant.BInvoiceRecord#quantity
   */
  public double getQuantity() { return getDouble(quantity); }
  /**
   * The text follows the slot's facets, which give five digits of precision.
   */
  public String getQuantityString() { return get(quantity).toString(getSlotFacets(quantity)); }

  /**
   * Set the <code>quantity</code> property.
   * @see com.syravex.tenant.BInvoiceRecord#quantity
   */
  public void setQuantity(double v) { setDouble(quantity, v, null); }

  // Property: rate
  /**
   * Slot for the <code>rate</code> property.
   * @see com.syravex.tenant.BInvoiceRecord#getRate
   * @see com.syravex.tenant.BInvoiceRecord#setRate
   */
  public static final Property rate =
    newProperty(0, 0., BFacets.make("precision", BDouble.make(5)));

  /**
   * Get the <code>rate</code> property.
   * @see com.syravex.tenant.BInvoiceRecord#rate
   */
  public double getRate() { return getDouble(rate); }
  public String getRateString() { return get(rate).toString(getSlotFacets(rate)); }

  /**
   * Set the <code>rate</code> property.
   * @see com.syravex.tenant.BInvoiceRecord#rate
   */
  public void setRate(double v) { setDouble(rate, v, null); }

  // Property: start
  /**
   * Slot for the <code>start</code> property.
   * @see com.syravex.tenant.BInvoiceRecord#getStart
   * @see com.syravex.tenant.BInvoiceRecord#setStart
   */
  public static final Property start =
    newProperty(0, BAbsTime.NULL, null);

  /**
   * Get the <code>start</code> property.
   * @see com.syravex.tenant.BInvoiceRecord#start
   */
  public BAbsTime getStart() { return (BAbsTime)get(start); }

  /**
   * Set the <code>start</code> property.
   * @see com.syravex.tenant.BInvoiceRecord#start
   */
  public void setStart(BAbsTime v) { set(start, v, null); }

  // Property: user
  /**
   * Slot for the <code>user</code> property.
   * @see com.syravex.tenant.BInvoiceRecord#getUser
   * @see com.syravex.tenant.BInvoiceRecord#setUser
   */
  public static final Property user =
    newProperty(0, "", null);

  /**
   * Get the <code>user</code> property.
   * @see com.syravex.tenant.BInvoiceRecord#user
   */
  public String getUser() { return getString(user); }

  /**
   * Set the <code>user</code> property.
   * @see com.syravex.tenant.BInvoiceRecord#user
   */
  public void setUser(String v) { setString(user, v, null); }

  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////

  /**
   * The <code>Type</code> for this model of object.
   * As an optimization, cache this once retrieved.
   */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInvoiceRecord.class);

  //////////////////////////////////////////////////////////////////
  //  Read&Write
  //////////////////////////////////////////////////////////////////

  /**
   * Stream in the on-disk value.
   */
  protected final void doRead(DataInput in) throws IOException
  {
    // The read order must match doWrite exactly: quantity, rate, start, then user.
    setQuantity(in.readDouble());
    setRate(in.readDouble());
    setStart((BAbsTime)BAbsTime.DEFAULT.decode(in));
    setUser(in.readUTF());
  }

  /**
   * Stream out the on-disk value.
   */
  protected final void doWrite(DataOutput out) throws IOException
  {
    // The field order here defines the on-disk layout. Changing it makes stored records
    // unreadable.
    out.writeDouble(getQuantity());
    out.writeDouble(getRate());
    getStart().encode(out);
    out.writeUTF(getUser());
  }

  ////////////////////////////////////////////////////////////////
  //  Others
  ////////////////////////////////////////////////////////////////

  public BAbsTime getEnd()
  {
    // The record's timestamp serves as the end of the billed interval.
    return getTimestamp();
  }

  public void setEnd(BAbsTime newEnd)
  {
    setTimestamp(newEnd);
  }

  /**
   * The duration is the time from start to end. An end earlier than start gives a negative value.
   */
  public BRelTime getDuration()
  {
    return getStart().delta(getEnd());
  }

  public double getCharges()
  {
    // The charge is rate times quantity. For example, 0.2 × 2.5 gives 0.5.
    double cost = getRate()*getQuantity();
    // A NaN product, from a NaN rate or quantity, is billed as 0.
    if(!Double.isNaN(cost))return cost;
    return 0;
  }

  public boolean isFixedSize()
  {
    // Records vary in size because the user string is written with writeUTF.
    return false;
  }

  ////////////////////////////////////////////////////////////////
  // Private
  ////////////////////////////////////////////////////////////////

  /** Cache variable for Class object. */
  static Class cachedClass = null;

  /**
   * Load the specified class by name.  This method
   * is used to interface with the object layer from
   * generated code.  If 'isArray' is true, then the
   * array version of the class is loaded (i.e. Foo[]).
   */
  static Class loadClass(String typeName, boolean isArray)
  {
    try
    {
      Class cls = Class.forName(typeName);
      if (!isArray) cls = cls.getComponentType();
      return cls;
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
