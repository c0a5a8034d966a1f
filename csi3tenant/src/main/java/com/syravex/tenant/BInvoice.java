/*
 * Holds one billing period's invoice for a tenant suite: its dates, money amounts, owner and
 * tenant address text, email settings and three hidden Px views. doRecalculate totals the invoice
 * records of the enclosing BSuite, then adds the fees and adjustment, applies the minimum and
 * derives subtotal, tax and total. doGetLineItems and doGetMeterSummaries build per-meter tables
 * for the same period, and the CSV and PDF detail attachments are built from the line items.
 * doSendEmail renders the InvoiceExport view to PDF and attaches it, plus optional details. It
 * mails them through the station email service, and any failure goes to the owner's error handler.
 * While rendering, doSendEmail holds a class-wide lock and publishes this invoice in a static
 * field of BConsolidatedMeters.
 */
package com.syravex.tenant;

import com.syravex.tenant.ui.BConsolidatedMeters;
import com.syravex.tenant.util.BComplexTable;
import com.tridium.pdf.BITableToPdf;
import com.tridium.pdf.BPxViewToPdf;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.baja.agent.AgentInfo;
import javax.baja.agent.BPxView;
import javax.baja.email.BBlobPart;
import javax.baja.email.BEmail;
import javax.baja.email.BEmailAddress;
import javax.baja.email.BEmailAddressList;
import javax.baja.email.BEmailPartList;
import javax.baja.email.BEmailService;
import javax.baja.file.ExportOp;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.pdf.BPdfExporter;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBlob;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Cursor;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A utility billing invoice.
 */
public class BInvoice extends BComponent{

  /** Invoice number */

  public String getInvoiceNumber() { return getString(invoiceNumber); }
  public void setInvoiceNumber(String v) { setString(invoiceNumber, v, null); }
  public static final Property invoiceNumber =
    newProperty(256, "INV1000", null);

  /** Start date of the invoice */

  public BAbsTime getStart() { return (BAbsTime) get(start); }
  public void setStart(BAbsTime v) { set(start, v, null); }
  /**
   * Inclusive start of the billing period for every record query in this class; the facet hides
   * the time zone when the value is shown.
   */
  public static final Property start =
    newProperty(256, BAbsTime.NULL, BFacets.make("showTimeZone", BBoolean.FALSE));

  /** End date of the invoice */

  public BAbsTime getEnd() { return (BAbsTime) get(end); }
  public void setEnd(BAbsTime v) { set(end, v, null); }
  /**
   * Treated as an exclusive bound: each query here subtracts one millisecond from it, so a record
   * stamped exactly at this time is left out of this invoice.
   */
  public static final Property end =
    newProperty(256, BAbsTime.NULL, BFacets.make("showTimeZone", BBoolean.FALSE));

  /** Subtotal of the charge records */

  public double getCharges() { return getDouble(charges); }
  public void setCharges(double v) { setDouble(charges, v, null); }
  /**
   * Written by doRecalculate as the plain sum of the suite's record charges, before any fee,
   * adjustment or minimum is applied.
   */
  public static final Property charges =
    newProperty(256, 0.0, makeMoneyFacets());

  /** Adjustment applied to the subtotal */

  public double getAdjustment() { return getDouble(adjustment); }
  public void setAdjustment(double v) { setDouble(adjustment, v, null); }
  /**
   * Added after the three fees and before the minimum is checked, so a minimum can still override
   * a large negative adjustment.
   */
  public static final Property adjustment =
    newProperty(256, 0.0, makeMoneyFacets());

  /** Tax applied to the adjusted subtotal */

  public double getTax() { return getDouble(tax); }
  public void setTax(double v) { setDouble(tax, v, null); }
  /**
   * Set by doRecalculate to subtotal times taxRate, so tax is charged on the amount after the
   * minimum is applied.
   */
  public static final Property tax =
    newProperty(257, 0.0, makeMoneyFacets());

  /** Subtotal of the adjustment plus charges */

