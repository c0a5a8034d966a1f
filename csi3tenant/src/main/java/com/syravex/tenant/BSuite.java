/*
 * Models one billed tenant suite: its properties hold billing, email and display settings, and its
 * BMeter children supply the usage charges. doPoll sums meter charges, fees, tax and the minimum
 * into the read-only current totals. doInvoice and doAutoInvoiceNow update every meter, then
 * makeInvoice builds a BInvoice from suite and owner settings, files it under invoices, advances
 * invoiceNumber, lastInvoice and nextInvoice, and has meters compute invoice stats. Override
 * actions fan out to children implementing IScheduledMeter, and user actions are handed to
 * UserMgmt. hasScheduledMeters is recomputed whenever a child is added or removed and when the
 * component starts.
 */
package com.syravex.tenant;

import com.syravex.tenant.util.BDateTime;
import com.syravex.tenant.util.BHours;
import com.syravex.tenant.util.BTbsObject;

import java.util.Vector;

import javax.baja.agent.BPxView;
import javax.baja.email.BEmailAddressList;
import javax.baja.log.Log;
import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BMonth;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

/**
 * A tenant suite component, legal only under a BTenantBilling parent; its slots are declared as
 * static Property and Action fields and reached through matching getters, setters and do-methods.
 */
public class BSuite extends BTbsObject {

  ////////////////////////////////////////////////////////////////
  // useful strings
  ////////////////////////////////////////////////////////////////

  public static final String PX = "module://csi3tenant/px/";

  
  ////////////////////////////////////////////////////////////////
  // properties
  ////////////////////////////////////////////////////////////////

  // messages and status

  public static final Property message             = newProperty(258, "", null);
  /**
   * Raised and lowered together with message by configFatal, configFail and configOk.
   */
  public static final Property messageEnabled      = newProperty(258, false, null);
  /**
   * Overwritten by checkForScheduledMeters on start and on every child add or remove, so the
   * default only holds until the first of those runs.
   */
  public static final Property hasScheduledMeters  = newProperty(258, true, null);
  public static final Property hasExternalLink     = newProperty(256, false, null);
  public static final Property externalLinkText    = newProperty(256, "", null);
  public static final Property externalLinkOrd     = newProperty(256, BOrd.NULL, null);
  public static final Property externalLinkImage   = newProperty(256, BOrd.NULL, null);

  /**
   * Read-only and transient; doPoll writes this and the other three current values, and the
   * precision facet shows two decimals.
   */
  public static final Property currentCharges      = newProperty(Flags.READONLY | Flags.TRANSIENT, 
                                                                 0.0, 
                                                                 BFacets.make("precision", BDouble.make(2)));
  public static final Property currentFees         = newProperty(Flags.READONLY | Flags.TRANSIENT, 
                                                                 0.0, 
                                                                 BFacets.make("precision", BDouble.make(2)));
  public static final Property currentSubtotal     = newProperty(Flags.READONLY | Flags.TRANSIENT, 
                                                                 0.0, 
                                                                 BFacets.make("precision", BDouble.make(2)));
  /**
   * Subtotal plus tax, raised to minInvoice when lower; see doPoll.
   */
  public static final Property currentTotal        = newProperty(Flags.READONLY | Flags.TRANSIENT, 
                                                                 0.0, 
                                                                 BFacets.make("precision", BDouble.make(2)));

  // invoice settings

  public static final Property autoInvoice         = newProperty(256, false, null);
  public static final Property autoEmailInvoice    = newProperty(256, true, null);
  /**
   * The facets bound the value to 1 through 31 with no decimals; days past a month's end are
   * pulled back to its last day by setNextInvoice and started.
   */
  public static final Property invoiceDayOfMonth   = newProperty(256, 1, 
                                                                 BFacets.makeNumeric(null, 0, 1.0, 31.0));
  /**
   * Run through BFormat with this suite as context before the number is appended, so the prefix
   * may hold patterns.
   */
  public static final Property invoiceNumberPrefix = newProperty(256, "INV", null);
  public static final Property invoiceRetentionMonths =
                                                      newProperty(256, 48, null);

  // the next invoice number to use.
  // invoice component names are based on their invoice date
  public static final Property invoiceNumber       = newProperty(256, 1000, null);

  /**
   * Floor for currentTotal in doPoll, also copied onto each new invoice.
   */
  public static final Property minInvoice          = newProperty(256, 
                                                                 0.0, 
                                                                 BFacets.make("precision", BDouble.make(2)));
  /**
   * fee1, fee2 and fee3 are summed into currentFees; each description is formatted with BFormat
   * when copied to an invoice.
   */
  public static final Property fee1                = newProperty(256, 
                                                                 0.0, 
                                                                 BFacets.make("precision", BDouble.make(2)));
  public static final Property fee1Description     = newProperty(256, "Fees", 
                                                                 BFacets.make("fieldWidth", BInteger.make(15)));
  public static final Property fee2                = newProperty(256, 
                                                                 0.0, 
                                                                 BFacets.make("precision", BDouble.make(2)));
  public static final Property fee2Description     = newProperty(256, "Fees", 
                                                                 BFacets.make("fieldWidth", BInteger.make(15)));
  public static final Property fee3                = newProperty(256, 
                                                                 0.0, 
                                                                 BFacets.make("precision", BDouble.make(2)));
  public static final Property fee3Description     = newProperty(256, "Fees", 
                                                                 BFacets.make("fieldWidth", BInteger.make(15)));
  /**
   * A fraction from 0 to 1 with five decimals; 0.08 adds 8% of the subtotal, fees included.
   */
  public static final Property taxRate             = newProperty(256, 
                                                         0.0, 
                                                         BFacets.makeNumeric(null, 5, 0.0, 1.0));

