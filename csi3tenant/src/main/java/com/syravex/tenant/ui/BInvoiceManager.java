/*
 * Provides a Workbench manager view over the BInvoice children of the edited BInvoices.
 * InvoiceModel chooses the invoice columns and filters the rows, and InvoiceController replaces
 * the default toolbar and row popup with invoice commands. init links table selection changes to
 * the foobar action, whose handler doFoobar caches the selected invoice and toggles the buttons.
 * The Email, Recalculate and View commands act on that cached invoice, so makeActionBar must have
 * created the buttons, and init must have set the table, before doFoobar runs.
 */
package com.syravex.tenant.ui;

import com.syravex.tenant.BInvoice;
import com.syravex.tenant.BInvoices;

import javax.baja.gx.BBrush;
import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BActionMenuItem;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BMenu;
import javax.baja.ui.BMenuItem;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.component.table.ComponentTableSubject;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.BMgrTable;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrModel;

/**
 * BInvoiceManager is the manager for the BInvoice component type.  
 * 	
 */
public class BInvoiceManager extends BAbstractManager {

  //region Constructor
  public BInvoiceManager()  { super(); }

  //endregion Constructor

  //region Action foobar

  public static final Action foobar = newAction(0, null);

  /**
   * Invoke the foobar action.
   * @see com.syravex.tenant.ui.BInvoiceManager#foobar
   */
  public void foobar() { invoke(foobar, null, null); }

