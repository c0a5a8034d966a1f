package com.syravex.tenant.ui;

import com.syravex.tenant.BInvoice;
import com.syravex.tenant.BInvoices;

import javax.baja.naming.BOrd;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BHyperlinkLabel;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.BWbEditor;

/**
 * Shows one hyperlink per BInvoice child of the value edited by the nearest enclosing BWbEditor.
 */
public class BInvoiceList extends BGridPane {

  //region Property "columnCount"

  /**
   * Slot for the {@code columnCount} property.
   * @see com.syravex.tenant.ui.BInvoiceList#getColumnCount
   * @see com.syravex.tenant.ui.BInvoiceList#setColumnCount
   */
  public static final Property columnCount = newProperty(0, 1, null);

  /**
   * Get the {@code columnCount} property.
   * @see com.syravex.tenant.ui.BInvoiceList#columnCount
   */
  public int getColumnCount() { return getInt(columnCount); }

  /**
   * Set the {@code columnCount} property.
   * @see com.syravex.tenant.ui.BInvoiceList#columnCount
   */
  public void setColumnCount(int v) { setInt(columnCount, v, null); }

  //endregion Property "columnCount"

  //region Property "invoiceTemplate"

  /**
   * Slot for the {@code invoiceTemplate} property.
   * @see com.syravex.tenant.ui.BInvoiceList#getInvoiceTemplate
   * @see com.syravex.tenant.ui.BInvoiceList#setInvoiceTemplate
   */
  public static final Property invoiceTemplate = newProperty(0, BInvoiceList.makeInvoiceTemplate(), null);

  /**
   * Get the {@code invoiceTemplate} property.
   * @see com.syravex.tenant.ui.BInvoiceList#invoiceTemplate
   */
  public BHyperlinkLabel getInvoiceTemplate() { return (BHyperlinkLabel)get(invoiceTemplate); }

  /**
   * Set the {@code invoiceTemplate} property.
   * @see com.syravex.tenant.ui.BInvoiceList#invoiceTemplate
   */
  public void setInvoiceTemplate(BHyperlinkLabel v) { set(invoiceTemplate, v, null); }

  //endregion Property "invoiceTemplate"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInvoiceList.class);

  //endregion Type

  @Override
  public void started() throws Exception {
    // Clears labels from an earlier start, so restarting does not list each invoice twice.
    removeAll();
    BInvoices m = get();
    BInvoice[] invoices = (BInvoice[])m.getChildren(BInvoice.class);
    for (int i = 0; i < invoices.length; i++) {
      String navName = invoices[i].getNavOrd().toString(null);
      // Each label is a deep copy of the hidden template, so it must be made visible here; the
      // template itself stays hidden.
      BHyperlinkLabel hyper = (BHyperlinkLabel)getInvoiceTemplate().newCopy(true);
      hyper.setVisible(true);
      // The label reads as the invoice number, then the start and end dates formatted by date().
      hyper.setText(
          invoices[i].getInvoiceNumber() +
          ": " + date(invoices[i].getStart()) +
          " To " + date(invoices[i].getEnd()));
      // Links the label to the invoice's nav ord, shown in the Invoice view.
      hyper.setOrd(BOrd.make(navName + "|view:Invoice"));
      add(null, hyper);
    }
  }

  /**
   * Walks up the parent chain to the first BWbEditor and returns its current value, leased one
   * level deep for 1000 ms. Returns null when no editor is an ancestor.
   */
  protected BInvoices get() {
    BComplex c = getParent();
    for(; c != null; c = c.getParent()) {
      if (c instanceof BWbEditor) {
        BInvoices m = (BInvoices)((BWbEditor)c).getCurrentValue();
        m.lease(1, 1000);
        return m;
      }
   }
    return null;
  }

  /**
   * Gives the short month tag, the day, a comma and the year, with no time of day.
   */
  private final String date(BAbsTime d) {
    StringBuffer b = new StringBuffer();
    b.append(d.getMonth().getShortDisplayTag(null));
    b.append(' ').append(d.getDay()).append(", ").append(d.getYear());
    return b.toString();
  }
  // Default template label is invisible so when we list we will be cloning
  // this not the widgets of this template
  private static final BHyperlinkLabel makeInvoiceTemplate() {
    BHyperlinkLabel l = new BHyperlinkLabel();
    l.setVisible(false);
    return l;
  }
}