  // email defaults
  public static final Property emailRecipients     = newProperty(256, 
                                                                 BEmailAddressList.NULL, null);
  /**
   * Subject and body are formatted against this suite when copied into a new invoice.
   */
  public static final Property emailSubject        = newProperty(256, "Invoice", null);
  public static final Property emailBody           = newProperty(256, "See attached.", null);
  public static final Property emailLineItems      = newProperty(256, 
                                                                 BEmailDetailsEnum.csv, null);

  // tenant and invoice info display

  public static final Property account             = newProperty(256, "Suite 104", null);

  /**
   * When empty at start, filled with the component's display name; account gets the same
   * treatment.
   */
  public static final Property tenantName          = newProperty(256, "", null);
  public static final Property tenantLine1         = newProperty(256, "", null);
  public static final Property tenantLine2         = newProperty(256, "", null);
  public static final Property tenantLine3         = newProperty(256, "", null);
  public static final Property tenantLine4         = newProperty(256, "", null);
  public static final Property tenantLine5         = newProperty(256, "", null);
  public static final Property tenantLine6         = newProperty(256, "", null);

  /**
   * Unlike the tenant lines, which are copied verbatim, these texts go through BFormat in
   * makeInvoice.
   */
  public static final Property invoiceText1        = newProperty(256, "", null);
  public static final Property invoiceText2        = newProperty(256, "", null);
  public static final Property invoiceText3        = newProperty(256, "", null);
  public static final Property invoiceText4        = newProperty(256, "", null);
  public static final Property invoiceText5        = newProperty(256, "", null);
  public static final Property invoiceText6        = newProperty(256, "", null);

  /**
   * Start of the next invoice period: makeInvoice sets it to the end of each invoice and
   * doBeginOccupancy to the current time. setNextInvoice reads it.
   */
  public static final Property lastInvoice         = newProperty(256, 
        BDateTime.make(2007, BMonth.january, 1), null);
  /**
   * While it still equals this default, started replaces it with a date in the next month;
   * afterwards setNextInvoice derives it from lastInvoice.
   */
  public static final Property nextInvoice         = newProperty(256, 
        BDateTime.make(2007, BMonth.january, 1), null);

  // invoices are legal children
  public static final Property invoices            = newProperty(0, new BInvoices(), null);

  // SuiteMgr, Suite pages
  public static final Property SuiteHome            = 
    newProperty(0, new BPxView(BOrd.make(PX + "SuiteHome.px")), null);
  public static final Property SuiteMgrHome         = 
    newProperty(0, new BPxView(BOrd.make(PX + "SuiteMgrHome.px")), null);
  public static final Property SuiteMgrConfig       = 
    newProperty(0, new BPxView(BOrd.make(PX + "SuiteMgrConfig.px")), null);
  public static final Property OwnerSuiteSummary    = 
    newProperty(0, new BPxView(BOrd.make(PX + "OwnerSuiteSummary.px")), null);
  public static final Property OwnerUserConfig      = 
    newProperty(0, new BPxView(BOrd.make(PX + "OwnerUserConfig.px")), null);
  public static final Property OwnerMeters          = 
    newProperty(0, new BPxView(BOrd.make(PX + "OwnerMeters.px")), null);

  // setup pages:

  // contains setup slot pages
  public static final Property SuiteSetup          = 
    newProperty(0, new BPxView(BOrd.make(PX + "SuiteSetup.px")), null);
  public static final Property SuiteSetup1          = 
    newProperty(0, new BPxView(BOrd.make(PX + "SuiteSetup1.px")), null);
  public static final Property SuiteSetup2          = 
    newProperty(0, new BPxView(BOrd.make(PX + "SuiteSetup2.px")), null);
  public static final Property SuiteSetup3          = 
    newProperty(0, new BPxView(BOrd.make(PX + "SuiteSetup3.px")), null);
  public static final Property SuiteSetup4          = 
    newProperty(0, new BPxView(BOrd.make(PX + "SuiteSetup4.px")), null);
  public static final Property SuiteSetup5          = 
    newProperty(0, new BPxView(BOrd.make(PX + "SuiteSetup5.px")), null);
  public static final Property SuiteSetup6          = 
    newProperty(0, new BPxView(BOrd.make(PX + "SuiteSetup6.px")), null);

  ////////////////////////////////////////////////////////////////
  // actions
  ////////////////////////////////////////////////////////////////

  public static final Action addUser               = 
    newAction(260, BString.DEFAULT, null);
  /**
   * Takes no argument; dispatched to doAutoInvoiceNow.
   */
  public static final Action autoInvoiceNow        = 
    newAction(2324, null);
  public static final Action cancelAllCurrentOverrides =
    newAction(276, null);
  public static final Action cancelOverrides       = 
    newAction(276, BString.DEFAULT, null);
  public static final Action beginOccupancy        = 
    newAction(276, null);
  /**
   * Takes a BBoolean chosen by the caller, TRUE by default, and returns a BOrd from UserMgmt.
   */
  public static final Action getHomePage           = 
    newAction(2308, BBoolean.TRUE, null);
  public static final Action getUsers              = 
    newAction(2308, null);
  public static final Action invoice               = 
    newAction(276, null);
  /**
   * The default argument offered for this action is built in getActionParameterDefault rather than
   * taken from this empty event.
   */
  public static final Action overrideAll           = 
    newAction(276, new BOverrideEvent(), null);
  /**
   * A BHours of zero makes doOverrideAllNow return without touching any meter.
   */
  public static final Action overrideAllNow        = 
    newAction(276, BHours.DEFAULT, null);
  /**
   * Dispatched to doPoll, which refreshes the four current totals.
   */
  public static final Action poll                  = 
    newAction(2068, null);
  public static final Action removeUser            = 
    newAction(260, BString.DEFAULT, null);
  /**
   * Takes a whole component of user data that doUpdateUser hands to UserMgmt.
   */
  public static final Action updateUser            = 
    newAction(260, new BComponent(), null);

  
  ////////////////////////////////////////////////////////////////
  // public methods
  ////////////////////////////////////////////////////////////////

