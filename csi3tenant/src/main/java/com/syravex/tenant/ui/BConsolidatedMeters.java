/*
 * Shows an invoice's meter summaries as a grid of labels, four to a row: a header row, a blank
 * spacer row, then one row per summary. The invoice comes from the public static invoice field
 * when it is set, else from the workbench shell's active target, else from the current value of
 * the nearest enclosing editor. The constructor, every layout pass and start each call buildTable,
 * and the built flag makes the first build that finds summaries the last one.
 */
package com.syravex.tenant.ui;

import com.syravex.tenant.BInvoice;
import com.syravex.tenant.BMeterSummary;

import javax.baja.gx.BFont;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.BWbEditor;
import javax.baja.workbench.BWbShell;

public class BConsolidatedMeters extends BGridPane
{
    public BConsolidatedMeters()
    {
        // Four columns, so the labels added below fill the grid row by row in groups of four.
        super(4);
        initFields();
        buildTable();
    }

    //#region ::BGridPane
    public void doLayout(BWidget[] widgets)
    {
        buildTable();
        super.doLayout(widgets);
    }
    //#endregion

    //#region ::Baja::Control
    public void started() throws Exception
    {
        buildTable();
    }
    //#endregion Baja::Control

    //#region ::Baja::Sys
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BConsolidatedMeters.bConsolidatedMetersClass != null ? BConsolidatedMeters.bConsolidatedMetersClass : (BConsolidatedMeters.bConsolidatedMetersClass = loadClass("[Lcom.syravex.tenant.ui.BConsolidatedMeters;", false)));
    //#endregion Baja::Sys

    public void buildTable()
    {

       synchronized (this)
       {
         // A table already built is never rebuilt, even if the invoice's summaries change later.
         if (built)
            return;
       }

       BInvoice invoice = get();
       // The shared invoice is consumed by this build, even one that ends early. Later widgets
       // fall back to the shell or the editor.
       BConsolidatedMeters.invoice = null;

       // With no invoice, built stays false, so the next layout pass or start tries again.
       if (invoice == null)
           return;

       BComponent meterSummaries = invoice.getMeterSummaries();

       Class summaryClass = bMeterSummaryClass;
       if (summaryClass == null)
           summaryClass = bMeterSummaryClass = loadClass("[Lcom.syravex.tenant.BMeterSummary;",false);
       BMeterSummary[] summaries = (BMeterSummary[])meterSummaries.getChildren(summaryClass);

       if (summaries == null)
           return;
               
       // An invoice with no summaries also leaves built false and the pane unchanged, so a later
       // call can still fill it.
       if (summaries.length == 0)
           return;

       synchronized (this)
       {
           // From here the table counts as built, and any later buildTable call returns at the
           // check above.
           built = true;
       }

       // Clears whatever children the pane already holds before the rows are added.
       removeAll();

       add(null,new BLabel("Meter"));
       add(null,new BLabel("Quantity"));
       add(null,new BLabel("Avg Rate"));
       add(null,new BLabel("Cost"));
              
       // A 10-point form of the default font, used for the spacer and data rows; the header labels
       // keep the label's own font.
       BFont smallFont = BFont.make(BFont.DEFAULT.getName(),10D);
       add(null,new BLabel(" ", smallFont));
       add(null,new BLabel(" ", smallFont));
       add(null,new BLabel(" ", smallFont));
       add(null,new BLabel(" ", smallFont));

       // Each summary adds four labels, one full row; with two summaries the pane ends up with 16
       // labels in four rows.
       for (int i = 0; i < summaries.length; i++)
       {
           add(null,new BLabel(summaries[i].getMeter(),smallFont));
           add(null,new BLabel(summaries[i].getQuantity(),smallFont));
           add(null,new BLabel(summaries[i].getAverageRate(),smallFont));
           add(null,new BLabel(summaries[i].getAmount(),smallFont));
       }
    }

    protected BInvoice get() {
        try
        {
            if (invoice != null)
                return invoice;
            // The shell's active target is used only when it is an invoice; any other target falls
            // through to the editor search.
            if (getShell() instanceof BWbShell)
            {
                // A shell without a target that resolves falls back to the editor below.
                try
                {
                    BComponent target = (BComponent) ((BWbShell) getShell()).getActiveOrdTarget().get();
                    if (target instanceof BInvoice)
                        return (BInvoice) target;
                }
                catch (Exception ex)
                {
                }
            }

            BComplex p = getParent();
            while (p != null) {
                if (p instanceof BWbEditor) {
                        // A current value that is not an invoice makes this cast throw, and the
                        // outer catch then returns null; the lease covers the value and one level
                        // of its children.
                        BInvoice value = (BInvoice)((BWbEditor)p).getCurrentValue();
                        value.lease(1);
                    return value;
                }
                p = p.getParent();
            }
        }
        catch (Exception ex)
        {

        }
        return null;
    }
    //#region Static:Variables
    static Class bConsolidatedMetersClass;
    /**
     * Shared by all instances and cleared by the next buildTable call, so a value set here is used
     * by one build only.
     */
    public static BInvoice invoice = null;
    /**
     * Per instance, unlike the static fields around it.
     */
    private boolean built;
    static Class bMeterSummaryClass;

    //#endregion

    //#region Static:Methods
    static Class loadClass(String arrayName, boolean wantArray)
    {
        try
        {
            Class retVal = Class.forName(arrayName);
            if (!wantArray)
                retVal = retVal.getComponentType();
            return retVal;
        }
        catch (ClassNotFoundException ex)
        {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    private final void initFields() {
      built = false;
    }
    //#endregion Static:Methods

}
