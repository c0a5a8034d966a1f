/*
 * A table that lists the line items of the invoice being edited, with seven columns: meter,
 * scheduler, start, end, quantity, rate and cost. When started, it finds the invoice through its
 * nearest BWbEditor ancestor. It installs its model and caches the invoice's BInvoiceStrings
 * children in entries, and the model then reads each row from that array.
 */
package com.syravex.tenant.ui;

import com.syravex.tenant.BInvoice;
import com.syravex.tenant.BInvoiceStrings;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableModel;
import javax.baja.workbench.BWbEditor;

public class BInvoiceLineItems
  extends BTable
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInvoiceLineItems.class);

  public void started()
    throws Exception
  {
    // The model is set before entries is filled. Until then getRowCount sees null and reports zero
    // rows.
    setModel(new Model());

    BInvoice invoice = get();

    BComponent lineItems = invoice.getLineItems();
    // Only children of type BInvoiceStrings become rows, in the order the component returns them.
    entries = (BInvoiceStrings[])lineItems.getChildren(BInvoiceStrings.class);
  }

  /**
   * Same lookup as the export button: it returns the nearest editor's current value with a lease,
   * or null when there is no editor ancestor.
   */
  protected BInvoice get()
  {
    BComplex parent = getParent();
    while (parent != null)
    {
      if (parent instanceof BWbEditor)
      {
        BWbEditor editor = (BWbEditor)parent;
        BInvoice value = (BInvoice)editor.getCurrentValue();
        value.lease(1, 1000L);
        return value;
      }

      parent = parent.getParent();
    }

    return null;
  }

  private class Model
    extends TableModel
  {
    public int getColumnCount()
    {
      return 7;
    }

    public String getColumnName(int col)
    {
      switch(col)
      {
        case 0:
          return "Meter";

        case 1:
          return "Scheduler";

        case 2:
          return "Start";

        case 3:
          return "End";

        case 4:
          return "Quantity";

        case 5:
          return "Rate";

        case 6:
          return "Cost";
      }
      throw new IllegalArgumentException("Unexpected column: " + col);
    }

    public int getRowCount()
    {
      if (entries == null)
        return 0;
      else
        return entries.length;
    }

    /**
     * The row index selects the BInvoiceStrings entry, and each column maps to one of its getters.
     * Any other column throws.
     */
    public Object getValueAt(int row, int col)
    {
      switch(col)
      {
        case 0:
          return entries[row].getMeter();

        case 1:
          return entries[row].getUser();

        case 2:
          return entries[row].getStart();

        case 3:
          return entries[row].getEnd();

        case 4:
          return entries[row].getQuantity();

        case 5:
          return entries[row].getRate();

        case 6:
          return entries[row].getCost();
      }
      throw new IllegalArgumentException("Unexpected column: " + col);
    }

    public Model()
    {
    }
  }

  /**
   * Filled once in started(). Later changes to the invoice's line items are not re-read.
   */
  BInvoiceStrings entries[];
}