  public String getMessage() { return getString(message); }  
  public void setMessage(String value) { setString(message, value, null); }  

  public boolean getMessageEnabled() { return getBoolean(messageEnabled); }  
  public void setMessageEnabled(boolean value) { setBoolean(messageEnabled, value, null); }  

  // Will have an object implementing IScheduledMeter?
  public boolean getHasScheduledMeters() { return getBoolean(hasScheduledMeters); }  
  public void setHasScheduledMeters(boolean value) { setBoolean(hasScheduledMeters, value, null); }  

  public boolean getHasExternalLink() { return getBoolean(hasExternalLink); }  
  public void setHasExternalLink(boolean value) { setBoolean(hasExternalLink, value, null); }  

  public String getExternalLinkText() { return getString(externalLinkText); }  
  public void setExternalLinkText(String value) { setString(externalLinkText, value, null); }  

  public BOrd getExternalLinkOrd() { return (BOrd)get(externalLinkOrd); }  
  public void setExternalLinkOrd(BOrd value) { set(externalLinkOrd, value, null); }  

  public BOrd getExternalLinkImage() { return (BOrd)get(externalLinkImage); }  
  public void setExternalLinkImage(BOrd value) { set(externalLinkImage, value, null); }  

  public double getCurrentCharges() { return getDouble(currentCharges); }  
  public void setCurrentCharges(double value) { setDouble(currentCharges, value, null); }  

  public double getCurrentFees() { return getDouble(currentFees); }  
  public void setCurrentFees(double value) { setDouble(currentFees, value, null); }  

  public double getCurrentSubtotal() { return getDouble(currentSubtotal); }  
  public void setCurrentSubtotal(double value) { setDouble(currentSubtotal, value, null); }  

  public double getCurrentTotal() { return getDouble(currentTotal); }  
  public void setCurrentTotal(double value) { setDouble(currentTotal, value, null); }  

  public boolean getAutoInvoice() { return getBoolean(autoInvoice); }  
  public void setAutoInvoice(boolean value) { setBoolean(autoInvoice, value, null); }  

  public boolean getAutoEmailInvoice() { return getBoolean(autoEmailInvoice); }  
  public void setAutoEmailInvoice(boolean value) { setBoolean(autoEmailInvoice, value, null); }  

  public int getInvoiceDayOfMonth() { return getInt(invoiceDayOfMonth); }  
  public void setInvoiceDayOfMonth(int value) { setInt(invoiceDayOfMonth, value, null); }  

  public String getInvoiceNumberPrefix() { return getString(invoiceNumberPrefix); }
  public void setInvoiceNumberPrefix(String value) { setString(invoiceNumberPrefix, value, null); }

  public int getInvoiceRetentionMonths() { return getInt(invoiceRetentionMonths); }  
  public void setInvoiceRetentionMonths(int value) { setInt(invoiceRetentionMonths, value, null); }  

  // Used to number new invoices.
  // updated every time we create an invoice
  public int getInvoiceNumber() { return getInt(invoiceNumber); }  
  /**
   * Written by makeInvoice after each invoice is numbered.
   */
  public void setInvoiceNumber(int value) { setInt(invoiceNumber, value, null); }  

  public double getMinInvoice() { return getDouble(minInvoice); }  
  public void setMinInvoice(double value) { setDouble(minInvoice, value, null); }  

  public double getFee1() { return getDouble(fee1); }  
  public void setFee1(double value) { setDouble(fee1, value, null); }  

  public String getFee1Description() { return getString(fee1Description); }  
  public void setFee1Description(String value) { setString(fee1Description, value, null); }  

  public double getFee2() { return getDouble(fee2); }  
  public void setFee2(double value) { setDouble(fee2, value, null); }  

  public String getFee2Description() { return getString(fee2Description); }  
  public void setFee2Description(String value) { setString(fee2Description, value, null); }  

  public double getFee3() { return getDouble(fee3); }  
  public void setFee3(double value) { setDouble(fee3, value, null); }  

  public String getFee3Description() { return getString(fee3Description); }  
  public void setFee3Description(String value) { setString(fee3Description, value, null); }  

  public double getTaxRate() { return getDouble(taxRate); }  
  public void setTaxRate(double value) { setDouble(taxRate, value, null); }  

  public BEmailAddressList getEmailRecipients() { return (BEmailAddressList)get(emailRecipients); }
  public void setEmailRecipients(BEmailAddressList value) { set(emailRecipients, value, null); }

  public String getEmailSubject() { return getString(emailSubject); }  
  public void setEmailSubject(String value) { setString(emailSubject, value, null); }  

