/*
 * Workbench view that lists the users of a tenant suite in a table and lets the operator add, edit
 * and delete them through toolbar buttons, popup menus and double-click. doLoadValue stores the
 * suite and takes a snapshot of its users into the users array, which the table model reads by row
 * index. Each add, edit or delete calls the suite directly, then re-reads or patches users and
 * calls updateTable, so the array and the table rows stay aligned. The Edit button is kept enabled
 * only while exactly one row is selected. Saving the view changes nothing, because every edit has
 * already been applied to the suite.
 */
package com.syravex.tenant.ui;

import com.syravex.tenant.BSuite;
import com.syravex.tenant.BTbsUser;

import javax.baja.gx.BBrush;
import javax.baja.gx.BImage;
import javax.baja.naming.SlotPath;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BMenu;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableModel;
import javax.baja.workbench.view.BWbComponentView;

/**
 * BTenantList presents the users of a tenant suite and provides the means
 * to add, edit, and delete them.
 */
public class BTenantList extends BWbComponentView
{
  ////////////////////////////////////////////////////////////////
  // Component
  ////////////////////////////////////////////////////////////////  
  
  public static final Action deleteRows = newAction(0, null);  
  /**
   * By the Baja action convention, invoking deleteRows runs doDeleteRows.
   */
  public void deleteRows() { invoke(deleteRows, null, null); }
  
  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
  
  public static final Type TYPE = Sys.loadType(BTenantList.class);
  public Type getType() { return TYPE; }
    
  ////////////////////////////////////////////////////////////////
  // Commands Inner Classes
  ////////////////////////////////////////////////////////////////
          
  private class CmdAdd
    extends Command
  {
    CmdAdd() { super(BTenantList.this, "Add", imgAdd, null, null); }    
    /**
     * Returns no artifact, so the add cannot be undone from the command.
     */
    public CommandArtifact doInvoke()
    {
      doAddRow();
      return null;
    }
  }
  
  private class CmdDelete
    extends Command
  {
    CmdDelete() { super(BTenantList.this, "Delete", imgDelete, null, null); }    
    public CommandArtifact doInvoke()
    {
      doDeleteRows();
      return null;
    }
  }
  
  private class CmdEdit
    extends Command
  {
    CmdEdit() { super(BTenantList.this, "Edit", imgEdit, null, null); }    
    public CommandArtifact doInvoke()
    {
      doEditRow();
      return null;
    }
  }
  
  ////////////////////////////////////////////////////////////////
  // Actions
  ////////////////////////////////////////////////////////////////
  
  public void doAddRow()
  {
    // The dialog asks only for a login; the other fields are filled in by the edit dialog that
    // opens once the user exists.
    BTextField field = new BTextField();
    field.setVisibleColumns(20);    
    
    BFlowPane pane = new BFlowPane();
    pane.add(null, new BLabel("Login:"));
    pane.add(null, field);
    pane.computePreferredSize();
    
    BConstrainedPane cpane = new BConstrainedPane();
    // Keeps a 10-pixel margin around the preferred size of the label and field row.
    cpane.setMinHeight(pane.getPreferredHeight() + 10);
    cpane.setMinWidth(pane.getPreferredWidth() + 10);      
    cpane.setContent(pane);    

    // Cancel or close returns before anything is changed.
    if (BDialog.open(this, "New User", cpane, BDialog.OK | BDialog.CANCEL) != BDialog.OK) return;
    try
    {
      // The login is escaped so it is usable as a slot name; table column 0 shows it unescaped
      // again.
      String login = SlotPath.escape(field.getText());
      tenant.addUser(BString.make(login));
      // The selection is cleared before users is re-read, so no selected index points at a row of
      // the old snapshot.
      table.getSelection().deselectAll();      
      users = (BTbsUser[])tenant.getUsers().getChildren(BTbsUser.class);
      table.getModel().updateTable();
      // Searches the fresh snapshot for the new user's row, selects it and opens the edit dialog
      // at once.
      int i = users.length;
      while(--i >= 0)
        if (users[i].getName().equals(login))
        {
          table.getSelection().select(i);
          doEditRow();
        }
    }
    catch(Exception e)
    {
      // For a BajaRuntimeException the message of its cause, if any, is shown rather than that of
      // the wrapper.
      if (e instanceof BajaRuntimeException)
        BDialog.error(this, "Error", (e.getCause() != null ? e.getCause() : e).getMessage(), e);    
      else
        BDialog.error(this, "Error", e.toString(), e);
    }
  }
  