  public double getSubtotal() { return getDouble(subtotal); }
  public void setSubtotal(double v) { setDouble(subtotal, v, null); }
  /**
   * doRecalculate stores charges plus fees plus adjustment here, raised to minInvoice when that
   * sum is lower.
   */
  public static final Property subtotal =
    newProperty(257, 0.0, makeMoneyFacets());

  /** Total of the adjustment plus charges plus tax */

  public double getTotal() { return getDouble(total); }
  public void setTotal(double v) { setDouble(total, v, null); }
  /**
   * Set by doRecalculate to subtotal plus tax.
   */
  public static final Property total =
    newProperty(257, 0.0, makeMoneyFacets());

  /** User editable comments */

  public String getComments1() { return getString(comments1); }
  public void setComments1(String v) { setString(comments1, v, null); }
  public static final Property comments1 =
    newProperty(256, "", null);

  /** User editable comments */

  public String getComments2() { return getString(comments2); }
  public void setComments2(String v) { setString(comments2, v, null); }
  public static final Property comments2 =
    newProperty(256, "", null);

  /** User editable comments */

  public String getComments3() { return getString(comments3); }
  public void setComments3(String v) { setString(comments3, v, null); }
  public static final Property comments3 =
    newProperty(256, "", null);

  /** If true then fee 1 is included */

  public boolean getFee1Enabled() { return getBoolean(fee1Enabled); }
  public void setFee1Enabled(boolean v) { setBoolean(fee1Enabled, v, null); }
  /**
   * Overwritten on every recalculation: it becomes true only when fee1 is positive. A value set by
   * hand does not survive, and fee1 is added to the sum whatever its sign.
   */
  public static final Property fee1Enabled =
    newProperty(256, false, null);

  /** If true then fee 2 is included */

  public boolean getFee2Enabled() { return getBoolean(fee2Enabled); }
  public void setFee2Enabled(boolean v) { setBoolean(fee2Enabled, v, null); }
  public static final Property fee2Enabled =
    newProperty(256, false, null);

  /** If true then fee 3 is included */

  public boolean getFee3Enabled() { return getBoolean(fee3Enabled); }
  public void setFee3Enabled(boolean v) { setBoolean(fee3Enabled, v, null); }
  public static final Property fee3Enabled =
    newProperty(256, false, null);

  /** If true then the minInvoice is active */

  public boolean getMinInvoiceEnabled() { return getBoolean(minInvoiceEnabled); }
  public void setMinInvoiceEnabled(boolean v) { setBoolean(minInvoiceEnabled, v, null); }
  /**
   * Overwritten on every recalculation: it becomes true only when minInvoice is positive.
   */
  public static final Property minInvoiceEnabled =
    newProperty(256, false, null);

  /** Email address to use as the from address for this invoice */

  public BEmailAddress getInvoiceFrom() { return (BEmailAddress) get(invoiceFrom); }
  public void setInvoiceFrom(BEmailAddress v) { set(invoiceFrom, v, null); }
  /**
   * doSendEmail refuses to send while this address is null.
   */
  public static final Property invoiceFrom =
    newProperty(256, BEmailAddress.NULL, null);

  /** Emails to CC for this invoice */

  public BEmailAddressList getInvoiceCc() { return (BEmailAddressList) get(invoiceCc); }
  public void setInvoiceCc(BEmailAddressList v) { set(invoiceCc, v, null); }
  /**
   * An email is built only when at least one of recipients, CC or BCC is non-null; CC and BCC are
   * attached only when set.
   */
  public static final Property invoiceCc =
    newProperty(256, BEmailAddressList.NULL, null);

  /** Emails to BCC for this invoice */

  public BEmailAddressList getInvoiceBcc() { return (BEmailAddressList) get(invoiceBcc); }
  public void setInvoiceBcc(BEmailAddressList v) { set(invoiceBcc, v, null); }
  public static final Property invoiceBcc =
    newProperty(256, BEmailAddressList.NULL, null);

  /** Name of the owner */

  public String getOwnerName() { return getString(ownerName); }
  public void setOwnerName(String v) { setString(ownerName, v, null); }
  public static final Property ownerName =
    newProperty(256, "Owner", null);

  /** First line of the owner address, generally street */