  public String getEmailBody() { return getString(emailBody); }  
  public void setEmailBody(String value) { setString(emailBody, value, null); }  

  public BEmailDetailsEnum getEmailLineItems() { return (BEmailDetailsEnum)get(emailLineItems); }
  public void setEmailLineItems(BEmailDetailsEnum value) { set(emailLineItems, value, null); }

  public String getAccount() { return getString(account); }  
  public void setAccount(String value) { setString(account, value, null); }  

  public String getTenantName() { return getString(tenantName); }  
  public void setTenantName(String value) { setString(tenantName, value, null); }  

  public String getTenantLine1() { return getString(tenantLine1); }  
  public void setTenantLine1(String value) { setString(tenantLine1, value, null); }  

  public String getTenantLine2() { return getString(tenantLine2); }  
  public void setTenantLine2(String value) { setString(tenantLine2, value, null); }  

  public String getTenantLine3() { return getString(tenantLine3); }  
  public void setTenantLine3(String value) { setString(tenantLine3, value, null); }  

  public String getTenantLine4() { return getString(tenantLine4); }  
  public void setTenantLine4(String value) { setString(tenantLine4, value, null); }  

  public String getTenantLine5() { return getString(tenantLine5); }  
  public void setTenantLine5(String value) { setString(tenantLine5, value, null); }  

  public String getTenantLine6() { return getString(tenantLine6); }  
  public void setTenantLine6(String value) { setString(tenantLine6, value, null); }  

  public String getInvoiceText1() { return getString(invoiceText1); }  
  public void setInvoiceText1(String value) { setString(invoiceText1, value, null); }  

  public String getInvoiceText2() { return getString(invoiceText2); }  
  public void setInvoiceText2(String value) { setString(invoiceText2, value, null); }  

  public String getInvoiceText3() { return getString(invoiceText3); }  
  public void setInvoiceText3(String value) { setString(invoiceText3, value, null); }  

  public String getInvoiceText4() { return getString(invoiceText4); }  
  public void setInvoiceText4(String value) { setString(invoiceText4, value, null); }  

  public String getInvoiceText5() { return getString(invoiceText5); }  
  public void setInvoiceText5(String value) { setString(invoiceText5, value, null); }  

  public String getInvoiceText6() { return getString(invoiceText6); }  
  public void setInvoiceText6(String value) { setString(invoiceText6, value, null); }  

  public BDateTime getLastInvoice() { return (BDateTime)get(lastInvoice); }  
  /**
   * Besides users, makeInvoice and doBeginOccupancy write this; setNextInvoice must run after them
   * because it reads it.
   */
  public void setLastInvoice(BDateTime value) { set(lastInvoice, value, null); }  

  public BDateTime getNextInvoice() { return (BDateTime)get(nextInvoice); }  
  public void setNextInvoice(BDateTime value) { set(nextInvoice, value, null); }  

  public BInvoices getInvoices() { return (BInvoices)get(invoices); }  
  public void setInvoices(BInvoices value) { set(invoices, value, null); }  

  public BPxView getSuiteHome() { return (BPxView)get(SuiteHome); }  
  public void setSuiteHome(BPxView value) { set(SuiteHome, value, null); }  

  public BPxView getSuiteMgrHome() { return (BPxView)get(SuiteMgrHome); }  
  public void setSuiteMgrHome(BPxView value) { set(SuiteMgrHome, value, null); }  

  public BPxView getSuiteMgrConfig() { return (BPxView)get(SuiteMgrConfig); }  
  public void setSuiteMgrConfig(BPxView value) { set(SuiteMgrConfig, value, null); }  

  public BPxView getOwnerSuiteSummary() { return (BPxView)get(OwnerSuiteSummary); }  
  public void setOwnerSuiteSummary(BPxView value) { set(OwnerSuiteSummary, value, null); }  

  public BPxView getOwnerUserConfig() { return (BPxView)get(OwnerUserConfig); }  
  public void setOwnerUserConfig(BPxView value) { set(OwnerUserConfig, value, null); }  

  public BPxView getOwnerMeters() { return (BPxView)get(OwnerMeters); }  
  public void setOwnerMeters(BPxView value) { set(OwnerMeters, value, null); }  

  public BPxView getSuiteSetup() { return (BPxView)get(SuiteSetup); }  
  public void setSuiteSetup(BPxView value) { set(SuiteSetup, value, null); }  

  public BPxView getSuiteSetup1() { return (BPxView)get(SuiteSetup1); }  
  public void setSuiteSetup1(BPxView value) { set(SuiteSetup1, value, null); }  

  public BPxView getSuiteSetup2() { return (BPxView)get(SuiteSetup2); }  
  public void setSuiteSetup2(BPxView value) { set(SuiteSetup2, value, null); }  

  public BPxView getSuiteSetup3() { return (BPxView)get(SuiteSetup3); }  
  public void setSuiteSetup3(BPxView value) { set(SuiteSetup3, value, null); }  

  public BPxView getSuiteSetup4() { return (BPxView)get(SuiteSetup4); }  
  public void setSuiteSetup4(BPxView value) { set(SuiteSetup4, value, null); }  

  public BPxView getSuiteSetup5() { return (BPxView)get(SuiteSetup5); }  
  public void setSuiteSetup5(BPxView value) { set(SuiteSetup5, value, null); }  

  public BPxView getSuiteSetup6() { return (BPxView)get(SuiteSetup6); }  
  public void setSuiteSetup6(BPxView value) { set(SuiteSetup6, value, null); }  