  public void doDeleteRows()
  {
    // These row indexes refer to the current users snapshot, so every removal happens before users
    // is re-read.
    int[] rows = table.getSelection().getRows();
    if (rows == null || rows.length == 0) return;
    for(int i=0; i<rows.length; ++i)
      tenant.removeUser(BString.make(users[rows[i]].getName()));    
    table.getSelection().deselectAll();
    users = (BTbsUser[])tenant.getUsers().getChildren(BTbsUser.class);
    table.getModel().updateTable();
    // The selection was just cleared, so this normally disables Edit.
    if (table.getSelection().getRowCount() == 1)
      butEdit.setEnabled(true);
    else
      butEdit.setEnabled(false);
  }

  public void doEditRow()
  {
    // Edits a copy, so cancelling or a failed save leaves the listed user unchanged; a row must
    // already be selected.
    BTbsUser user = (BTbsUser)users[table.getSelection().getRow()].newCopy(true);

    BTbsUserFE edit = new BTbsUserFE();
    edit.loadValue(user);
    if (BDialog.open(this, "Edit User", edit, BDialog.OK | BDialog.CANCEL) != BDialog.OK) return;
    try
    {
      BTbsUser nu = (BTbsUser)edit.saveValue();
      // Example: a 7-character password throws here and is reported by the catch below before the
      // suite is touched.
      if (nu.getPassword().getString().length() < 8)
        throw new IllegalArgumentException("Password must be at least 8 characters.");

      tenant.lease();
      // The home page is chosen by the manager flag; the Manager column later reads this choice
      // back from the home page.
      nu.setHomePage(tenant.getHomePage(edit.isManager()));
      BTbsUser old = users[table.getSelection().getRow()];
      // The edited copy goes into a holder component under the old user's name, which tells
      // updateUser which user to replace.
      BComponent ph = new BComponent();
      ph.add(old.getName(), nu);      
      tenant.updateUser(ph);
      // Copies the new values onto the cached user so the table shows them without re-reading the
      // snapshot.
      old.setFullName(nu.getFullName());
      old.setEmail(nu.getEmail());
      old.setEnabled(nu.getEnabled());
      old.setExpiration(nu.getExpiration());
      old.setPassword(nu.getPassword());
      old.setHomePage(tenant.getHomePage(edit.isManager()));
      table.getModel().updateTable();
    }
    catch(Exception e)
    {
      // For a BajaRuntimeException the message of its cause, if any, is shown rather than that of
      // the wrapper.
      if (e instanceof BajaRuntimeException)
        BDialog.error(this, "Error", (e.getCause() != null ? e.getCause() : e).getMessage(), e);      
      else
        BDialog.error(this, "Error", e.toString(), e);
    }
  }
    
  ////////////////////////////////////////////////////////////////
  // Value
  ////////////////////////////////////////////////////////////////

  protected void doLoadValue(BObject value, Context cx) throws Exception
  {
    // Any value other than a BSuite fails this cast; users must be set before the table is built,
    // because the model reads it.
    tenant = (BSuite)value;
    users = (BTbsUser[])tenant.getUsers().getChildren(BTbsUser.class);
    setContent(makeTable());
  }
  
  protected BObject doSaveValue(BObject old, Context cx) throws Exception
  {
    // Returns the value unchanged, since each change was already sent to the suite by the
    // commands.
    return old;
  }
  
  ////////////////////////////////////////////////////////////////
  // Widgets
  ////////////////////////////////////////////////////////////////

  private final BWidget makeTable()
  {
    BEdgePane pane = new BEdgePane();
    // Model and Controller are inner classes that read this view's users, table and butEdit
    // fields.
    table = new BTable(new Model(), new Controller());
    table.setOptionsButtonVisible(false);
    table.setVscrollBarVisible(true);
    pane.setCenter(table);    
    //Toolbar
    butAdd = new BButton(new CmdAdd());
    butAdd.setButtonStyle(BButtonStyle.toolBar);
    butAdd.setBackground(BBrush.makeImage(BImage.NULL));
    butEdit = new BButton(new CmdEdit());
    butEdit.setButtonStyle(BButtonStyle.toolBar);
    butEdit.setBackground(BBrush.makeImage(BImage.NULL));
    // Starts disabled because nothing is selected yet.
    butEdit.setEnabled(false);
    butDel = new BButton(new CmdDelete());
    butDel.setButtonStyle(BButtonStyle.toolBar);
    butDel.setBackground(BBrush.makeImage(BImage.NULL));
    // Three uniform columns hold the Add, Edit and Delete buttons in that order.
    BGridPane bg = new BGridPane(3);
    bg.setUniformColumnWidth(true);
    bg.setHalign(BHalign.center);    
    bg.add(null, butAdd);
    bg.add(null, butEdit);
    bg.add(null, butDel);
    pane.setBottom(bg);
    return pane;
  }  
  
  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////      
  