  public String getOwnerLine1() { return getString(ownerLine1); }
  public void setOwnerLine1(String v) { setString(ownerLine1, v, null); }
  public static final Property ownerLine1 =
    newProperty(256, "100 Example Street", null);

  /** Second line of the owner address, generally tenant unit number */

  public String getOwnerLine2() { return getString(ownerLine2); }
  public void setOwnerLine2(String v) { setString(ownerLine2, v, null); }
  public static final Property ownerLine2 =
    newProperty(256, "Suite 100", null);

  /** Third line of the owner address, generally city, state, zip */

  public String getOwnerLine3() { return getString(ownerLine3); }
  public void setOwnerLine3(String v) { setString(ownerLine3, v, null); }
  public static final Property ownerLine3 =
    newProperty(256, "Springfield, ST 00000", null);

  /** Fourth line of the owner address, generally phone */

  public String getOwnerLine4() { return getString(ownerLine4); }
  public void setOwnerLine4(String v) { setString(ownerLine4, v, null); }
  public static final Property ownerLine4 =
    newProperty(256, "Phone: (555) 555-0100", null);

  /** Fifth line of the owner address, generally fax */

  public String getOwnerLine5() { return getString(ownerLine5); }
  public void setOwnerLine5(String v) { setString(ownerLine5, v, null); }
  public static final Property ownerLine5 =
    newProperty(256, "Fax: (555) 555-0199", null);

  /** Sixth line of the owner address, generally web address */

  public String getOwnerLine6() { return getString(ownerLine6); }
  public void setOwnerLine6(String v) { setString(ownerLine6, v, null); }
  public static final Property ownerLine6 =
    newProperty(256, "http://www.owner.example", null);

  /** Minimum invoice charge, zero minimum disables */

  public double getMinInvoice() { return getDouble(minInvoice); }
  public void setMinInvoice(double v) { setDouble(minInvoice, v, null); }
  /**
   * Compared against the running sum in doRecalculate. A zero minimum still lifts a negative sum
   * to zero, because the check is a plain less-than.
   */
  public static final Property minInvoice =
    newProperty(256, 0.0, makeMoneyFacets());

  /** Fee 1 charge */

  public double getFee1() { return getDouble(fee1); }
  public void setFee1(double v) { setDouble(fee1, v, null); }
  public static final Property fee1 =
    newProperty(256, 0.0, makeMoneyFacets());

  /** Fee 1 descriptor */

  public String getFee1Description() { return getString(fee1Description); }
  public void setFee1Description(String v) { setString(fee1Description, v, null); }
  public static final Property fee1Description =
    newProperty(256, "Fees",
                BFacets.make(BFacets.FIELD_WIDTH, BInteger.make(15)));

  /** Fee 2 charge */

  public double getFee2() { return getDouble(fee2); }
  public void setFee2(double v) { setDouble(fee2, v, null); }
  public static final Property fee2 =
    newProperty(256, 0.0, makeMoneyFacets());

  /** Fee 2 descriptor */

  public String getFee2Description() { return getString(fee2Description); }
  public void setFee2Description(String v) { setString(fee2Description, v, null); }
  public static final Property fee2Description =
    newProperty(256, "Fees",
                BFacets.make(BFacets.FIELD_WIDTH, BInteger.make(15)));

  /** Fee 3 charge */

  public double getFee3() { return getDouble(fee3); }
  public void setFee3(double v) { setDouble(fee3, v, null); }
  public static final Property fee3 =
    newProperty(256, 0.0, makeMoneyFacets());

  /** Fee 3 descriptor */

  public String getFee3Description() { return getString(fee3Description); }
  public void setFee3Description(String v) { setString(fee3Description, v, null); }
  public static final Property fee3Description =
    newProperty(256, "Fees",
                BFacets.make(BFacets.FIELD_WIDTH, BInteger.make(15)));

  /** Tax rate as a percentage represented in decimal form */

  public double getTaxRate() { return getDouble(taxRate); }
  public void setTaxRate(double v) { setDouble(taxRate, v, null); }
  /**
   * Facets allow five decimals between 0 and 1, so a tax of 8.25 percent is entered as 0.0825.
   */
  public static final Property taxRate =
    newProperty(256, 0.0, BFacets.makeNumeric(null, 5, 0.0, 1.0));