  /**
   * Action invokers: invoke routes each call through the framework to the matching do-method,
   * passing the single argument or null.
   */
  public void addUser(BString userName) { invoke(addUser, userName, null); }    

  public void autoInvoiceNow() { invoke(autoInvoiceNow, null, null); }    

  public void cancelAllCurrentOverrides() { invoke(cancelAllCurrentOverrides, null, null); }    

  public void cancelOverrides(BString user) { invoke(cancelOverrides, user, null); }    

  public void beginOccupancy() { invoke(beginOccupancy, null, null); }    

  /**
   * Returns whatever doGetHomePage produced, cast back to BOrd.
   */
  public BOrd getHomePage(BBoolean mgrView) { return (BOrd)invoke(getHomePage, mgrView, null); }    

  public BComponent getUsers() { return (BComponent)invoke(getUsers, null, null); }    

  public void invoice() { invoke(invoice, null, null); }    

  public void overrideAll(BOverrideEvent event) { invoke(overrideAll, event, null); }    

  public void overrideAllNow(BHours hours) { invoke(overrideAllNow, hours, null); }    

  public void poll() { invoke(poll, null, null); }    

  public void removeUser(BString userName) { invoke(removeUser, userName, null); }    

  public void updateUser(BComponent users) { invoke(updateUser, users, null); }    

  public Type getType() { return TYPE; }  

  ////////////////////////////////////////////////////////////////
  // Property change/Component tree structure change
  ////////////////////////////////////////////////////////////////

  public void added(Property prop, Context context) 

  {
    // Runs the parent handling first, then recounts scheduled meters, since the added slot may be
    // one.
    super.added(prop, context);
    checkForScheduledMeters();
  }

  /**
   * Only invoiceDayOfMonth triggers extra work, and only while running; other changes just pass to
   * the parent.
   */
  public void changed(Property prop, Context context)
  {
    // recompute when the day of month changes
    if (isRunning() && prop == invoiceDayOfMonth)
      {
      // Recomputes nextInvoice from lastInvoice with the new day.
      setNextInvoice();
      }

    super.changed(prop, context);
  }

  
  ////////////////////////////////////////////////////////////////////////
  public double calculateCost(BOverrideEvent override) 
  ////////////////////////////////////////////////////////////////////////
  {
    // An override with no start costs nothing; meters are not consulted in that case.
    if (override.getStart().isNull())
      return 0.0;
    
    // Sums each IScheduledMeter child's cost for the override; other meters add nothing, so a
    // suite without scheduled meters yields 0.0.
    double cost = 0.0;
    BMeter[] meters = getMeters();
    for (int i = meters.length-1; i >= 0; i--)
      {
  if (meters[i] instanceof IScheduledMeter)
      cost += ((IScheduledMeter)meters[i]).calculateCost(override);
      }
    return cost;
  }
  
  ////////////////////////////////////////////////////////////////////////
  // presentation methods
  ////////////////////////////////////////////////////////////////////////
  
  public void configFatal(String msg) 
  { 
    // Shows the message with the flag raised; configFail does exactly the same, and configOk
    // clears both.
    setMessage(msg);
    setMessageEnabled(true);
  }
  
  
  public void configFail(String msg) 
  { 
    setMessage(msg);
    setMessageEnabled(true);
  }

  public void configOk() 
  { 
    // Empty text plus a false flag hides the message.
    setMessage("");
    setMessageEnabled(false);
  }

  ////////////////////////////////////////////////////////////////
  // actions
  ////////////////////////////////////////////////////////////////

  public void doAddUser(BString userName)
    {
      // Delegates to UserMgmt with this suite and a false flag.
      UserMgmt.addUser(this, userName, false);
    }

  /**
   * Updates every meter, invoices the span from lastInvoice to now, recalculates, and emails the
   * result only if its total is non-zero, the suite is running and autoEmailInvoice is on. Unlike
   * doInvoice it does not require the suite to be running.
   */
  public void doAutoInvoiceNow() 
  { 
    try 
      {

  // poll everything for the most recent data
  BMeter[] meters = getMeters();
  for (int index = meters.length-1; index >= 0; index--)
    meters[index].doUpdate();

  // makeInvoice has already filed the invoice, advanced lastInvoice and nextInvoice and updated
  // meter stats when it returns; totals are computed afterwards.
  BInvoice invoice = makeInvoice(getLastInvoice().toAbsTime(), Clock.time());

      // compute invoice for all this data
      invoice.doRecalculate();

      // and maybe email that invoice, unless it's of zero total
      if (invoice.getTotal() != 0.0 && isRunning() && getAutoEmailInvoice())
        invoice.sendEmail();
      }
    catch (Exception ex) 
      { 
      // Any failure from the meters, invoice creation, recalculation or email is logged under the
      // "TenantEye" log and then reported to the owner.
      Log.getLog("TenantEye").error(toPathString(), ex);
      getOwner().handleError(this, "Problem invoicing", ex); 
      }
  }

  
  /**
   * Restarts billing from now: each meter is updated, has its history cleared and its invoice
   * stats recomputed, then every stored invoice is dropped and lastInvoice is set to the current
   * time.
   */
  public void doBeginOccupancy()
    {
      BMeter[] meters = getMeters();
      for (int index = meters.length-1; index >= 0; index--)
  {
    // poll with initialization
    meters[index].doUpdate();
    
    // Both arguments are null here; clearOldHistory below instead passes a date to each meter.
    meters[index].clearOldHistory(null, null);
    meters[index].computeInvoiceStats();
  }
      // Removes every existing invoice child, so earlier invoices are lost.
      getInvoices().removeAll();
      // Must precede setNextInvoice, which derives the next date from lastInvoice.
      setLastInvoice(BDateTime.make(Clock.time()));
      setNextInvoice();
    }
  

