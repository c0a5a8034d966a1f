/*
 * Offers a manager table of BSuite components where a suite's billing settings can only be edited,
 * not created. The model chooses the rows and columns, and the controller replaces the default
 * toolbar and popup with a single Edit command. Each selection change in the table fires the
 * foobar action, which enables the Edit button only while a component is selected. Edits from the
 * button and from the popup both go through the controller's doEdit, so any failure is shown in an
 * error dialog.
 */
package com.syravex.tenant.ui;

import com.syravex.tenant.BSuite;

import javax.baja.gx.BBrush;
import javax.baja.gx.BImage;
import javax.baja.sys.Action;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BMenu;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.component.table.ComponentTableSubject;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.BMgrTable;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrModel;

public class BSuiteManager extends BAbstractManager {

  BMgrTable table;
  /**
   * Stays null until makeActionBar runs, and doFoobar writes to it, so the action bar must be
   * built before the first selection change.
   */
  BButton   butEdit = null;

  BSuite selected;

  // Manager Interface =========================================================

  protected MgrModel makeModel() {
    return new InvoiceModel(this);
  }

  protected MgrController makeController() {
    return new InvoiceController(this);
  }

  // Initialization ============================================================

  protected void init() {
    super.init();
    table = getModel().getTable();
    // Linking here means every selection change reaches doFoobar, which keeps the Edit button in
    // step with the table.
    linkTo(table, BMgrTable.selectionModified, foobar);
  }

  // Actions ===================================================================

  public void foobar() { invoke(foobar, null, null); }
  /**
   * The foobar action is invoked from the table when the selection changes.
   */
  public static final Action foobar = newAction(0, null);
  public void doFoobar() {
    if (table.getSelectedComponent() != null) butEdit.setEnabled(true);
    else butEdit.setEnabled(false);
  }

  // Implementation -  Build Toolbar and Tabel Popup ===========================

  private class InvoiceController extends MgrController {
    public InvoiceController(BSuiteManager owner) {
      super(owner);
      this.owner = BSuiteManager.this;
      // Clears all flags of the inherited New command, so it is not placed in the bars those flags
      // select and suites are not created from this view.
      this.newCommand.setFlags(0);
    }
    public void doEdit() {
      // Any exception from the edit command is shown in an error dialog, and a failed edit leaves
      // the view as it was.
      try { edit.doInvoke(); } catch (Exception e) { BDialog.error(owner, "Error", e.toString(), e); };
    }
    /**
     * Builds a centred one-column toolbar holding only the Edit button, which starts disabled
     * because nothing is selected yet; its background is an image brush over BImage.NULL.
     */
    public BWidget makeActionBar() {
      owner.butEdit = new BButton(owner.new CmdEdit());
      owner.butEdit.setButtonStyle(BButtonStyle.toolBar);
      owner.butEdit.setBackground(BBrush.makeImage(BImage.NULL));
      owner.butEdit.setEnabled(false);

      BGridPane toolBar =  new BGridPane(1);
      toolBar.setHalign(BHalign.center);
      toolBar.add(null, owner.butEdit);

      return toolBar;
    }
    /**
     * Removes whatever entries the default popup holds and adds one Edit command, so the
     * right-click menu offers editing only.
     */
    public BMenu makePopup(BMgrTable table, ComponentTableSubject subject, BMenu menu) {
      menu.removeAll();
      menu.add("edit", owner.new CmdEdit());
      return menu;
    }
    public final BSuiteManager owner;
  }

  private class CmdEdit extends Command {
    CmdEdit() { super(BSuiteManager.this, "Edit", BSuiteManager.imgEdit, null, null); }
    /**
     * Goes through the controller's doEdit so the toolbar button and the popup entry share the
     * same error dialog.
     */
    public CommandArtifact doInvoke() { ((InvoiceController)getController()).doEdit(); return null; }
  }
  
  static final BImage imgEdit = BImage.make(BIcon.std("edit.png"));


  // Model - Specify columns for table =======================================================

  static class InvoiceModel extends MgrModel {

    public InvoiceModel(BSuiteManager owner) { super(owner); }

    /**
     * Only BSuite components become rows of the table.
     */
    public Type[] getIncludeTypes() { return new Type[] { BSuite.TYPE }; }

    /**
     * Account and tenant name are shown read-only and next invoice is shown and editable. Every
     * other column is editable but flagged UNSEEN, so it is hidden by default yet still available
     * for editing.
     */
    protected MgrColumn[] makeColumns() { return
    new MgrColumn[] { 
      new MgrColumn.Prop(BSuite.account,                 0),
      new MgrColumn.Prop(BSuite.tenantName,              0),
      new MgrColumn.Prop(BSuite.nextInvoice,             MgrColumn.EDITABLE),
      new MgrColumn.Prop(BSuite.lastInvoice,             MgrColumn.EDITABLE | MgrColumn.UNSEEN),
      new MgrColumn.Prop(BSuite.autoInvoice,             MgrColumn.EDITABLE | MgrColumn.UNSEEN),
      new MgrColumn.Prop(BSuite.autoEmailInvoice,        MgrColumn.EDITABLE | MgrColumn.UNSEEN),
      new MgrColumn.Prop(BSuite.emailRecipients,         MgrColumn.EDITABLE | MgrColumn.UNSEEN),
      new MgrColumn.Prop(BSuite.emailLineItems,          MgrColumn.EDITABLE | MgrColumn.UNSEEN),
      new MgrColumn.Prop(BSuite.invoiceDayOfMonth,       MgrColumn.EDITABLE | MgrColumn.UNSEEN),
      new MgrColumn.Prop(BSuite.invoiceRetentionMonths,  MgrColumn.EDITABLE | MgrColumn.UNSEEN),
      new MgrColumn.Prop(BSuite.taxRate,                 MgrColumn.EDITABLE | MgrColumn.UNSEEN),
      new MgrColumn.Prop(BSuite.minInvoice,              MgrColumn.EDITABLE | MgrColumn.UNSEEN),
      new MgrColumn.Prop(BSuite.fee1,                    MgrColumn.EDITABLE | MgrColumn.UNSEEN),
      new MgrColumn.Prop(BSuite.fee1Description,         MgrColumn.EDITABLE | MgrColumn.UNSEEN),
      new MgrColumn.Prop(BSuite.fee2,                    MgrColumn.EDITABLE | MgrColumn.UNSEEN),
      new MgrColumn.Prop(BSuite.fee2Description,         MgrColumn.EDITABLE | MgrColumn.UNSEEN),
      new MgrColumn.Prop(BSuite.fee3,                    MgrColumn.EDITABLE | MgrColumn.UNSEEN),
      new MgrColumn.Prop(BSuite.fee3Description,         MgrColumn.EDITABLE | MgrColumn.UNSEEN),
      new MgrColumn.Prop(BSuite.invoiceText1,            MgrColumn.EDITABLE | MgrColumn.UNSEEN),
      new MgrColumn.Prop(BSuite.invoiceText2,            MgrColumn.EDITABLE | MgrColumn.UNSEEN),
      new MgrColumn.Prop(BSuite.invoiceText3,            MgrColumn.EDITABLE | MgrColumn.UNSEEN),
      new MgrColumn.Prop(BSuite.invoiceText4,            MgrColumn.EDITABLE | MgrColumn.UNSEEN),
      new MgrColumn.Prop(BSuite.invoiceText5,            MgrColumn.EDITABLE | MgrColumn.UNSEEN),
      new MgrColumn.Prop(BSuite.invoiceText6,            MgrColumn.EDITABLE | MgrColumn.UNSEEN)
    };
    }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSuiteManager.class);
}