  /** Email recipients */

  public BEmailAddressList getEmailRecipients() { return (BEmailAddressList) get(emailRecipients); }
  public void setEmailRecipients(BEmailAddressList v) { set(emailRecipients, v, null); }
  /**
   * Passed to the email as its To list even when null, as long as CC or BCC is present.
   */
  public static final Property emailRecipients =
    newProperty(256, BEmailAddressList.NULL, null);

  /** Email Subject */

  public String getEmailSubject() { return getString(emailSubject); }
  public void setEmailSubject(String v) { setString(emailSubject, v, null); }
  public static final Property emailSubject =
    newProperty(256, "Invoice", null);

  /** Email body */

  public String getEmailBody() { return getString(emailBody); }
  public void setEmailBody(String v) { setString(emailBody, v, null); }
  public static final Property emailBody =
    newProperty(256, "See attached.", null);

  /** Account number for the tenant */

  public String getAccount() { return getString(account); }
  public void setAccount(String v) { setString(account, v, null); }
  public static final Property account =
    newProperty(256, "", null);

  /** Name of the tenant */

  public String getTenantName() { return getString(tenantName); }
  public void setTenantName(String v) { setString(tenantName, v, null); }
  public static final Property tenantName =
    newProperty(256, "", null);

  /** First line of the tenant address, generally street */

  public String getTenantLine1() { return getString(tenantLine1); }
  public void setTenantLine1(String v) { setString(tenantLine1, v, null); }
  public static final Property tenantLine1 =
    newProperty(256, "", null);

  /** Second line of the tenant address, generally tenant unit number */

  public String getTenantLine2() { return getString(tenantLine2); }
  public void setTenantLine2(String v) { setString(tenantLine2, v, null); }
  public static final Property tenantLine2 =
    newProperty(256, "", null);

  /** Third line of the tenant address, generally city, state, zip */

  public String getTenantLine3() { return getString(tenantLine3); }
  public void setTenantLine3(String v) { setString(tenantLine3, v, null); }
  public static final Property tenantLine3 =
    newProperty(256, "", null);

  /** Fourth line of the tenant address, blank unless used */

  public String getTenantLine4() { return getString(tenantLine4); }
  public void setTenantLine4(String v) { setString(tenantLine4, v, null); }
  public static final Property tenantLine4 =
    newProperty(256, "", null);

  /** Fifth  line of the tenant address, blank unless used */

  public String getTenantLine5() { return getString(tenantLine5); }
  public void setTenantLine5(String v) { setString(tenantLine5, v, null); }
  public static final Property tenantLine5 =
    newProperty(256, "", null);

  /** Sixth line of the tenant address, blank unless used */

  public String getTenantLine6() { return getString(tenantLine6); }
  public void setTenantLine6(String v) { setString(tenantLine6, v, null); }
  public static final Property tenantLine6 =
    newProperty(256, "", null);

  /** Custom Invoice Text Row 1 */

  public String getInvoiceText1() { return getString(invoiceText1); }
  public void setInvoiceText1(String v) { setString(invoiceText1, v, null); }
  public static final Property invoiceText1 =
    newProperty(256, "", null);

  /** Custom Invoice Text Row 2 */

  public String getInvoiceText2() { return getString(invoiceText2); }
  public void setInvoiceText2(String v) { setString(invoiceText2, v, null); }
  public static final Property invoiceText2 =
    newProperty(256, "", null);

  /** Custom Invoice Text Row 3 */

  public String getInvoiceText3() { return getString(invoiceText3); }
  public void setInvoiceText3(String v) { setString(invoiceText3, v, null); }
  public static final Property invoiceText3 =
    newProperty(256, "", null);

  /** Custom Invoice Text Row 4 */

  public String getInvoiceText4() { return getString(invoiceText4); }
  public void setInvoiceText4(String v) { setString(invoiceText4, v, null); }
  public static final Property invoiceText4 =
    newProperty(256, "", null);