  /**
   * Only IScheduledMeter children are asked to cancel their current override; other meters are
   * skipped.
   */
  public void doCancelAllCurrentOverrides()
  {
    BMeter[] meters = getMeters();
    for (int index = meters.length-1; index >= 0; index--)
      if (meters[index] instanceof IScheduledMeter)
  ((IScheduledMeter)meters[index]).cancelCurrentOverride();
  }


  /**
   * Both user queries defer to UserMgmt with this suite as the target.
   */
  public BOrd doGetHomePage(BBoolean mgrView)
    {
      return UserMgmt.getHomePage(this, mgrView);
    }


  public BComponent doGetUsers()
    {
      return UserMgmt.getUsers(this);
    }


  /**
   * Same polling and invoicing as doAutoInvoiceNow but without email and without logging; it does
   * nothing when the suite is not running.
   */
  public void doInvoice() 
  { 
    if (!isRunning())
      return;

    try 
      {
  // poll everything for the most recent data
  BMeter[] meters = getMeters();
  for (int index = meters.length-1; index >= 0; index--)
    meters[index].doUpdate();

  // compute invoice for all this data
  BInvoice invoice = makeInvoice(getLastInvoice().toAbsTime(), Clock.time());
  invoice.doRecalculate();
      }
    catch (Exception ex) 
      { 
      // Errors go only to the owner's handler here.
      getOwner().handleError(this, "Problem invoicing", ex); 
      }
  }

  /**
   * Passes the user name unchanged to each scheduled meter's cancelOverride.
   */
  public void doCancelOverrides(BString user)
  {
    BMeter[] meters = getMeters();
    for (int index = meters.length-1; index >= 0; index--)
      if (meters[index] instanceof IScheduledMeter)
  ((IScheduledMeter)meters[index]).cancelOverride(user);
  }


  /**
   * An event without a start is ignored. Each scheduled meter gets its own copy of the event from
   * newCopy(true), so no two meters receive the same instance.
   */
  public void doOverrideAll(BOverrideEvent event, Context context)
  {
    if (event.getStart().isNull())
      return;

    BMeter[] meters = getMeters();
    for (int index = meters.length-1; index >= 0; index--)
      if (meters[index] instanceof IScheduledMeter)
  ((IScheduledMeter)meters[index]).doOverride((BOverrideEvent)event.newCopy(true), 
                 context);
  }


  /**
   * Zero hours is treated as no request; otherwise the same BHours goes to every scheduled meter.
   */
  public void doOverrideAllNow(BHours hours, Context context)
  {
    if (hours.getHours() == 0)
      return;

    BMeter[] meters = getMeters();
    for (int index = meters.length-1; index >= 0; index--)
      if (meters[index] instanceof IScheduledMeter)
  ((IScheduledMeter)meters[index]).doOverrideNow(hours, context);
  }

  
  /**
   * Reads each meter's current invoice charges without updating the meters. Example: charges
   * 100.00, fees 10 + 5 + 0 = 15, subtotal 115.00, tax 0.08 gives 124.20; with minInvoice 150 the
   * total becomes 150.00.
   */
  public void doPoll()
    {
      // poll and update invoice stats
      BMeter[] meters = getMeters();
      double charges = 0.0;
      for (int i = 0; i < meters.length; i++)
  charges += meters[i].getInvoiceCharges();

      setCurrentCharges(charges);
      // Fees are the plain sum of the three fixed fee properties.
      setCurrentFees(getFee1() + getFee2() + getFee3());
      // Reads currentFees back, so it must be set first.
      double subtotal = charges + getCurrentFees();
      setCurrentSubtotal(subtotal);
      // Tax is charged on the subtotal, fees included.
      double total = subtotal + subtotal*getTaxRate();
      // The minimum applies to the taxed total; a zero minInvoice never raises it since totals
      // here are sums of charges and fees.
      if (total < getMinInvoice())
  total = getMinInvoice();
      setCurrentTotal(total);
    }


  public void doRemoveUser(BString userName)
  {
    UserMgmt.removeUser(userName);
  }


  public void doUpdateUser(BComponent users)
  {
    UserMgmt.updateUsers(this, users);
  }


  ////////////////////////////////////////////////////////////////////////
  // default values
  ////////////////////////////////////////////////////////////////////////

  @Override
  public BValue getActionParameterDefault(Action action)

  {
  // For overrideAll, offers the next whole hour as a one-hour override; every other action keeps
  // the parent default.
  if (action == overrideAll)
          {
            // Adding an hour before truncating moves past the current hour: at 14:37 this gives
            // 15:37, so start is 15:00 and end 16:00. Day, month and year rollover come from the
            // add.
            BAbsTime next = Clock.time().add(BRelTime.HOUR);
            // Rebuilds the time with minutes set to zero.
            BAbsTime start = BAbsTime.make(next.getYear(), next.getMonth(), next.getDay(), next.getHour(), 0);
            BAbsTime end = start.add(BRelTime.HOUR);
            BOverrideEvent oe = new BOverrideEvent();
            oe.setStart(start);
            oe.setEnd(end);
            return oe;
          }
      return super.getActionParameterDefault(action);
  }


  ////////////////////////////////////////////////////////////////
  // Component methods
  ////////////////////////////////////////////////////////////////