  BButton butDel;
  BButton butAdd;
  BButton butEdit;
  
  BSuite tenant;
  BTable table;  
  BTbsUser[] users;
  
  static final BImage imgAdd = BImage.make(BIcon.std("add.png"));
  static final BImage imgDelete = BImage.make(BIcon.std("delete.png"));
  static final BImage imgEdit = BImage.make(BIcon.std("edit.png"));

  private class Model
    extends TableModel
  {
    public Model() {}
    /**
     * Must match the cases in getValueAt and getColumnName, which each handle columns 0 to 5.
     */
    @Override public int getColumnCount() { return 6; }    
    @Override public Object getValueAt(int row, int col)
    {
      switch(col)
      {
        // Reverses the escaping applied to the login in doAddRow.
        case 0: return SlotPath.unescape(users[row].getName());
        case 1: return users[row].getFullName();
        case 2: return users[row].getEmail();
        case 3:
        {
          if (users[row].getEnabled())
            return "Yes";
          else
            return "No";
        }
        case 4:
        {
          // A null expiration is shown as "Never"; any other value is returned as is.
          if (users[row].getExpiration().isNull())
            return "Never";
          else
            return users[row].getExpiration();
        }
        case 5:
        { 
          // A home page ending in "view:SuiteHome" marks a non-manager; any other home page is
          // shown as a manager.
          if (users[row].getHomePage().toString(null).endsWith("view:SuiteHome"))
            return "No";
          else
            return "Yes";
        } 
        default: throw new IllegalArgumentException("Unexpected column: " + col);  
      }
    }
    @Override public int getRowCount()
    { 
      // Before the first load users is null, so the table shows no rows.
      if (users == null) return 0;
      return users.length; 
    }
    @Override public String getColumnName(int col)
    {
      switch(col)
      {
        case 0: return "Username";
        case 1: return "Full Name";
        case 2: return "Email";
        case 3: return "Enabled";
        case 4: return "Expires";
        case 5: return "Manager";        
        default: throw new IllegalArgumentException("Unexpected column: " + col);
      }
    }
  }
  
  private class Controller
    extends TableController
  {
    protected void cellPopup(BMouseEvent event, int row, int col)
    {
      BMenu menu = new BMenu();
      // Edit is offered only for a single selected row, because doEditRow works on one row.
      if (table.getSelection().getRowCount() == 1)
        menu.add(null, new CmdEdit());        
      menu.add(null, new CmdAdd());
      menu.add(null, new CmdDelete());
      menu.open(getTable(), event.getX(), event.getY());
    }    
    protected void backgroundPopup(BMouseEvent event)
    {
      BMenu menu = new BMenu();
      menu.add(null, new CmdAdd());      
      // Delete is offered only when at least one row is selected.
      if (table.getSelection().getRowCount() > 0) 
        menu.add(null, new CmdDelete());
      menu.open(getTable(), event.getX(), event.getY());
    }    
    public void mousePressed(BMouseEvent event)
    {
      // The count is read before super handles the press, so it reflects the previous selection;
      // mouseReleased checks again afterwards.
      if (table.getSelection().getRowCount() == 1)
        butEdit.setEnabled(true);
      else
        butEdit.setEnabled(false);
      super.mousePressed(event);
    }
    public void mouseReleased(BMouseEvent event)
    {
      if (table.getSelection().getRowCount() == 1)
        butEdit.setEnabled(true);
      else
        butEdit.setEnabled(false);
      super.mouseReleased(event);
    }
    protected void cellDoubleClicked(BMouseEvent event, int row, int col)
    {
      // Opens the editor without checking the selection count, unlike the Edit button and popup.
      doEditRow();
    }
  }  

}