  //endregion Action foobar

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInvoiceManager.class);

  //endregion Type

  //region Subclasses

  private class CmdNew extends Command { 
    /**
     * Adds a new invoice through the edited BInvoices; it needs no selection, and doFoobar never
     * touches its button.
     */
    CmdNew() { super(BInvoiceManager.this, "New", imgNew, null, null); }
    public CommandArtifact doInvoke() { 
      invoices().newInvoice(); 
      return null; 
    }
  }
  private class CmdEdit extends Command { 
    CmdEdit() { super(BInvoiceManager.this, "Edit", imgEdit, null, null); }
    public CommandArtifact doInvoke() { 
      ((InvoiceController)getController()).doEdit();
      return null; 
    }
  }
  private class CmdDelete extends Command { 
    CmdDelete() { super(BInvoiceManager.this, "Delete", imgDelete, null, null); }
    public CommandArtifact doInvoke() { 
      // Delegates to the manager's command 4. Any exception is shown in an error dialog and the
      // command still returns null.
      try {	manager.invokeCommand(4); } catch (Exception e) { BDialog.error(manager, "Error", e.toString(), e); }
      return null; 
    }
    /**
     * Outer manager reference, used both to run the command and as the owner of the error dialog.
     */
    final BInvoiceManager manager = BInvoiceManager.this;
  }
  private class CmdEmail extends Command { 
    CmdEmail() { super(BInvoiceManager.this, "Email", imgEmail, null, null); }
    public CommandArtifact doInvoke() { 
      // Uses the invoice cached by doFoobar rather than querying the table; the Email button is
      // enabled only while that cache is non-null.
      selected.sendEmail();
      return null; 
    }
  }
  private class CmdRecalc extends Command { 
    CmdRecalc() { super(BInvoiceManager.this, "Recalculate", imgRecalc, null, null); }
    public CommandArtifact doInvoke() { 
      // Acts on the same cached selection as Email, under the same enabling rule.
      selected.recalculate();
      return null; 
    }
  }
  private class CmdView extends Command { 
    CmdView() { super(BInvoiceManager.this, "View", imgView, null, null); }
    public CommandArtifact doInvoke() { 
      // Opens the selected invoice's slot path in the OwnerInvoice view. Exceptions are shown in
      // an error dialog.
      try {	
        ((BWbShell)getShell()).hyperlink(BOrd.make(selected.getSlotPathOrd(), "view:OwnerInvoice"));
      } catch (Exception e) { BDialog.error(BInvoiceManager.this, "Error", e.toString(), e); }
      return null; 
    }
  }

   
  private class InvoiceController extends MgrController {
    public InvoiceController(BInvoiceManager manager) { 
      super(manager);
      // Clears the flags of the inherited new command; makeActionBar supplies its own CmdNew
      // button instead.
      newCommand.setFlags(0);
    }

    final BInvoiceManager manager = BInvoiceManager.this;

    /**
    ** Invoke the EDIT Command
    **
    */
    public void doEdit() {
      try {
        // Runs the inherited edit command. Exceptions are shown in an error dialog.
        edit.doInvoke();
      } catch (Exception e) { BDialog.error(manager, "Error", e.toString(), e); }
    }
       
    
    /**
    ** Get the action bar for this view. 
    */
    public BWidget makeActionBar() {
      // Creates the six toolbar buttons and stores them in the manager's fields, where doFoobar
      // later toggles them; each gets toolbar style and a background brush made from BImage.NULL.
      manager.butDel = new BButton(manager.new CmdDelete());
      manager.butDel.setButtonStyle(BButtonStyle.toolBar);
      manager.butDel.setBackground(BBrush.makeImage(BImage.NULL));
      // Every button except New starts disabled because nothing is selected yet.
      manager.butDel.setEnabled(false);
      manager.butEdit = new BButton(manager.new CmdEdit());
      manager.butEdit.setButtonStyle(BButtonStyle.toolBar);
      manager.butEdit.setBackground(BBrush.makeImage(BImage.NULL));
      manager.butEdit.setEnabled(false);
      manager.butEmail = new BButton(manager.new CmdEmail());
      manager.butEmail.setButtonStyle(BButtonStyle.toolBar);
      manager.butEmail.setBackground(BBrush.makeImage(BImage.NULL));
      manager.butEmail.setEnabled(false);
      manager.butNew = new BButton(manager.new CmdNew());
      manager.butNew.setButtonStyle(BButtonStyle.toolBar);
      manager.butNew.setBackground(BBrush.makeImage(BImage.NULL));
      manager.butRecalc = new BButton(manager.new CmdRecalc());
      manager.butRecalc.setButtonStyle(BButtonStyle.toolBar);
      manager.butRecalc.setBackground(BBrush.makeImage(BImage.NULL));
      manager.butRecalc.setEnabled(false);
      manager.butView = new BButton(manager.new CmdView());
      manager.butView.setButtonStyle(BButtonStyle.toolBar);
      manager.butView.setBackground(BBrush.makeImage(BImage.NULL));
      manager.butView.setEnabled(false);
      // Six columns put all buttons on one row, in the order New, View, Edit, Recalculate, Email,
      // Delete.
      BGridPane bar = new BGridPane(6);
      bar.setHalign(BHalign.center);
      bar.add(null, manager.butNew);
      bar.add(null, manager.butView);
      bar.add(null, manager.butEdit);
      bar.add(null, manager.butRecalc);
      bar.add(null, manager.butEmail);
      bar.add(null, manager.butDel);
      return bar;
    }
    
    /**
    ** Make the popup menu for a selected row
    */
    public BMenu makePopup(BMgrTable table, ComponentTableSubject subj, BMenu menu) { 
      // Starts from the framework's default popup and rebuilds it; when that menu has no actions
      // submenu, no popup is shown at all.
      menu = super.makePopup(table, subj, menu);
      if (menu.get("actions") == null) return null;
      // Keeps the default delete and edit items so they can be re-added after the removeAll calls
      // below.
      BMenuItem deleteItem = (BMenuItem)menu.get("delete");
      BMenuItem mgrEdit = (BMenuItem)menu.get("mgr_edit");
      BMenuItem recalc = null;
      BMenuItem email = null;
      BMenu subAction = menu.getSubMenu("actions");
      BMenuItem[] items = subAction.getMenuItems();
      // Matches action items by exact text, scanning from last to first, so if two items share a
      // label the one with the lowest index wins; items with any other label are dropped.
      for (int i = items.length; --i >= 0;) {
        if (items[i].getText().equals("Recalculate")) {
          recalc = items[i];
        } else if (items[i].getText().equals("Send Email")) {
          email = items[i];
        }
      }
      // Both menus are cleared, so the actions submenu itself disappears and only the items
      // re-added below remain, in the order View, Edit, Recalculate, Send Email, Delete.
      subAction.removeAll();
      menu.removeAll();
      menu.add("view", new BActionMenuItem(manager.new CmdView()));
      if (mgrEdit != null)
        menu.add("mgr_edit", mgrEdit);
      if (recalc != null) {
        // Gives the popup items the same icons as the matching toolbar buttons.
        recalc.setImage(imgRecalc);
        menu.add("recalculate", recalc);
      }
      if (email != null) {
        email.setImage(imgEmail);
        menu.add("sendEmail", email);
      }
      menu.add("delete", deleteItem);
      return menu;
    }
  }
  
  /**
   * Defines seventeen editable property columns; only start, end, adjustment and total lack the
   * UNSEEN flag.
   */
  static class InvoiceModel extends MgrModel {
    protected MgrColumn[] makeColumns() {
      return new MgrColumn[] {
        new MgrColumn.Prop(BInvoice.account, MgrColumn.EDITABLE | MgrColumn.UNSEEN),
        new MgrColumn.Prop(BInvoice.start, MgrColumn.EDITABLE),
        new MgrColumn.Prop(BInvoice.end, MgrColumn.EDITABLE),
        new MgrColumn.Prop(BInvoice.fee1, MgrColumn.EDITABLE | MgrColumn.UNSEEN),
        new MgrColumn.Prop(BInvoice.fee2, MgrColumn.EDITABLE | MgrColumn.UNSEEN),
        new MgrColumn.Prop(BInvoice.fee3, MgrColumn.EDITABLE | MgrColumn.UNSEEN),
        new MgrColumn.Prop(BInvoice.adjustment, MgrColumn.EDITABLE),        
        new MgrColumn.Prop(BInvoice.minInvoice, MgrColumn.EDITABLE | MgrColumn.UNSEEN),
        new MgrColumn.Prop(BInvoice.taxRate, MgrColumn.EDITABLE | MgrColumn.UNSEEN),
        new MgrColumn.Prop(BInvoice.total, MgrColumn.EDITABLE),
        new MgrColumn.Prop(BInvoice.comments1, MgrColumn.EDITABLE | MgrColumn.UNSEEN),
        new MgrColumn.Prop(BInvoice.comments2, MgrColumn.EDITABLE | MgrColumn.UNSEEN),
        new MgrColumn.Prop(BInvoice.comments3, MgrColumn.EDITABLE | MgrColumn.UNSEEN),
        new MgrColumn.Prop(BInvoice.invoiceFrom, MgrColumn.EDITABLE | MgrColumn.UNSEEN),
        new MgrColumn.Prop(BInvoice.invoiceCc, MgrColumn.EDITABLE | MgrColumn.UNSEEN),
        new MgrColumn.Prop(BInvoice.invoiceBcc, MgrColumn.EDITABLE | MgrColumn.UNSEEN),
        new MgrColumn.Prop(BInvoice.emailRecipients, MgrColumn.EDITABLE | MgrColumn.UNSEEN)        
      };
    }
   
    public InvoiceModel(BInvoiceManager manager) { super(manager); }
      
    /**
    ** Submit only components of the stated types
    */
    public Type[] getIncludeTypes() {
      // Limits the rows to BInvoice components, so other children of the BInvoices are not listed.
      return new Type[] { BInvoice.TYPE };
    }
  }
  
  /**
   * Set in init from the model; doFoobar reads its selection.
   */
  BMgrTable table;
  BButton butNew;
  BButton butEdit; 
  BButton butDel;
  BButton butEmail; 
  BButton butRecalc;
  BButton butView;
  /**
   * Currently selected invoice, or null; written only by doFoobar and read by the Email,
   * Recalculate and View commands.
   */
  BInvoice selected;  
  
  protected MgrModel makeModel() { 
    return new InvoiceModel(this); 
  }

  protected MgrController makeController() { 
    return new InvoiceController(this);
  }
  
  /**
  ** Initialize the view
  */
  protected void init()  {
    super.init();
    table = getModel().getTable();
    // Single selection makes getSelectedComponent refer to exactly one row, matching the single
    // cached invoice.
    table.setMultipleSelection(false);
    // Each selection change on the table invokes the foobar action, which Niagara dispatches to
    // doFoobar.
    linkTo(table,  BMgrTable.selectionModified, foobar);    
  }

  protected BInvoices invoices() {
    // The cast fails unless the value being edited is a BInvoices.
    return (BInvoices)getCurrentValue();
  }
  
  /**
   * Icons shared by the toolbar buttons and the popup items, built once from the standard icon
   * set.
   */
  static final BImage imgView = BImage.make(BIcon.std("view.png"));
  static final BImage imgNew = BImage.make(BIcon.std("add.png"));
  static final BImage imgEdit = BImage.make(BIcon.std("edit.png"));
  static final BImage imgDelete = BImage.make(BIcon.std("delete.png"));
  static final BImage imgEmail = BImage.make(BIcon.std("email.png"));
  static final BImage imgRecalc = BImage.make(BIcon.std("dollarBill.png"));
  
  //endregion

  /**
  ** Enable and disable buttons based on selection
  */
  public void doFoobar() {
    // Runs on every selection change through the foobar link; it enables the five
    // selection-dependent buttons together, or disables them all when the selection is cleared,
    // and leaves New as it is.
    selected = (BInvoice)table.getSelectedComponent();
    if (selected != null) {
      butDel.setEnabled(true);
      butEdit.setEnabled(true);
      butEmail.setEnabled(true);
      butRecalc.setEnabled(true);
      butView.setEnabled(true);
    } else {
      butDel.setEnabled(false);
      butEdit.setEnabled(false);
      butEmail.setEnabled(false);
      butRecalc.setEnabled(false);
      butView.setEnabled(false);

    }
  }

}