  public BIcon getIcon() { return icon; }
  
  /**
   * Direct children that are BMeter instances, in child order; empty when there are none.
   */
  public BMeter[] getMeters()
  {
    return (BMeter[])getChildren(BMeter.class);
  }
  
  /**
   * A start after end yields an empty array; otherwise each meter's records for the span are
   * appended in meter order.
   */
  public BInvoiceRecord[] getInvoiceRecords(BAbsTime start, BAbsTime end)
  {
    if (start.isAfter(end))
      return new BInvoiceRecord[0];

    // cumulative vector
    Vector v = new Vector();
    
    BMeter[] meters = getMeters();
    for (int i = 0; i < meters.length; i++)
      {
  BInvoiceRecord[] records = meters[i].getInvoiceRecords(start, end);
  for (int j = 0; j < records.length; j++)
    v.addElement(records[j]);
      }
    
    // The collected records are copied into a typed array of the same size.
    BInvoiceRecord[] records = new BInvoiceRecord[v.size()];
    v.copyInto(records);
    return records;
  }

  /**
   * Restricts placement to under a BTenantBilling component.
   */
  public boolean isParentLegal(BComponent parent) { return parent instanceof BTenantBilling; }

  /**
   * Builds and files a new invoice for the span from start to end, copying suite, owner and fee
   * settings onto it. Totals are not computed here; callers run doRecalculate after.
   */
  public BInvoice makeInvoice(BAbsTime start, BAbsTime end)
  {
    BInvoice invoice = new BInvoice();

    // set invoice number
    int number = getInvoiceNumber();
    String prefix = format(this, getInvoiceNumberPrefix());
    invoice.setInvoiceNumber(prefix + number);
    setInvoiceNumber(++number);

    // set start/end time
    invoice.setStart(start);
    invoice.setEnd(end);

    // A new invoice starts with no adjustment and empty comment lines.
    invoice.setAdjustment(0.0);
    invoice.setComments1("");
    invoice.setComments2("");
    invoice.setComments3("");
    
    // set owner info
    BTenantBilling owner = getOwner();
    invoice.setInvoiceFrom(owner.getInvoiceFrom());
    invoice.setInvoiceCc(owner.getInvoiceCc());
    invoice.setInvoiceBcc(owner.getInvoiceBcc());
    invoice.setOwnerName(owner.getOwnerName());
    invoice.setOwnerLine1(owner.getOwnerLine1());
    invoice.setOwnerLine2(owner.getOwnerLine2());
    invoice.setOwnerLine3(owner.getOwnerLine3());
    invoice.setOwnerLine4(owner.getOwnerLine4());
    invoice.setOwnerLine5(owner.getOwnerLine5());
    invoice.setOwnerLine6(owner.getOwnerLine6());
    invoice.setAccount(getAccount());

    // set fees
    invoice.setMinInvoice(getMinInvoice());
    invoice.setFee1(getFee1());
    invoice.setFee1Description(format(this, getFee1Description()));
    invoice.setFee2(getFee2());
    invoice.setFee2Description(format(this, getFee2Description()));
    invoice.setFee3(getFee3());
    invoice.setFee3Description(format(this, getFee3Description()));
    invoice.setTaxRate(getTaxRate());

    // set email defaults.  we still have the ability to override these.
    invoice.setEmailRecipients(getEmailRecipients());
    invoice.setEmailSubject(format(this, getEmailSubject()));
    invoice.setEmailBody(format(this, getEmailBody()));

    // set contact info and text
    invoice.setTenantName(getTenantName());
    invoice.setTenantLine1(getTenantLine1());
    invoice.setTenantLine2(getTenantLine2());
    invoice.setTenantLine3(getTenantLine3());
    invoice.setTenantLine4(getTenantLine4());
    invoice.setTenantLine5(getTenantLine5());
    invoice.setTenantLine6(getTenantLine6());

    invoice.setInvoiceText1(format(this, getInvoiceText1()));
    invoice.setInvoiceText2(format(this, getInvoiceText2()));
    invoice.setInvoiceText3(format(this, getInvoiceText3()));
    invoice.setInvoiceText4(format(this, getInvoiceText4()));
    invoice.setInvoiceText5(format(this, getInvoiceText5()));
    invoice.setInvoiceText6(format(this, getInvoiceText6()));

    // add to children
    String invoiceName = "invoice" + end.getYear() + 
      num(end.getMonth()) + num(end.getDay()) + '?';
    getInvoices().add(invoiceName, invoice);

    // The next period starts where this one ends, and setNextInvoice reads this value, so the
    // order matters.
    setLastInvoice(BDateTime.make(end));
    setNextInvoice();

    // do necessary invoice-related computations
    BMeter[] meters = getMeters();
    // Meters compute their invoice stats only after the invoice has been filed and dates advanced.
    for (int i = meters.length-1; i >= 0; i--)
      meters[i].computeInvoiceStats();

    return invoice;
  }

 
  public void removed(Property prop, BValue oldValue, Context context)
  {
    // As with added, the parent runs first and the scheduled-meter flag is then recounted.
    super.removed(prop, oldValue, context);
    checkForScheduledMeters();
  }

