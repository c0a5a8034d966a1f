package com.syravex.tenant;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BInvoiceStrings stores the string values of a tenant's utility use
 */
public class BInvoiceStrings
  extends BComponent
{

  // Property: meter
  /**
   * Slot for the <code>meter</code> property.
   * @see com.syravex.tenant.BInvoiceStrings#getMeter
   * @see com.syravex.tenant.BInvoiceStrings#setMeter
   */
  public static final Property meter = newProperty(0, "", null);

  /**
   * Get the <code>meter</code> property.
   * @see com.syravex.tenant.BInvoiceStrings#meter
   */
  public String getMeter() { return getString(meter); }

  /**
   * Set the <code>meter</code> property.
   * @see com.syravex.tenant.BInvoiceStrings#meter
   */
  public void setMeter(String v) { setString(meter, v, null); }

  // Property: user
  /**
   * Slot for the <code>user</code> property.
   * @see com.syravex.tenant.BInvoiceStrings#getUser
   * @see com.syravex.tenant.BInvoiceStrings#setUser
   */
  public static final Property user = newProperty(0, "", null);

  /**
   * Get the <code>user</code> property.
   * @see com.syravex.tenant.BInvoiceStrings#user
   */
  public String getUser() { return getString(user); }

  /**
   * Set the <code>user</code> property.
   * @see com.syravex.tenant.BInvoiceStrings#user
   */
  public void setUser(String v) { setString(user, v, null); }

  // Property: start
  /**
   * Slot for the <code>start</code> property.
   * @see com.syravex.tenant.BInvoiceStrings#getStart
   * @see com.syravex.tenant.BInvoiceStrings#setStart
   */
  public static final Property start = newProperty(0, "", null);

  /**
   * Get the <code>start</code> property.
   * @see com.syravex.tenant.BInvoiceStrings#start
   */
  public String getStart() { return getString(start); }

  /**
   * Set the <code>start</code> property.
   * @see com.syravex.tenant.BInvoiceStrings#start
   */
  public void setStart(String v) { setString(start, v, null); }

  // Property: end
  /**
   * Slot for the <code>end</code> property.
   * @see com.syravex.tenant.BInvoiceStrings#getEnd
   * @see com.syravex.tenant.BInvoiceStrings#setEnd
   */
  public static final Property end = newProperty(0, "", null);

  /**
   * Get the <code>end</code> property.
   * @see com.syravex.tenant.BInvoiceStrings#end
   */
  public String getEnd() { return getString(end); }

  /**
   * Set the <code>end</code> property.
   * @see com.syravex.tenant.BInvoiceStrings#end
   */
  public void setEnd(String v) { setString(end, v, null); }

  // Property: quantity
  /**
   * Slot for the <code>quantity</code> property.
   * @see com.syravex.tenant.BInvoiceStrings#getQuantity
   * @see com.syravex.tenant.BInvoiceStrings#setQuantity
   */
  public static final Property quantity = newProperty(0, "", null);

  /**
   * Get the <code>quantity</code> property.
   * @see com.syravex.tenant.BInvoiceStrings#quantity
   */
  public String getQuantity() { return getString(quantity); }

  /**
   * Set the <code>quantity</code> property.
   * @see com.syravex.tenant.BInvoiceStrings#quantity
   */
  public void setQuantity(String v) { setString(quantity, v, null); }

  // Property: rate
  /**
   * Slot for the <code>rate</code> property.
   * @see com.syravex.tenant.BInvoiceStrings#getRate
   * @see com.syravex.tenant.BInvoiceStrings#setRate
   */
  public static final Property rate = newProperty(0, "", null);

  /**
   * Get the <code>rate</code> property.
   * @see com.syravex.tenant.BInvoiceStrings#rate
   */
  public String getRate() { return getString(rate); }

  /**
   * Set the <code>rate</code> property.
   * @see com.syravex.tenant.BInvoiceStrings#rate
   */
  public void setRate(String v) { setString(rate, v, null); }

  // Property: cost
  /**
   * Slot for the <code>cost</code> property.
   * @see com.syravex.tenant.BInvoiceStrings#getCost
   * @see com.syravex.tenant.BInvoiceStrings#setCost
   */
  public static final Property cost = newProperty(0, "", null);

  /**
   * Get the <code>cost</code> property.
   * @see com.syravex.tenant.BInvoiceStrings#cost
   */
  public String getCost() { return getString(cost); }

  /**
   * Set the <code>cost</code> property.
   * @see com.syravex.tenant.BInvoiceStrings#cost
   */
  public void setCost(String v) { setString(cost, v, null); }

  //////////////////////////////////////////////////////////////////
  // Constructors

  public BInvoiceStrings() {}

  /**
   * Builds display text for one invoice record. Times use the local default time zone of the JVM.
   */
  public BInvoiceStrings(BInvoiceRecord invoice)
  {
    BFacets f = BFacets.make("showTimeZone", BBoolean.FALSE);
    setMeter(invoice.getMeter());
    SimpleDateFormat sdf = getFormat();
    // Times are shown as weekday, day-month-year with a two-digit year, and a 12-hour time with
    // AM/PM.
    setStart(sdf.format(new Date(invoice.getStart().getMillis())));
    setEnd(sdf.format(new Date(invoice.getEnd().getMillis())));
    setUser(invoice.getUser());
    // Quantity and rate are formatted with five digits of precision.
    setQuantity(invoice.get(BInvoiceRecord.quantity).toString(five));
    setRate(invoice.get(BInvoiceRecord.rate).toString(five));
    // Cost is computed here from the raw quantity and rate, not through getCharges. For example,
    // 2.5 × 0.2 is shown as 0.50000.
    setCost(BDouble.make(invoice.getQuantity()*invoice.getRate()).toString(five));
  }


  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////

  /**
   * The <code>Type</code> for this model of object.
   * As an optimization, cache this once retrieved.
   */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInvoiceStrings.class);

  //////////////////////////////////////////////////////////////////
  // Private
  //////////////////////////////////////////////////////////////////

  private static final SimpleDateFormat getFormat()
  {
    if(format == null)format = new SimpleDateFormat("EEE dd-MMM-yy hh:mm aa");
    return format;
  }

  /**
   * Shared facets giving five digits of precision for the numeric strings.
   */
  static BFacets five = BFacets.make("precision", BDouble.make(5));

  private static SimpleDateFormat format;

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
      String errString = e.getMessage();
      throw new NoClassDefFoundError(errString);
    }
  }
}