  /** Custom Invoice Text Row 5 */

  public String getInvoiceText5() { return getString(invoiceText5); }
  public void setInvoiceText5(String v) { setString(invoiceText5, v, null); }
  public static final Property invoiceText5 =
    newProperty(256, "", null);

  /** Custom Invoice Text Row 6 */

  public String getInvoiceText6() { return getString(invoiceText6); }
  public void setInvoiceText6(String v) { setString(invoiceText6, v, null); }
  public static final Property invoiceText6 =
    newProperty(256, "", null);

  /** property of type px view content */

  public BPxView getInvoice() { return (BPxView) get(Invoice); }
  public void setInvoice(BPxView v) { set(Invoice, v, null); }
  public static final Property Invoice =
    newProperty(Flags.HIDDEN, new BPxView(BOrd.make("module://csi3tenant/px/Invoice.px")), null);

  /** property of type px view content */

  public BPxView getInvoiceExport() { return (BPxView) get(InvoiceExport); }
  public void setInvoiceExport(BPxView v) { set(InvoiceExport, v, null); }
  /**
   * The view that doSendEmail renders into the invoice.pdf attachment.
   */
  public static final Property InvoiceExport =
    newProperty(Flags.HIDDEN, new BPxView(BOrd.make("module://csi3tenant/px/InvoiceExport.px")), null);

  /** property of type px view content */

  public BPxView getOwnerInvoice() { return (BPxView) get(OwnerInvoice); }
  public void setOwnerInvoice(BPxView v) { set(OwnerInvoice, v, null); }
  public static final Property OwnerInvoice =
    newProperty(Flags.HIDDEN, new BPxView(BOrd.make("module://csi3tenant/px/OwnerInvoice.px")), null);

  /** Email action */

  public void sendEmail() { invoke(sendEmail, null, null); }

  /**
   * Invoking this action runs doSendEmail, by the framework's action naming convention.
   */
  public static final Action sendEmail = newAction(272, null);

  /** Get action for LineItems */

  public BComplexTable getLineItems() { return (BComplexTable)invoke(getLineItems, null, null); }

  /**
   * Runs doGetLineItems and returns its table to the caller.
   */
  public static final Action getLineItems = newAction(260, null);

  /** Get action for MeterSummaries */

  public BComplexTable getMeterSummaries() { return (BComplexTable)invoke(getMeterSummaries, null, null); }

  public static final Action getMeterSummaries = newAction(260, null);

  /** Recalculate action */

  public void recalculate() { invoke(recalculate, null, null); }

  public static final Action recalculate = newAction(276, null);
  /**
   * Declared next to recalculate; invoking it runs doRecalculateSendEmail.
   */
  public static final Action recalculateSendEmail = newAction(276, null);

  /** Recalculate and send email action */

  public void recalculateSendEmail() { invoke(recalculateSendEmail, null, null); }

//////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInvoice.class);

  /**
   * Return the LineItem complex table
   **/
  public BComplexTable doGetLineItems()
  {
    // Subtracting one millisecond turns the exclusive end into the inclusive bound that
    // getInvoiceRecords is given.
    BAbsTime inclusiveEnd = getEnd().subtract(BRelTime.make(1L));

    // Rows follow the suite's meter order, and within each meter the order in which its records
    // are returned.
    BMeter[] meters = getTenant().getMeters();
    Vector v = new Vector();
    for(int i=0; i<meters.length; i++)
    {
      // Each meter is queried on its own, and every record becomes one row of display strings.
      BInvoiceRecord[] records = meters[i].getInvoiceRecords(getStart(), inclusiveEnd);
      for(int j=0; j<records.length; j++)
        v.addElement(new BInvoiceStrings(records[j]));
    }

    // With no meters or no records the array is empty, and an empty table is still returned.
    BInvoiceStrings[] rows = new BInvoiceStrings[v.size()];
    v.copyInto(rows);
    // An empty BInvoiceStrings is passed alongside the rows, giving the table its row type even
    // when there are no rows.
    return new BComplexTable(new BInvoiceStrings(), rows);
  }

