package com.syravex.tenant;

import com.syravex.tenant.util.BTbsObject;

import java.util.Vector;

import javax.baja.agent.BPxView;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.history.BCapacity;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryService;
import javax.baja.history.BIHistory;
import javax.baja.history.db.BHistoryDatabase;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.naming.SlotPath;
import javax.baja.schedule.BNumericSchedule;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLink;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;
import javax.baja.util.TextUtil;

/**
 * Base of all meteres.
 */
public abstract class BMeter
    extends BTbsObject
{
    public static final String PX = "module://csi3tenant/px/";
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "title"
////////////////////////////////////////////////////////////////
    
    /**
     * Slot for the {@code title} property.
     * @see #getTitle
     * @see #setTitle
     */
    public static final Property title = newProperty(256, "Lights/AC/Electricity...", null);
    
    /**
     * Get the {@code title} property.
     * @see #title
     */
    public String getTitle() { return getString(title); }
    
    /**
     * Set the {@code title} property.
     * @see #title
     */
    public void setTitle(String v) { setString(title, v, null); }

////////////////////////////////////////////////////////////////
// Property "description"
////////////////////////////////////////////////////////////////
    
    /**
     * Slot for the {@code description} property.
     * @see #getDescription
     * @see #setDescription
     */
    public static final Property description = newProperty(0, "", null);
    
    /**
     * Get the {@code description} property.
     * @see #description
     */
    public String getDescription() { return getString(description); }
    
    /**
     * Set the {@code description} property.
     * @see #description
     */
    public void setDescription(String v) { setString(description, v, null); }

////////////////////////////////////////////////////////////////
// Property "wholeQuantities"
////////////////////////////////////////////////////////////////
    
    /**
     * Slot for the {@code wholeQuantities} property.

     * Round consumption to the next whole number.
     * If true, this rounds up from 4.01 to 5.

     * @see #getWholeQuantities
     * @see #setWholeQuantities
     */
    public static final Property wholeQuantities = newProperty(256, false, null);
    
    /**
     * Get the {@code wholeQuantities} property.

     * Round consumption to the next whole number.
     * If true, this rounds up from 4.01 to 5.

     * @see #wholeQuantities
     */
    public boolean getWholeQuantities() { return getBoolean(wholeQuantities); }
    
    /**
     * Set the {@code wholeQuantities} property.

     * Round consumption to the next whole number.
     * If true, this rounds up from 4.01 to 5.

     * @see #wholeQuantities
     */
    public void setWholeQuantities(boolean v) { setBoolean(wholeQuantities, v, null); }

////////////////////////////////////////////////////////////////
// Property "unitSymbol"
////////////////////////////////////////////////////////////////
    
    /**
     * Slot for the {@code unitSymbol} property.

     * Unit of measure.

     * @see #getUnitSymbol
     * @see #setUnitSymbol
     */
    public static final Property unitSymbol = newProperty(256, "Hr", null);
    
    /**
     * Get the {@code unitSymbol} property.

     * Unit of measure.

     * @see #unitSymbol
     */
    public String getUnitSymbol() { return getString(unitSymbol); }
    
    /**
     * Set the {@code unitSymbol} property.

     * Unit of measure.

     * @see #unitSymbol
     */
    public void setUnitSymbol(String v) { setString(unitSymbol, v, null); }

////////////////////////////////////////////////////////////////
// Property "active"
////////////////////////////////////////////////////////////////
    
    /**
     * Slot for the {@code active} property.

     * Is there a current event for this meter or not?
     * @see #getActive
     * @see #setActive
     */
    public static final Property active = newProperty(259, false, null);
    
    /**
     * Get the {@code active} property.

     * Is there a current event for this meter or not?
     * @see #active
     */
    public boolean getActive() { return getBoolean(active); }
    
    /**
     * Set the {@code active} property.

     * Is there a current event for this meter or not?
     * @see #active
     */
    public void setActive(boolean v) { setBoolean(active, v, null); }

////////////////////////////////////////////////////////////////
// Property "activityBegan"
////////////////////////////////////////////////////////////////
    
    /**
     * Slot for the {@code activityBegan} property.

     * When this meter became active

     * @see #getActivityBegan
     * @see #setActivityBegan
     */
    public static final Property activityBegan = newProperty(259, BAbsTime.NULL, BFacets.make("showTimeZone", BBoolean.FALSE));
    
    /**
     * Get the {@code activityBegan} property.

     * When this meter became active

     * @see #activityBegan
     */
    public BAbsTime getActivityBegan() { return (BAbsTime)get(activityBegan); }
    
    
    /**
     * Set the {@code activityBegan} property.

     * When this meter became active

     * @see #activityBegan
     */
    public void setActivityBegan(BAbsTime v) { set(activityBegan, v, null); }

////////////////////////////////////////////////////////////////
// Property "user"
////////////////////////////////////////////////////////////////
    
    /**
     * Slot for the {@code user} property.

     * Current user of this meter's service

     * @see #getUser
     * @see #setUser
     */
    public static final Property user = newProperty(259, "", null);
    
    /**
     * Get the {@code user} property.

     * Current user of this meter's service

     * @see #user
     */
    public String getUser() { return getString(user); }
    
    
    /**
     * Set the {@code user} property.

     * Current user of this meter's service

     * @see #user
     */
    public void setUser(String v) { setString(user, v, null); }

////////////////////////////////////////////////////////////////
// Property "currentCharges"
////////////////////////////////////////////////////////////////
    
    /**
     * Slot for the {@code currentCharges} property.

     * Calculated charges for current session.

     * @see #getCurrentCharges
     * @see #setCurrentCharges
     */
    public static final Property currentCharges = newProperty(259, 0, BFacets.make("precision", BDouble.make(2)));
    
    /**
     * Get the {@code currentCharges} property.

     * Calculated charges for current session.

     * @see #currentCharges
     */
    public double getCurrentCharges() { return getDouble(currentCharges); }
    
    
    /**
     * Set the {@code currentCharges} property.

     * Calculated charges for current session.

     * @see #currentCharges
     */
    public void setCurrentCharges(double v) { setDouble(currentCharges, v, null); }

////////////////////////////////////////////////////////////////
// Property "currentConsumption"
////////////////////////////////////////////////////////////////
    
    /**
     * Slot for the {@code currentConsumption} property.

     * Calculated consumption for current session.

     * @see #getCurrentConsumption
     * @see #setCurrentConsumption
     */
    public static final Property currentConsumption = newProperty(259, 0, BFacets.make("precision", BDouble.make(2)));
    
    /**
     * Get the {@code currentConsumption} property.

     * Calculated consumption for current session.

     * @see #currentConsumption
     */
    public double getCurrentConsumption() { return getDouble(currentConsumption); }
    
    
    /**
     * Set the {@code currentConsumption} property.

     * Calculated consumption for current session.

     * @see #currentConsumption
     */
    public void setCurrentConsumption(double v) { setDouble(currentConsumption, v, null); }

////////////////////////////////////////////////////////////////
// Property "currentConsumptionMax"
////////////////////////////////////////////////////////////////
    
    /**
     * Slot for the {@code currentConsumptionMax} property.

     * A hint as to the largest value that currentConsumption
     * might achieve.  Used for bounding input widgets.

     * @see #getCurrentConsumptionMax
     * @see #setCurrentConsumptionMax
     */
    public static final Property currentConsumptionMax = newProperty(259, 2, BFacets.make("precision", BDouble.make(0.0)));
    
    /**
     * Get the {@code currentConsumptionMax} property.

     * A hint as to the largest value that currentConsumption
     * might achieve.  Used for bounding input widgets.

     * @see #currentConsumptionMax
     */
    public double getCurrentConsumptionMax() { return getDouble(currentConsumptionMax); }
    
    
    /**
     * Set the {@code currentConsumptionMax} property.

     * A hint as to the largest value that currentConsumption
     * might achieve.  Used for bounding input widgets.

     * @see #currentConsumptionMax
     */
    public void setCurrentConsumptionMax(double v) { setDouble(currentConsumptionMax, v, null); }

////////////////////////////////////////////////////////////////
// Property "invoiceConsumption"
////////////////////////////////////////////////////////////////
    
    /**
     * Slot for the {@code invoiceConsumption} property.

     * Calculated consumption for the invoice period.

     * @see #getInvoiceConsumption
     * @see #setInvoiceConsumption
     */
    public static final Property invoiceConsumption = newProperty(259, 0.0, BFacets.make("precision", BDouble.make(2)));
    
    /**
     * Get the {@code invoiceConsumption} property.

     * Calculated consumption for the invoice period.

     * @see #invoiceConsumption
     */
    public double getInvoiceConsumption() { return getDouble(invoiceConsumption); }
    
    
    /**
     * Set the {@code invoiceConsumption} property.

     * Calculated consumption for the invoice period.

     * @see #invoiceConsumption
     */
    public void setInvoiceConsumption(double v) { setDouble(invoiceConsumption, v, null); }

////////////////////////////////////////////////////////////////
// Property "invoiceConsumptionMax"
////////////////////////////////////////////////////////////////
    
    /**
     * Slot for the {@code invoiceConsumptionMax} property.

     * A hint as to the largest value that invoiceConsumption
     * might achieve.  Used for bounding input widgets.

     * @see #getInvoiceConsumptionMax
     * @see #setInvoiceConsumptionMax
     */
    public static final Property invoiceConsumptionMax = newProperty(259, 2, BFacets.make("precision", BDouble.make(0.0)));
    
    /**
     * Get the {@code invoiceConsumptionMax} property.

     * A hint as to the largest value that invoiceConsumption
     * might achieve.  Used for bounding input widgets.

     * @see #invoiceConsumptionMax
     */
    public double getInvoiceConsumptionMax() { return getDouble(invoiceConsumptionMax); }
    
    
    /**
     * Set the {@code invoiceConsumptionMax} property.

     * A hint as to the largest value that invoiceConsumption
     * might achieve.  Used for bounding input widgets.

     * @see #invoiceConsumptionMax
     */
    public void setInvoiceConsumptionMax(double v) { setDouble(invoiceConsumptionMax, v, null); }

////////////////////////////////////////////////////////////////
// Property "invoiceCharges"
////////////////////////////////////////////////////////////////
    
    /**
     * Slot for the {@code invoiceCharges} property.

     * Calculated charges for this invoice period.

     * @see #getInvoiceCharges
     * @see #setInvoiceCharges
     */
    public static final Property invoiceCharges = newProperty(259, 0.0, BFacets.make("precision", BDouble.make(2)));
    
    /**
     * Get the {@code invoiceCharges} property.

     * Calculated charges for this invoice period.

     * @see #invoiceCharges
     */
    public double getInvoiceCharges() { return getDouble(invoiceCharges); }
    
    
    /**
     * Set the {@code invoiceCharges} property.

     * Calculated charges for this invoice period.

     * @see #invoiceCharges
     */
    public void setInvoiceCharges(double v) { setDouble(invoiceCharges, v, null); }

////////////////////////////////////////////////////////////////
// Property "invoiceSubtotal"
////////////////////////////////////////////////////////////////
    
    /**
     * Slot for the {@code invoiceSubtotal} property.

     * Total charges up to now since the last invoice

     * @see #getInvoiceSubtotal
     * @see #setInvoiceSubtotal
     */
    public static final Property invoiceSubtotal = newProperty(259, 0.0, BFacets.make("precision", BDouble.make(2)));
    
    /**
     * Get the {@code invoiceSubtotal} property.

     * Total charges up to now since the last invoice

     * @see #invoiceSubtotal
     */
    public double getInvoiceSubtotal() { return getDouble(invoiceSubtotal); }
    
    
    /**
     * Set the {@code invoiceSubtotal} property.

     * Total charges up to now since the last invoice

     * @see #invoiceSubtotal
     */
    public void setInvoiceSubtotal(double v) { setDouble(invoiceSubtotal, v, null); }

////////////////////////////////////////////////////////////////
// Property "rate"
////////////////////////////////////////////////////////////////
    
    /**
     * Slot for the {@code rate} property.

     * the rate used for  the current meter reading {@link #lastMeterReading}

     * @see #getRate
     * @see #setRate
     */
    public static final Property rate = newProperty(257, 0.0, BFacets.make("precision", BDouble.make(5)));
    
    /**
     * Get the {@code rate} property.

     * the rate used for  the current meter reading {@link #lastMeterReading}

     * @see #rate
     */
    public double getRate() { return getDouble(rate); }
    
    
    /**
     * Set the {@code rate} property.

     * the rate used for  the current meter reading {@link #lastMeterReading}

     * @see #rate
     */
    public void setRate(double v) { setDouble(rate, v, null); }

////////////////////////////////////////////////////////////////
// Property "meterOut"
////////////////////////////////////////////////////////////////
    
    /**
     * Slot for the {@code meterOut} property.

     * This component will set to false
     * when the meter should stop.

     * @see #getMeterOut
     * @see #setMeterOut
     */
    public static final Property meterOut = newProperty(266, new BStatusBoolean(false), null);
    
    /**
     * Get the {@code meterOut} property.

     * This component will set to false
     * when the meter should stop.

     * @see #meterOut
     */
    public BStatusBoolean getMeterOut() { return (BStatusBoolean)get(meterOut); }
    
    
    /**
     * Set the {@code meterOut} property.

     * This component will set to false
     * when the meter should stop.

     * @see #meterOut
     */
    public void setMeterOut(BStatusBoolean v) { set(meterOut, v, null); }

////////////////////////////////////////////////////////////////
// Property "isRateLinked"
////////////////////////////////////////////////////////////////
    
    /**
     * Slot for the {@code isRateLinked} property.
     * @see #getIsRateLinked
     * @see #setIsRateLinked
     */
    public static final Property isRateLinked = newProperty(259, false, null);
    
    /**
     * Get the {@code isRateLinked} property.
     * @see #isRateLinked
     */
    public boolean getIsRateLinked() { return getBoolean(isRateLinked); }
    
    /**
     * Set the {@code isRateLinked} property.
     * @see #isRateLinked
     */
    public void setIsRateLinked(boolean v) { setBoolean(isRateLinked, v, null); }

////////////////////////////////////////////////////////////////
// Property "rateIn"
////////////////////////////////////////////////////////////////
    
    /**
     * Slot for the {@code rateIn} property.

     * If this value goes to zero, nothing
     * will be logged.

     * @see #getRateIn
     * @see #setRateIn
     */
    public static final Property rateIn = newProperty(256, new BStatusNumeric(0.0), BFacets.make("precision", BDouble.make(5)));
    
    /**
     * Get the {@code rateIn} property.

     * If this value goes to zero, nothing
     * will be logged.

     * @see #rateIn
     */
    public BStatusNumeric getRateIn() { return (BStatusNumeric)get(rateIn); }
    
    
    /**
     * Set the {@code rateIn} property.

     * If this value goes to zero, nothing
     * will be logged.

     * @see #rateIn
     */
    public void setRateIn(BStatusNumeric v) { set(rateIn, v, null); }

////////////////////////////////////////////////////////////////
// Property "historyCapacity"
////////////////////////////////////////////////////////////////
    
    /**
     * Slot for the {@code historyCapacity} property.

     * Capacity of the meter's invoice history.

     * @see #getHistoryCapacity
     * @see #setHistoryCapacity
     */
    public static final Property historyCapacity = newProperty(0, BCapacity.UNLIMITED, null);
    
    /**
     * Get the {@code historyCapacity} property.

     * Capacity of the meter's invoice history.

     * @see #historyCapacity
     */
    public BCapacity getHistoryCapacity() { return (BCapacity)get(historyCapacity); }
    
    /**
     * Set the {@code historyCapacity} property.

     * Capacity of the meter's invoice history.

     * @see #historyCapacity
     */
    public void setHistoryCapacity(BCapacity v) { set(historyCapacity, v, null); }

////////////////////////////////////////////////////////////////
// Property "hid"
////////////////////////////////////////////////////////////////
    
    /**
     * Slot for the {@code hid} property.
     * @see #getHid
     * @see #setHid
     */
    public static final Property hid = newProperty(68, "", null);
    
    /**
     * Get the {@code hid} property.
     * @see #hid
     */
    public String getHid() { return getString(hid); }
    
    /**
     * Set the {@code hid} property.
     * @see #hid
     */
    public void setHid(String v) { setString(hid, v, null); }

////////////////////////////////////////////////////////////////
// Property "MeterSummary"
////////////////////////////////////////////////////////////////
    
    /**
     * Slot for the {@code MeterSummary} property.
     * @see #getMeterSummary
     * @see #setMeterSummary
     */
    public static final Property MeterSummary = newProperty(0, new BPxView(BOrd.NULL), null);
    
    /**
     * Get the {@code MeterSummary} property.
     * @see #MeterSummary
     */
    public BPxView getMeterSummary() { return (BPxView)get(MeterSummary); }
    
    /**
     * Set the {@code MeterSummary} property.
     * @see #MeterSummary
     */
    public void setMeterSummary(BPxView v) { set(MeterSummary, v, null); }

////////////////////////////////////////////////////////////////
// Property "MeterConfig"
////////////////////////////////////////////////////////////////
    
    /**
     * Slot for the {@code MeterConfig} property.
     * @see #getMeterConfig
     * @see #setMeterConfig
     */
    public static final Property MeterConfig = newProperty(0, new BPxView(BOrd.NULL), null);
    
    /**
     * Get the {@code MeterConfig} property.
     * @see #MeterConfig
     */
    public BPxView getMeterConfig() { return (BPxView)get(MeterConfig); }
    
    /**
     * Set the {@code MeterConfig} property.
     * @see #MeterConfig
     */
    public void setMeterConfig(BPxView v) { set(MeterConfig, v, null); }

////////////////////////////////////////////////////////////////
// Action "poll"
////////////////////////////////////////////////////////////////
    
    /**
     * Slot for the {@code poll} action.
     * @see #poll()
     */
    public static final Action poll = newAction(2052, null);
    
    /**
     * Invoke the {@code poll} action.
     * @see #poll
     */
    public void poll() { invoke(poll, null, null); }

////////////////////////////////////////////////////////////////
// Action "update"
////////////////////////////////////////////////////////////////
    
    /**
     * Slot for the {@code update} action.
     * @see #update()
     */
    public static final Action update = newAction(2052, null);
    
    /**
     * Invoke the {@code update} action.
     * @see #update
     */
    public void update() { invoke(update, null, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
    
    /** Instance of {@link Type} for this object. */
    public Type getType() { return TYPE; }
    
    /** Static {@link Type} instance for this class. */
    public static final Type TYPE = Sys.loadType(BMeter.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    /**
     * Handy convenience method to type the cast for you.
     */
    public BMeter asMeter()
    {
        return this;
    }    

    public void atSteadyState()
    {
        // doUpdate ignores calls made before steady state, so this is the first update that can
        // open or close a session.
        update();
    }

    /**
     * Calculates the cost of the given override event.
     * If rateIn is linked from a numeric schedule, the cost follows the
     * schedule's output over the event, else the current rateIn is used.
     */
    public double calculateCost(BOverrideEvent event)
    {
        if (!getIsRateLinked())
            return cost(event.getStart(), event.getEnd(), getRateIn()); 
                
              
        // Scans the links into rateIn from last to first and stops at the first numeric schedule.
        // Links whose source cannot be resolved are passed over. If no schedule is found, comp
        // holds some other source or null, and the flat rate is used below.
        BComponent comp = null;
        BLink[] sources = getLinks(rateIn);
        for (int i=sources.length; --i>=0; )
        {
            try
            {
                comp = sources[i].getSourceComponent();
                if (comp instanceof BNumericSchedule) break;
            }
            catch (Exception e)
            {
                // skip links whose source can't be resolved
            }
        }
        
        if (!(comp instanceof BNumericSchedule)) return cost(event.getStart(), event.getEnd(), getRateIn());

        BNumericSchedule schedule = (BNumericSchedule)comp;
        
        BAbsTime start = event.getStart();
        BAbsTime end = event.getEnd();
        
        BAbsTime cur = start;
        BAbsTime changeTime = null;
        
        double c = 0;
        // Walks the schedule from one output change to the next, clamped to the event end. Each
        // span is priced at the output in force at its start. For an event from 1:00 to 3:00 with
        // the rate going from 0.10 to 0.20 at 2:00, the cost is 1 h × 0.10 + 1 h × 0.20 = 0.30.
        while (cur.isBefore(end))
        {
            changeTime = schedule.nextOutputSource(cur, end);
            if (changeTime == null)
                changeTime = end;
            else if (changeTime.isAfter(end))
                changeTime = end;
                        
            c += cost(cur, changeTime, (BStatusNumeric)schedule.getOutput(cur));
            cur = changeTime;
        }
        return c;                
    }

    /**
     * Calculates the cost for a period of time given a particular rate. 
     */
    private final double cost(BAbsTime start, BAbsTime end, BStatusNumeric rate)
    {
        // An invalid rate status or an end before the start both yield zero cost instead of a
        // negative or undefined amount.
        if (!rate.getStatus().isValid())
        {
            return 0.0;
        }
        double msec = end.getMillis()-start.getMillis();
        if (msec < 0)
        {
            return 0.0;
        }
        // Rates are per hour. For example, 90 minutes is 5,400,000 ms, which is 1.5 h, and at a
        // rate of 0.2 that costs 0.3.
        double hours = msec / (3600 * 1000d);
        return hours * rate.getValue();
    }

    /**
     * Watch for rateIn changes.
     */
    public void changed(Property property, Context context)  
    { 
        // Changes made while the component is not running are passed to the parent without
        // triggering an update.
        if (isRunning())
        {
            if (property == rateIn) update();
            // Only a meterIn change that would flip the active state triggers an update. Calling
            // shouldBeActive here also refreshes rate.
            if (property.getName().equals("meterIn") && getActive()!=shouldBeActive()) update();
        }
        super.changed(property, context);
    }
    
    /**
     * Get the HistoryId for this meter.
     */
    public BHistoryId getHistoryId()
    {
        // When hid is empty, it is filled from the parent and meter names and persisted, so the id
        // stays fixed even if the component is renamed later.
        String id = getHid();
        if ("".equals(id))
        {
            id = BHistoryId.make(getParent().getName(), getName()).encodeToString();
            setHid(id);
        }
        return (BHistoryId)BHistoryId.DEFAULT.decodeFromString(id);
    }

    public double getInvoiceAmount(BAbsTime start, BAbsTime end)
    {
        double retval = 0;
        BInvoiceRecord[] records = getInvoiceRecords(start, end);
        for (int i=0; i<records.length; i++)
            retval += records[i].getCharges();
        return retval;
    }

    public BInvoiceRecord[] getInvoiceRecords(BAbsTime start, BAbsTime end)
    {
        BIHistory history;
        // A missing database or history, or any lookup failure, gives an empty array rather than
        // an exception.
        try
        {
            BHistoryDatabase database = ((BHistoryService)Sys.getService(BHistoryService.TYPE)).getDatabase();
            if (database==null) return new BInvoiceRecord[0];
    
            BHistoryId hId = getHistoryId();
            if (!database.exists(hId)) return new BInvoiceRecord[0];
    
            history = database.getHistory(hId);
        }
        catch (Exception e)
        {
            getOwner().getLog().error("History problem", e);
            return new BInvoiceRecord[0];
        }

        // If reading fails partway, the records read so far are still returned.
        Vector records = new Vector();
        try
        {
            Cursor cursor = history.timeQuery(start, end).cursor();
            String title = getTitle();
            while (cursor.next())
            {
                // Each record is copied before its meter title is set, so the stored record is
                // left unchanged.
                BInvoiceRecord record = (BInvoiceRecord)((BInvoiceRecord)cursor.get()).newCopy(true);
                /*
                 * Set the meter title on the invoice record that'll be
                 * returned to the client. Copying the record like this
                 * means the meter title in the DB isn't changed.
                 */
                record.setMeter(title);
                records.addElement(record);
            }
        }
        catch (Exception e)
        {
            getOwner().getLog().error("History problem", e);
        }
        BInvoiceRecord[] retval = new BInvoiceRecord[records.size()];
        records.copyInto(retval);
        return retval;
    }

////////////////////////////////////////////////////////////////
// doPoll
////////////////////////////////////////////////////////////////

    public void doPoll()
    {
        if (getActive())
        {
            double currentConsumption = getCurrentQuantity();
            double oldCurrent = getCurrentConsumption();

            // Values are rewritten when the quantity changed, and also on every poll while the
            // shown consumption is still zero.
            if ((oldCurrent==0.0) || (oldCurrent!=currentConsumption))
            {
                // The Max hints only grow, by doubling until they reach the value. For example,
                // with a max of 2 and a consumption of 7 the max becomes 4, then 8.
                setCurrentConsumption(currentConsumption);
                while (getCurrentConsumptionMax()<currentConsumption) setCurrentConsumptionMax(getCurrentConsumptionMax()*2);
                setCurrentCharges(currentConsumption * getRate());
                // Invoice totals are the records already logged this period (base values) plus the
                // open session.
                setInvoiceConsumption(baseConsumption + currentConsumption);
                while (getInvoiceConsumptionMax()<getInvoiceConsumption()) setInvoiceConsumptionMax(getInvoiceConsumptionMax()*2);
                setInvoiceCharges(baseCharges + getCurrentCharges());
            }
            // The first poll on a new day closes the session, so a logged record spans at most
            // until that poll.
            if (Clock.time().getDay() != getActivityBegan().getDay()) update();
        }
        else if (getCurrentCharges()!=0)
        {
            while (getCurrentConsumptionMax()<getCurrentConsumption()) setCurrentConsumptionMax(getCurrentConsumptionMax()*2);
            while (getInvoiceConsumptionMax()<getInvoiceConsumption()) setInvoiceConsumptionMax(getInvoiceConsumptionMax()*2);
            // Once the meter goes inactive, invoice values fall back to the logged totals and the
            // session values reset to zero. The Max hints are grown first so they still cover the
            // values just shown.
            setInvoiceConsumption(baseConsumption);
            setInvoiceCharges(baseCharges);
            setCurrentConsumption(0);
            setCurrentCharges(0);
        }
    }

    /**
     * Modify this history to log the override event.
     */
    public synchronized void doUpdate()
    {
        // Recorded before the steady-state check so calculateCost sees the current link state even
        // when the rest of the update is skipped.
        setIsRateLinked(isLinkTarget(rateIn));
        if (!Sys.atSteadyState()) return;
        BAbsTime time = Clock.time();
        
        // Rounds the session boundary to the nearest whole minute: the clock moves ahead one
        // minute when the second is past 30. For example, 10:07:45 becomes 10:08:00 and 10:07:20
        // becomes 10:07:00.
        if (time.getSecond()>30) time = time.add(BRelTime.MINUTE);

        BAbsTime rounded = BAbsTime.make(time.getYear(), time.getMonth(), time.getDay(), time.getHour(), time.getMinute(), 0, 0);

        // Closes the running session as a record before shouldBeActive runs below. The record
        // therefore carries the rate of the finished session, not the new one. A session that
        // began on this same rounded minute is skipped, so no zero-length record is written.
        if (getActive() && (getRate()!=0 || getLogNoCostEvents()) && !getActivityBegan().equals(rounded))
        {
            BInvoiceRecord rec = new BInvoiceRecord();
            rec.setStart(getActivityBegan());
            rec.setEnd(rounded);
            rec.setRate(getRate());
            rec.setQuantity(getCurrentQuantity());
            rec.setUser(getUser());
            addRecord(rec);
        }
        
        // When the meter stays active, a new session is still opened at the rounded time. Each
        // update therefore splits usage into a closed record and a fresh session.
        if (shouldBeActive())
        {
            setActive(true);
            setActivityBegan(rounded);
            setMeterOut(new BStatusBoolean(true));
            setMeterStart();
        }
        else
        {
            setActive(false);
            setMeterOut(new BStatusBoolean(false));
        }

        // Runs last so the record just appended is already part of baseCharges and
        // baseConsumption.
        computeInvoiceStats();
    }

    /**
     * Overridden by subclasses to return true to allow logging of no cost events.
     */
    public boolean getLogNoCostEvents()
    {
        // Returning true logs and activates meters even when the rate is zero.
        return false;
    }

    public BPollFrequency getPollFrequency()
    {
        return BPollFrequency.fast;
    }

    public boolean isParentLegal(BComponent parent)
    {
        // A meter can be placed only directly under a suite.
        return (parent instanceof BSuite);
    }

    /**
     * Initialize the history ID as necessary.
     */
    public void started() throws Exception
    {
        // Before steady state the id is left empty, and getHistoryId or addRecord fills it in
        // later.
        if (Sys.atSteadyState() && getHid().equals(""))
            makeNewId();
        super.started();
    }

    /**
     * Logs the current activity before stopping.
     */
    public void stopped() throws Exception
    {
        // Closes and logs the open session before stopping. doUpdate does nothing if the station
        // is not at steady state.
        doUpdate();
        super.stopped();
    }

    /**
     * Quantity used in the open session. It is stored on the record and drives currentConsumption.
     */
    protected abstract double getCurrentQuantity();

    /**
     * Subclass condition for activity, checked only after rateIn passes the checks in
     * shouldBeActive.
     */
    protected abstract boolean isMeterActive();

    /**
     * Called each time a new session opens, after activityBegan is set to its start.
     */
    protected abstract void setMeterStart();

    /**
     * Add the override event to the meter history.
     */
    protected void addRecord(BInvoiceRecord rec)
    {
        double c = rec.getCharges();
        // Zero-charge records are kept only when the subclass logs no-cost events. NaN or infinite
        // charges are never stored.
        if (c==0 && !getLogNoCostEvents())
        {
            return;
        }
        if (Double.isNaN(c) || Double.isInfinite(c))
        {
            return;
        }
        
        long millis = rec.getStart().getMillis();
        // events shorter than one minute are not logged
        if (rec.getTimestamp().getMillis()-millis < 60000)
        {
            return;
        }
        
        try
        {
            BHistoryDatabase database = ((BHistoryService)Sys.getService(BHistoryService.TYPE)).getDatabase();
            if (database==null)
            {
                getOwner().handleError(getTenant(), "Could not find history database", new Exception());
                return;
            }
    
            BHistoryId historyId = getHistoryId();
            BHistoryConfig config = new BHistoryConfig(historyId, BTypeSpec.make(BInvoiceRecord.TYPE));
            config.setSource(BOrdList.make(getSlotPathOrd()));
            config.setTimeZone(Clock.time().getTimeZone());
            config.setCapacity(getHistoryCapacity());
            // An existing history is reconfigured on every append, so changes to capacity, source
            // or time zone take effect.
            if (database.exists(historyId))
                database.reconfigureHistory(config);
            else
            {
                /*
                 * No history under the current id: make a new id and
                 * create the history, or reconfigure it if it exists.
                 */
                historyId = makeNewId();
                config = new BHistoryConfig(historyId, BTypeSpec.make(BInvoiceRecord.TYPE));
                config.setSource(BOrdList.make(getSlotPathOrd()));
                config.setTimeZone(Clock.time().getTimeZone());
                config.setCapacity(getHistoryCapacity());
                if (!database.exists(historyId))
                    database.createHistory(config);
                else
                    database.reconfigureHistory(config);
            }

            BIHistory history = database.getHistory(historyId);
            BAbsTime lastTs = history.getLastTimestamp();
            // Appends only when the record starts at or after the newest entry. This keeps the
            // history in time order and stops the same session being stored twice, while a session
            // that follows on from the last one is kept.
            if (!rec.getStart().isBefore(lastTs))
            {
                history.append(rec);
                history.flush();
            }
        }
        catch (Exception e)
        {
            getOwner().handleError(getTenant(), "History problem", e);
        }
    }

    /**
     * Compute subtotal and total invoice stats.
     */
    protected void computeInvoiceStats()
    {
        /*
         * Compute the sum of the current invoice period...
         */
        double c = 0, q = 0;
        // Sums only records between the last and next invoice dates. The invoice properties are
        // set here only while inactive, because doPoll adds the open session on top while active.
        BInvoiceRecord[] records = getInvoiceRecords(getTenant().getLastInvoice().toAbsTime(), getTenant().getNextInvoice().toAbsTime());
        for (int i=0; i<records.length; i++)
        {
            c += records[i].getCharges();
            q += records[i].getQuantity();
        }
        baseCharges = c;
        baseConsumption = q;

        if (!getActive())
        {
            setInvoiceConsumption(baseConsumption);
            setInvoiceCharges(baseCharges);
        }
    }

    /**
     * Creates a default rate schedule and adds to it.
     */
    protected static BNumericSchedule makeRateSchedule()
    {
        BNumericSchedule schedule = new BNumericSchedule();
        // Times not covered by a schedule event give a rate of 0 with ok status, so cost is 0
        // there rather than the span being treated as invalid. The precision of 5 matches the
        // rateIn facets.
        schedule.setDefaultOutput(new BStatusNumeric(0.0, BStatus.ok));
        schedule.setFacets(BFacets.make("precision", BInteger.make(5)));
        schedule.setCleanupExpiredEvents(true);
        // The configuration view is resolved from the module px folder in PX.
        schedule.add("RateConfig", new BPxView(BOrd.make(PX + "RateConfig.px")), 256);
        return schedule;
    }

    /**
     * Rounds up the quantity as necessary
     */
    protected double quantity(double q)
    {
        if (getWholeQuantities())
        {
            // With wholeQuantities set, any fraction above 0.005 rounds up and a smaller one is
            // dropped. For example, 4.01 becomes 5 and 4.004 becomes 4. A negative value such as
            // -4.3 becomes -4.
            double fraction = q % 1.0;
            q = fraction>0.005 ? (q-fraction+1) : (q-fraction);
        }
        return q;
    }

    synchronized void clearOldHistory(BAbsTime clearTo, Context cx)
    {
        try
        {
            BHistoryDatabase database = ((BHistoryService)Sys.getService(BHistoryService.TYPE)).getDatabase();
            if (database==null) return;
    
            BHistoryId hid = getHistoryId();
            if (!database.exists(hid)) return;
    
            // A null clearTo deletes the whole history. Otherwise only records older than clearTo
            // are cleared, and only when the oldest one is earlier than that.
            if (clearTo==null)
            {
                database.deleteHistory(hid, cx);
                return;
            }
            
            BIHistory meterHistory = database.getHistory(hid);
    
            if (meterHistory.getRecordCount() == 0) return;
            
            BAbsTime oldestDate = meterHistory.getFirstTimestamp();

            if (!oldestDate.isNull())
                if (oldestDate.isBefore(clearTo)) database.clearOldRecords(hid, clearTo, cx);
        }
        catch (Exception e)
        {
            // Failures are logged as warnings and not rethrown.
            getOwner().getLog().warning("Clearing history of "+toPathString(), e);
        }
    }

    /**
     * History name is tenant, meter and handle joined by '_'. The handle keeps two meters with the
     * same display names from sharing a history. The encoded id is stored in hid, so later
     * getHistoryId calls reuse it.
     */
    private final BHistoryId makeNewId()
    {
        String ownerName = scrubName(getOwner().getDisplayName(null));
        ownerName = SlotPath.escape(ownerName);
        String name = getTenant().getDisplayName(null) + '_' + getDisplayName(null);
        name = name+'_'+getHandle().toString();
        name = scrubName(name);
        BHistoryId historyId = BHistoryId.make(ownerName, SlotPath.escape(name));
        setHid(historyId.encodeToString());
        return historyId;
    }

    /**
     * Walks backward so that deleting a '#' never shifts a character not yet visited. '#' is
     * dropped and any other non-letter, non-digit becomes '_', so "Suite A#1" becomes "Suite_A1".
     */
    private final String scrubName(String name)
    {
        StringBuffer buff = new StringBuffer(name);
        char c;
        int i=buff.length();
        while (--i>=0)
        {
            c = buff.charAt(i);
            if (Character.isLetterOrDigit(c)) continue;
            if (c=='#') buff.deleteCharAt(i);
            else buff.setCharAt(i, '_');
        }

        String id = buff.toString();

        while (id.indexOf("__")>=0) id = TextUtil.replace(id, "__", "_");
        // Past 44 characters all underscores are removed first. If still too long, only the last
        // 44 are kept, which holds the handle suffix added by makeNewId.
        if (id.length()>44) id = TextUtil.replace(id, "_", "");
        if (id.length()>44) id = id.substring(id.length()-44);

        return id;
    }

    /**
     * Has a side effect: rate is set from rateIn here, or set to 0 when the meter cannot be
     * active. A null rate status, or a zero rate without no-cost logging, keeps the meter inactive
     * whatever the subclass reports.
     */
    private final boolean shouldBeActive()
    {
        BStatusNumeric rate = getRateIn();
        if (rate.getStatus().isNull())
        {
            setRate(0);
            return false;
        }
        if (rate.getValue()==0 && !getLogNoCostEvents())
        {
            setRate(0);
            return false;
        }
        setRate(rate.getValue());
        return isMeterActive();
    }
    
    /**
     * Charges and consumption of records already logged in the current invoice period, refreshed
     * by computeInvoiceStats.
     */
    protected double baseCharges;
    protected double baseConsumption;
    protected double lastMeterReading;
}