  public void started() throws Exception
  {
    // Parent start-up runs before defaults are filled.
    super.started();
    
    // fill in defaults/previous default (meaning the user didn't edit the text)
    if (getAccount().equals(""))
      setAccount(getDisplayName(null));
    // An empty tenant name falls back to the display name, as account does above.
    if (getTenantName().equals(""))
      setTenantName(getDisplayName(null));
    if (nextInvoice.getDefaultValue().equals(getNextInvoice()))
    {
    // The local nextInvoice hides the nextInvoice property here. While it holds its default, it
    // is set from the clock's next month and the configured day, kept within that month, not from
    // lastInvoice as setNextInvoice() does.
    BAbsTime nextInvoice = Clock.time().nextMonth();
    setNextInvoice(BDateTime.make(nextInvoice.getYear(),
                nextInvoice.getMonth(),
                Math.min(getInvoiceDayOfMonth(), nextInvoice.getDaysInMonth())));
    }

    // Sets hasScheduledMeters from the children present at start.
    checkForScheduledMeters();
  }

  public void stopped() throws Exception
  {
    // Adds nothing beyond the parent's stop handling.
    super.stopped();
  }

  ////////////////////////////////////////////////////////////////
  // protected methods
  ////////////////////////////////////////////////////////////////

  protected String format(BObject context, String in)
    {
      // Resolves the pattern with the given object as context; callers here always pass this
      // suite.
      return BFormat.format(in, context);
    }


  ////////////////////////////////////////////////////////////////
  // package-private methods
  ////////////////////////////////////////////////////////////////

  void clearOldHistory(BAbsTime date, Context context)
  {
    // Asks every meter to clear history by the given date; the context argument is not forwarded,
    // and null is passed instead.
    BMeter[] meters = getMeters();
    for (int index = meters.length-1; index >= 0; index--)
      meters[index].clearOldHistory(date, null);
  }

  ////////////////////////////////////////////////////////////////
  // private methods
  ////////////////////////////////////////////////////////////////

  private final void checkForScheduledMeters()
    {
      // Sets the flag true at the first IScheduledMeter child and stops; with no such child, or no
      // meters at all, it is set false.
      BMeter[] meters = getMeters();
      for (int index = meters.length-1; index >= 0; index--)
  if (meters[index] instanceof IScheduledMeter)
    {
      setHasScheduledMeters(true);
      return;
    }
      setHasScheduledMeters(false);
    }

  /**
   * Two-digit text for the invoice name: 5 becomes "05", 12 stays "12".
   */
  private final String num(int n)
  {
    if (n >= 10)
      return String.valueOf(n);
    else
      return "0" + n;
  }

  /**
   * Month ordinals start at 0, so adding 1 turns january into "01".
   */
  private final String num(BMonth month)
  {
    return num(month.getOrdinal()+1);
  }

  /**
   * Picks the next invoice date from lastInvoice and invoiceDayOfMonth: a later day in the same
   * month if it exists, otherwise that day in the next month, limited to its length.
   */
  private final void setNextInvoice()
  {
    BAbsTime iDate = getLastInvoice().toAbsTime();

    int iday = iDate.getDay();
    int iyear = iDate.getYear();
    BMonth imonth = iDate.getMonth();

    // Days in the month of the last invoice, used to see whether the configured day exists this
    // month.
    int maxday = BAbsTime.getDaysInMonth(iyear, imonth);
    int invoiceDayOfMonth = getInvoiceDayOfMonth();
    
    // are we required to invoice later this month?
    if (invoiceDayOfMonth > iday && invoiceDayOfMonth <= maxday)
      {
  setNextInvoice(BDateTime.make(BAbsTime.make(iyear, imonth, invoiceDayOfMonth)));
  return;
      }

    // bump month by 1
    int nextYear;
    BMonth nextMonth;

    // December wraps to january of the following year.
    if (imonth == BMonth.december)
      {
  nextYear = iyear+1;
  nextMonth = BMonth.january;
      }
    else
      {
  nextYear = iyear;
  nextMonth = BMonth.make(imonth.getOrdinal()+1);
      }
    
    // Length of the target month, used to clamp the day below.
    int nextMaxDay = BAbsTime.getDaysInMonth(nextYear, nextMonth);

    // Clamp: invoice day 31 becomes 30 in a 30-day month, or 28 or 29 in february.
    if (invoiceDayOfMonth > nextMaxDay)
      invoiceDayOfMonth = nextMaxDay;

    setNextInvoice(BDateTime.make(BAbsTime.make(nextYear, nextMonth, invoiceDayOfMonth)));
  }

  
  /**
   * Loads the named class; unless inArray is set, returns its
   * component type.
   */
  static Class classFor(String className, boolean inArray)
  {
    // A missing class is rethrown as NoClassDefFoundError, an Error; since TYPE is built through
    // this method, such a failure surfaces during class initialization.
    try
     {
      Class c = Class.forName(className);
      // For an array type name this yields the element class; for a non-array name
      // getComponentType returns null.
      if (!inArray) c = c.getComponentType();
      return c;
     }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Called from the constructor, so every instance has an icon before getIcon is used.
   */
  private final void initIcon()
  {

    icon =  BIcon.std("door.png");
  }

  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////

  private BIcon icon;
  /**
   * Cache for the class behind TYPE. classFor is given the array type name
   * "[Lcom.syravex.tenant.BSuite;" with inArray false, so it returns the component type, BSuite's own
   * class. It is only loaded the first time TYPE is built.
   */
  static Class suiteClass;

  //////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType((suiteClass != null) ? suiteClass : (suiteClass = classFor("[Lcom.syravex.tenant.BSuite;", false)));

  /**
   * Only sets the instance icon; slot defaults come from the static property declarations.
   */
  public BSuite() { initIcon(); }
}