  /**
   * Return the MeterSummary complex table
   **/
  public BComplexTable doGetMeterSummaries()
  {
    // Same one-millisecond inclusive bound as doGetLineItems, so both tables cover the same
    // records.
    BAbsTime inclusiveEnd = getEnd().subtract(BRelTime.make(1L));

    BMeter[] meters = getTenant().getMeters();
    // Exactly one summary row per meter, even for a meter with no records in the period.
    BMeterSummary[] rows = new BMeterSummary[meters.length];
    for(int i=0; i<meters.length; i++)
    {
      // total it all
      double qty = 0.0;
      double cost = 0.0;
      double rate = 0.0;
      BInvoiceRecord[] records =
        meters[i].getInvoiceRecords(getStart(), inclusiveEnd);
      // Loops backwards; only the sums are kept, so record order does not matter here.
      for(int j=records.length; --j>=0;) {
        qty   += records[j].getQuantity();
        cost  += records[j].getCharges();
      }
      // The average rate is left at zero unless some cost was charged on some quantity. For
      // example, 120 kWh costing 18.00 gives a rate of 0.15.
      if (cost > 0.0 && qty != 0.0) rate = cost / qty;

      // Quantity and rate carry the meter's unit symbol, while the amount carries the owner's
      // currency symbol.
      rows[i] = new BMeterSummary();
      rows[i].setMeter(meters[i].getTitle());
      rows[i].setQuantity(qty, meters[i].getUnitSymbol());
      rows[i].setAverageRate(rate, meters[i].getUnitSymbol());
      rows[i].setAmount(cost, getTenant().getOwner().getCurrencySymbol());
    }
    return new BComplexTable(new BMeterSummary(), rows);
  }

  public void doRecalculate()
  {
    // Inclusive end, one millisecond before the stored end.
    BAbsTime inclusiveEnd = getEnd().subtract(BRelTime.make(1L));
    BSuite tenant = getTenant();
    // Records come from the suite as a whole rather than meter by meter as in the table methods.
    BInvoiceRecord[] records = tenant.getInvoiceRecords(getStart(), inclusiveEnd);
    double t = 0.0;
    // Example: record charges of 100.00 and 50.00 give charges 150.00.
    for(int i=0; i<records.length; i++) t += records[i].getCharges();
    setCharges(t);

    // Continuing the example: fee1 10.00 with fee2 and fee3 at zero brings the sum to 160.00, and
    // an adjustment of -20.00 gives 140.00.
    t += getFee1();
    setFee1Enabled(getFee1() > 0.0);
    t += getFee2();
    setFee2Enabled(getFee2() > 0.0);
    t += getFee3();
    setFee3Enabled(getFee3() > 0.0);
    t += getAdjustment();
    setMinInvoiceEnabled(getMinInvoice() > 0.0);

    // Continuing: with a minInvoice of 200.00 the sum is raised to 200.00. With minInvoice at zero
    // the sum is unchanged unless it is negative.
    if (t < getMinInvoice()) t = getMinInvoice();

    setSubtotal(t);
    // Continuing: a taxRate of 0.05 gives tax 10.00 and total 210.00. Tax must be set before
    // total, which reads it back.
    setTax(t * getTaxRate());
    setTotal(t + getTax());
  }

  public void doRecalculateSendEmail()
  {
    // Recalculating first makes the emailed PDF show the totals for the current records.
    doRecalculate();
    doSendEmail();
  }

////////////////////////////////////////////////////////////
// BComponent
////////////////////////////////////////////////////////////

  public BIcon getIcon() { return icon; }
  /**
   * Icon shared by all instances.
   */
  private static final BIcon icon = BIcon.std("dollarBill.png");

  /**
   * Get the parent tenant, or return null if not installed
   * under a tenant.
   */
  public BSuite getTenant()
  {
    // Walks up the ancestors and returns the nearest BSuite, so an invoice nested under
    // intermediate containers still finds its suite.
    BComplex p = getParent();
    while(p != null)
    {
      if (p instanceof BSuite) return (BSuite) p;
      else p = p.getParent();
    }
    return null;
  }

