package com.syravex.tenant;

import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A struct - for defining the attributes of a meter that will be displayed on a tenant's homepage.
 */
public class BMeterSummary
    extends BStruct
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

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
// Property "averageRate"
////////////////////////////////////////////////////////////////
    
    /**
     * Slot for the {@code averageRate} property.
     * @see #getAverageRate
     * @see #setAverageRate
     */
    public static final Property averageRate = newProperty(0, "", null);
    
    /**
     * Get the {@code averageRate} property.
     * @see #averageRate
     */
    public String getAverageRate() { return getString(averageRate); }
    
    /**
     * Set the {@code averageRate} property.
     * @see #averageRate
     */
    public void setAverageRate(String v) { setString(averageRate, v, null); }

////////////////////////////////////////////////////////////////
// Property "amount"
////////////////////////////////////////////////////////////////
    
    /**
     * Slot for the {@code amount} property.
     * @see #getAmount
     * @see #setAmount
     */
    public static final Property amount = newProperty(0, "", null);
    
    /**
     * Get the {@code amount} property.
     * @see #amount
     */
    public String getAmount() { return getString(amount); }
    
    /**
     * Set the {@code amount} property.
     * @see #amount
     */
    public void setAmount(String v) { setString(amount, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
    
    /** Instance of {@link Type} for this object. */
    public Type getType() { return TYPE; }
    
    /** Static {@link Type} instance for this class. */
    public static final Type TYPE = Sys.loadType(BMeterSummary.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
    
    public void setAmount(double d, String currency)
    {
        // Currency comes first, then a space, then the amount at three decimals. For example,
        // 12.3456 with "USD" gives "USD 12.346".
        setAmount(currency + ' ' + BDouble.make(d).toString(three));
    }

    public void setAverageRate(double d, String unit)
    {
        // Rate at three decimals followed by '/' and the unit. For example, 0.1254 with "kWh"
        // gives "0.125/kWh".
        setAverageRate(BDouble.make(d).toString(three) + '/' + unit);
    }

    public void setQuantity(double d, String unit)
    {
        // Quantity at five decimals, then a space and the unit.
        setQuantity(BDouble.make(d).toString(five) + ' ' + unit);
    }

    /**
     * Shared formatting facets: three decimals for money and rates, five for quantities.
     */
    static BFacets three = BFacets.make("precision", BDouble.make(3));
    static BFacets five = BFacets.make("precision", BDouble.make(5));
}
