package com.syravex.tenant;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/*
This class is purely to facilitate the ability to set the decimal places
used in an invoice to display quantity, rate, cost.
 */

public class BInvoiceStrings extends BComponent {

    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.syravex.tenant.BInvoiceStrings(4095521784)1.0$ @*/

////////////////////////////////////////////////////////////////
// Property "meter"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code meter} property.
     * @see #getMeter
     * @see #setMeter
     */
    public static final Property meter = newProperty(0, "", null);

    /**
     * Get the {@code meter} property.
     * @see #meter
     */
    public String getMeter() { return getString(meter); }

    /**
     * Set the {@code meter} property.
     * @see #meter
     */
    public void setMeter(String v) { setString(meter, v, null); }

////////////////////////////////////////////////////////////////
// Property "user"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code user} property.
     * @see #getUser
     * @see #setUser
     */
    public static final Property user = newProperty(0, "", null);

    /**
     * Get the {@code user} property.
     * @see #user
     */
    public String getUser() { return getString(user); }

    /**
     * Set the {@code user} property.
     * @see #user
     */
    public void setUser(String v) { setString(user, v, null); }

////////////////////////////////////////////////////////////////
// Property "start"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code start} property.
     * @see #getStart
     * @see #setStart
     */
    public static final Property start = newProperty(0, "", null);

    /**
     * Get the {@code start} property.
     * @see #start
     */
    public String getStart() { return getString(start); }

    /**
     * Set the {@code start} property.
     * @see #start
     */
    public void setStart(String v) { setString(start, v, null); }

////////////////////////////////////////////////////////////////
// Property "end"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code end} property.
     * @see #getEnd
     * @see #setEnd
     */
    public static final Property end = newProperty(0, "", null);

    /**
     * Get the {@code end} property.
     * @see #end
     */
    public String getEnd() { return getString(end); }

    /**
     * Set the {@code end} property.
     * @see #end
     */
    public void setEnd(String v) { setString(end, v, null); }

////////////////////////////////////////////////////////////////
// Property "quantity"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code quantity} property.
     * @see #getQuantity
     * @see #setQuantity
     */
    public static final Property quantity = newProperty(0, "", null);

    /**
     * Get the {@code quantity} property.
     * @see #quantity
     */
    public String getQuantity() { return getString(quantity); }

    /**
     * Set the {@code quantity} property.
     * @see #quantity
     */
    public void setQuantity(String v) { setString(quantity, v, null); }

////////////////////////////////////////////////////////////////
// Property "rate"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code rate} property.
     * @see #getRate
     * @see #setRate
     */
    public static final Property rate = newProperty(0, "", null);

    /**
     * Get the {@code rate} property.
     * @see #rate
     */
    public String getRate() { return getString(rate); }

    /**
     * Set the {@code rate} property.
     * @see #rate
     */
    public void setRate(String v) { setString(rate, v, null); }

////////////////////////////////////////////////////////////////
// Property "cost"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code cost} property.
     * @see #getCost
     * @see #setCost
     */
    public static final Property cost = newProperty(0, "", null);

    /**
     * Get the {@code cost} property.
     * @see #cost
     */
    public String getCost() { return getString(cost); }

    /**
     * Set the {@code cost} property.
     * @see #cost
     */
    public void setCost(String v) { setString(cost, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

    @Override
    public Type getType() { return TYPE; }
    /**
     * Type handle used by getType for this component.
     */
    public static final Type TYPE = Sys.loadType(BInvoiceStrings.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    static BFacets five = BFacets.make("precision",BDouble.make(5));

    /**
     * The no-argument form leaves every property at its default empty string.
     */
    public BInvoiceStrings() {
    }

    /**
     * Copies one record into display strings at construction time, so later changes to the record
     * do not show here.
     */
    public BInvoiceStrings(BInvoiceRecord rec) {
        // Start and end are rendered without a time zone suffix.
        BFacets noTimeZone = BFacets.make("showTimeZone", BBoolean.FALSE);
        this.setMeter(rec.getMeter());
        this.setStart(rec.getStart().toString(noTimeZone));
        // The end string is taken from the record's timestamp, not from a separate end slot.
        this.setEnd(rec.getTimestamp().toString(noTimeZone));
        this.setUser(rec.getUser());
        // Quantity and rate format the stored slot values with the shared five-decimal precision
        // facet.
        this.setQuantity(rec.get(BInvoiceRecord.quantity).toString(five));
        this.setRate(rec.get(BInvoiceRecord.rate).toString(five));
        // Cost is not read from the record but recomputed as quantity times rate in double
        // arithmetic. For example, quantity 4 and rate 0.25 give 1.0, shown with five decimal
        // places.
        this.setCost(BDouble.make(rec.getQuantity()*rec.getRate()).toString(five));
    }
}