  /**
   * An invoice may only be placed directly under a BInvoices container.
   */
  public boolean isParentLegal(BComponent c) { return c instanceof BInvoices; }

  public void set(Object obj) {}

////////////////////////////////////////////////////////////
// Operational
////////////////////////////////////////////////////////////

  public void doSendEmail()
  {
    // The lookup sits outside the try, so a missing service throws to the caller instead of
    // reaching the owner's error handler.
    BEmailService service = (BEmailService)Sys.getService(BEmailService.TYPE);
    if (service == null) throw new IllegalStateException("Email Service not found!");

    try
    {
      // check there are recipients
      BEmailAddressList invoiceRecipients = getEmailRecipients();
      BEmailAddressList invoiceCc         = getInvoiceCc();
      BEmailAddressList invoiceBcc        = getInvoiceBcc();
      // Sending proceeds if any one of the To, CC or BCC lists is non-null.
      if (invoiceRecipients.isNull() && invoiceCc.isNull() && invoiceBcc.isNull())
      {
        throw new IllegalStateException("Invoice starting " + getStart() + " has no email recipients");
      }

      // check there is an email address for invoice delivery
      BEmailAddress from = getInvoiceFrom();
      // The failure message names the suite's account, so the owner can see which tenant's invoice
      // was not sent.
      if (from.isNull()) throw new IllegalStateException("Invoice not sent, no owner email: " + getTenant().getAccount());

      BPxView invoice   = getInvoiceExport();
      ByteArrayOutputStream invoiceOut = new ByteArrayOutputStream();
      // The export target is this component resolved from its own nav ord, and the PDF bytes are
      // collected in memory.
      ExportOp pdfOp = ExportOp.make(getNavOrd().resolve(this), invoiceOut);

      // convert via BPxViewToPdf
      synchronized(BInvoice.class)
      {
        // BConsolidatedMeters.invoice is a single static field shared by all invoices. Setting it
        // and exporting under the BInvoice class lock stops a concurrent send from replacing it
        // mid-render.
        BConsolidatedMeters.invoice = this;
        BPxViewToPdf pdfExporter = new BPxViewToPdf(invoice);
        pdfExporter.export(pdfOp);
      }
      // The buffer must hold the whole PDF before toByteArray reads it for the attachment.
      invoiceOut.flush();

      // email
      BEmail email = new BEmail(invoiceRecipients, getEmailSubject(), getEmailBody());
      // The sent date is the station clock at the moment the email is built.
      email.setDate(Clock.time());
      email.setFrom(from);
      if (!invoiceCc.isNull()) email.setCc(invoiceCc);
      if (!invoiceBcc.isNull()) email.setBcc(invoiceBcc);

      // create invoice email mime body part
      BBlobPart invoicePart = new BBlobPart("invoice.pdf", BBlob.make(invoiceOut.toByteArray()));
      // A failure to set the MIME type is ignored, and the part is still attached.
      try { invoicePart.setMimeType("application/pdf"); } catch(Throwable e) {}

      // create email list of parts
      BEmailPartList list = new BEmailPartList();
      // The invoice PDF is always the first part; any details part is added after it under the key
      // "details".
      list.add("invoice", invoicePart);


      // if enabled, generate line items as the attachment
      switch(getTenant().getEmailLineItems().getOrdinal())
      {
        // The suite's setting picks a CSV or PDF details part; any other ordinal sends the invoice
        // PDF alone.
        case BEmailDetailsEnum.CSV:
        {
          list.add("details", makeDetailsCsv());
          break;
        }
        case BEmailDetailsEnum.PDF:
        {
          list.add("details", makeDetailsPdf());
          break;
        }
        default:
          break;
      }

      // set attachment list
      email.setAttachments(list);

      // Only reached when every part was built, so no email goes out with a partial attachment
      // list.
      service.send(email);
    }
    catch(Exception e)
    {
      // Errors from validation, rendering or sending are reported to the owner with this suite and
      // are not rethrown, so the action itself completes normally.
      getTenant().getOwner().handleError(getTenant(), "Emailing invoice", e);
    }
  }

  /**
   * Generate details in CSV format.
   **/
  private final BBlobPart makeDetailsCsv()
    throws Exception
  {
    // DataOutputStream.writeBytes keeps only the low eight bits of each character, so each string
    // is written one byte per character.
    ByteArrayOutputStream acc = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(acc);
    // The file opens with the account, the tenant name and a blank line, ahead of the column
    // header.
    out.writeBytes(getAccount());
    out.writeByte('\n');
    out.writeBytes(getTenantName());
    out.writeByte('\n');
    out.writeByte('\n');

    // Column header row: Meter, User, Start, End, Rate, Quantity.
    out.writeBytes("Meter,");
    out.writeBytes("User,");
    out.writeBytes("Start,");
    out.writeBytes("End,");
    out.writeBytes("Rate,");
    out.writeBytes("Quantity\n");
    // Rows come from doGetLineItems, so the CSV covers the same records and order as the line-item
    // table.
    Cursor c = doGetLineItems().cursor();
    String meter = "";
    String oldMeter  = "";
    while(c.next())
    {
      BInvoiceStrings s = (BInvoiceStrings) c.get();

      meter = s.getMeter();
      // A blank line separates meter groups. Because oldMeter starts empty, one is also written
      // before the first row unless that meter's title is empty.
      if (!meter.equals(oldMeter))
      {
        out.writeByte('\n');
      }
      oldMeter =  meter;

      // Meter and user are wrapped in double quotes while the other four fields are written bare,
      // giving for example "Meter A","User 1",start,end,rate,quantity.
      out.writeByte('\"');
      out.writeBytes(s.getMeter());
      out.writeBytes("\",\"");
      out.writeBytes(s.getUser());
      out.writeBytes("\",");
      out.writeBytes(s.getStart());
      out.writeByte(',');
      out.writeBytes(s.getEnd());
      out.writeByte(',');
      out.writeBytes(s.getRate());
      out.writeByte(',');
      out.writeBytes(s.getQuantity());
      out.writeByte('\n');
    }
    out.flush();
    // Attached under the file name invoice.csv with the text/csv type when that can be set.
    BBlobPart part = new BBlobPart("invoice.csv", BBlob.make(acc.toByteArray()));
    try { part.setMimeType("text/csv"); } catch(Throwable e) {}
    return part;
  }

  /**
   * Generate details in PDF format.
   **/
  private final BBlobPart makeDetailsPdf()
    throws Exception
  {
    // Builds the same line-item table that the CSV uses, then exports it through a table-to-PDF
    // agent.
    BComplexTable table = doGetLineItems();
    BPdfExporter exporter = null;
    // Searches the table's registered agents and takes the first whose type is BITableToPdf.
    AgentInfo[] agents = table.getAgents().list();
    for(int i=0; i<agents.length; ++i)
    {
      if (agents[i].getAgentType().is(BITableToPdf.TYPE))
      {
        exporter = (BPdfExporter)agents[i].getInstance();
        break;
      }
    }

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // The target's base is this invoice and its object is the table, so the exporter renders the
    // table's rows.
    ExportOp exportOp = ExportOp.make(new OrdTarget(getNavOrd().resolve(this), table),
                                      out);
    exporter.export(exportOp);
    out.flush();

    // create details email mime body part
    BBlobPart part = new BBlobPart("details.pdf", BBlob.make(out.toByteArray()));
    // As with the invoice part, a failure to set the MIME type is ignored.
    try { part.setMimeType("application/pdf"); } catch(Throwable e) {}
    return part;
  }

////////////////////////////////////////////////////////////
// Utils
////////////////////////////////////////////////////////////

  public static BFacets makeMoneyFacets()
  {
    // Shared by every money property so amounts are shown with two decimal places.
    return BFacets.make(BFacets.PRECISION, BDouble.make(2));
  }

  /**
   * Base ord of this module's px folder.
   */
  public static final String PX = "module://csi3tenant/px/";

  /**
   * Four string fields for one meter's summary: meter, quantity, average rate and cost.
   */
  public static class Summary  // class used to hold results
  {
    public String meter;
    public String quantity;
    public String averageRate;
    public String cost;
  }
}
