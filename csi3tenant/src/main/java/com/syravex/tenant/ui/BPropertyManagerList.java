/*
 * Workbench view over a tenant billing component that lists its user children in a four-column
 * table, with Add, Edit and Delete buttons and popup menus. doLoadValue caches the owner and a
 * snapshot array of its users. The table model reads rows from that array by index. Add, edit and
 * delete go through the owner's addUser, removeUser and updateUser. Add and delete then re-read
 * the array and call updateTable so rows and indices stay in step, and edit copies the changed
 * fields onto the listed user. Whether Edit is enabled follows the number of selected rows.
 * doSaveValue returns its input unchanged because changes reach the owner as they are made.
 */
package com.syravex.tenant.ui;

import com.syravex.tenant.BTbsUser;
import com.syravex.tenant.BTenantBilling;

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
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableModel;
import javax.baja.workbench.view.BWbComponentView;

/**
 * The list of property managers. Ability to add users, change passwords, delete users.
 *
 * 
 */
public class BPropertyManagerList
  extends BWbComponentView
{


/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.syravex.tenant.ui.BPropertyManagerList(3622966182)1.0$ @*/

////////////////////////////////////////////////////////////////
// Action "deleteRows"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>deleteRows</code> action.
   * @see com.syravex.tenant.ui.BPropertyManagerList#deleteRows()
   */
  public static final Action deleteRows = newAction(0, null);
  
  /**
   * Invoke the <code>deleteRows</code> action.
   * @see com.syravex.tenant.ui.BPropertyManagerList#deleteRows
   */
  public void deleteRows() { invoke(deleteRows, null, null); }
  
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE;

  static
  {
    TYPE = Sys.loadType(BPropertyManagerList.class);
  }
  
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BPropertyManagerList()
  {
  }

////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////
  public void doAddRow()
  {
    BTextField user = new BTextField();
    user.setVisibleColumns(20);
    BFlowPane pane = new BFlowPane();
    pane.add(null, new BLabel("Login:"));
    pane.add(null, user);
    
    if (BDialog.open(this, "New User", pane,
                     BDialog.OK | BDialog.CANCEL) == BDialog.OK)
    {
      try
      {
        // The login is slot-escaped before it is added and compared with child names. The table
        // unescapes it again for display.
        String newUser = SlotPath.escape(user.getText());
        owner.addUser(BString.make(newUser));
        // Force the new row to appear.
        table.getSelection().deselectAll();
        // Re-reads the children so the new user has a row and an index in the users array.
        users = (BTbsUser [])owner.getUsers().getChildren(BTbsUser.class);
        table.getModel().updateTable();
        // Get the index of the newly created user.
        for (int i = users.length; --i >= 0; )
          if (users[i].getName().equals(newUser))
          {
            // The matching row is selected because doEditRow edits the selected row. The new user
            // then opens straight into the edit dialog.
            table.getSelection().select(i);
            doEditRow();
          }
      }
      catch(Exception e)
      {
        // For Baja runtime exceptions, the message of the underlying cause, if any, is shown instead.
        if( e instanceof BajaRuntimeException )
          BDialog.error(this, "Error", (e.getCause() != null ? e.getCause() : e).getMessage(), e);
        else
          BDialog.error(this, "Error", e.toString(), e);
      }
    }
  }

  public void doDeleteRows()
  {
    // Selected row indices refer to the users array as it was before deletion. All removals use
    // that snapshot, and the array is refreshed only afterwards.
    int[] rows = table.getSelection().getRows();
    if ((rows == null) || (rows.length == 0)) return;

    for(int i = 0; i < rows.length; i++)
      owner.removeUser(BString.make(users[rows[i]].getName()));
    
    table.getSelection().deselectAll();
    users = (BTbsUser [])owner.getUsers().getChildren(BTbsUser.class);
    table.getModel().updateTable();
    // Edit stays enabled only when exactly one row is selected, because doEditRow works on a
    // single row.
    if (table.getSelection().getRowCount() == 1)
      butEdit.setEnabled(true); 
    else
      butEdit.setEnabled(false); 
  }

  public void doEditRow()
  {
    // The dialog edits a deep copy, so the listed user is unchanged if the dialog is cancelled.
    // The selected row is the one edited.
    BTbsUser user = (BTbsUser)users[table.getSelection().getRow()].newCopy(true);
    BTbsUserFE fe = new BTbsUserFE();
    fe.showManager(false);
    fe.loadValue(user);
    
    if (BDialog.open(this, "Edit User", fe,
                     BDialog.OK | BDialog.CANCEL) == BDialog.OK)
    {
      try
      {
        user = (BTbsUser)fe.saveValue();
        // The owner is leased before its home page is read, and every edited user is given the
        // owner's home page.
        owner.lease();
        user.setHomePage(owner.getHomePage());
        BTbsUser real_user = users[table.getSelection().getRow()];
        
        // The edited copy is sent to updateUser inside a temporary component, under the name of
        // the listed user.
        BComponent userProps = new BComponent();
        userProps.add(real_user.getName(), user);
        owner.updateUser(userProps);
        
        // Update the real user with the possibly-changed properties.
        real_user.setFullName(user.getFullName());
        // The same values are copied onto the listed user so the table shows them without
        // re-reading the children.
        real_user.setEnabled(user.getEnabled());
        real_user.setExpiration(user.getExpiration());
        real_user.setPassword(user.getPassword());
        real_user.setHomePage(owner.getHomePage());
        
        table.getModel().updateTable();
      }
      catch(Exception e)
      {
        if( e instanceof BajaRuntimeException )
          BDialog.error(this, "Error", (e.getCause() != null ? e.getCause() : e).getMessage(), e);
        else
          BDialog.error(this, "Error", e.toString(), e);
      }
    }
  }

  protected void doLoadValue(BObject data, Context cx) throws Exception
  {
    owner = (BTenantBilling)data;
    users = (BTbsUser [])owner.getUsers().getChildren(BTbsUser.class);
    setContent(makeTable());
  }

  protected BObject doSaveValue( BObject data, Context cx ) throws Exception
  {
    // Nothing is saved here; each edit is already pushed to the owner by the commands.
    return data;
  }

////////////////////////////////////////////////////////////////
// Commands
////////////////////////////////////////////////////////////////

  private class CmdEdit extends Command
  {
    private CmdEdit() 
    {
      super(BPropertyManagerList.this, "Edit", imgEdit, null, null);
    }

    public CommandArtifact doInvoke()
    {
      // Each command is bound to this view and only calls the matching method.
      doEditRow();
      return null;
    }
  }
  private class CmdAdd extends Command
  {
    private CmdAdd()
    {
      super(BPropertyManagerList.this, "Add", imgAdd, null, null);
    }

    public CommandArtifact doInvoke()
    {
      doAddRow();
      return null;
    }
  }

  private class CmdDelete extends Command
  {
    private CmdDelete() 
    {
      super(BPropertyManagerList.this, "Delete", imgDelete, null, null);
    }

    public CommandArtifact doInvoke()
    {
      doDeleteRows();
      return null;
    }
  }

////////////////////////////////////////////////////////////////
// Private Methods
////////////////////////////////////////////////////////////////
  private BWidget makeTable()
  {
    BEdgePane pane = new BEdgePane();
    // Model reads the users array and Controller handles mouse events and popup menus.
    table = new BTable(new Model(), new Controller());

    table.setOptionsButtonVisible(false);
    pane.setCenter(table);
    
    butAdd = new BButton(new CmdAdd());
    butAdd.setButtonStyle(BButtonStyle.toolBar);
    butAdd.setBackground(BBrush.makeImage((BImage.NULL)));
    butEdit = new BButton(new CmdEdit());
    butEdit.setButtonStyle(BButtonStyle.toolBar);
    butEdit.setBackground(BBrush.makeImage((BImage.NULL)));
    // Edit starts disabled because no row is selected yet.
    butEdit.setEnabled(false);
    butDel = new BButton(new CmdDelete());
    butDel.setButtonStyle(BButtonStyle.toolBar);
    butDel.setBackground(BBrush.makeImage((BImage.NULL)));
    // A three-column grid holds the Add, Edit and Delete buttons, centered and of equal width,
    // under the table.
    BGridPane buttons = new BGridPane(3);
    buttons.setUniformColumnWidth(true);
    buttons.setHalign(BHalign.center);
    buttons.add(null, butAdd);
    buttons.add(null, butEdit);
    buttons.add(null, butDel);

    pane.setBottom(buttons);
    return pane;
  }

////////////////////////////////////////////////////////////////
// Inner Classes
////////////////////////////////////////////////////////////////
  private class Model extends TableModel
  {
    /**
     * Exactly four columns; getColumnName and getValueAt throw for any other index.
     */
    public int getColumnCount() { return 4; }
    
    public String getColumnName(int column) 
    {
      switch (column)
      {
        case 0: return "Username";
        case 1: return "Full Name";
        case 2: return "Enabled";
        case 3: return "Expires";
        default:
        throw new IllegalArgumentException("Unexpected column: " + column);
      }
    }
    
    public int getRowCount()     
    { 
      // Before doLoadValue has run, the table shows no rows.
      if (users == null) return 0;
      return users.length; 
    }
    
    public Object getValueAt(int row, int column) 
    { 
      switch( column )
      {
        case 0: return SlotPath.unescape(users[row].getName());
        case 1: return users[row].getFullName();
        case 2: return users[row].getEnabled() ? "Yes" : "No" ;
        // A null expiration is shown as "Never"; otherwise the time value itself is returned.
        case 3: return users[row].getExpiration().isNull() ? "Never" : users[row].getExpiration();
        default:
        throw new IllegalArgumentException("Unexpected column: " + column);
      }
    }
  }

  private class Controller extends TableController 
  {
    protected void backgroundPopup(BMouseEvent event)
    {
      BMenu pop = new BMenu();
      pop.add(null, new CmdAdd());
      // A click on empty space offers Delete only when some row is selected.
      if (table.getSelection().getRowCount() > 0)
        pop.add(null, new CmdDelete());
      pop.open(getTable(), event.getX(), event.getY());
    }

    protected void cellDoubleClicked(BMouseEvent event, int row, int column)
    {
      // Edits the selected row, not the row and column passed in.
      doEditRow();
    }

    protected void cellPopup(BMouseEvent event, int row, int column)
    {
      BMenu pop = new BMenu();
      // Edit is offered only for a single selected row, which is what doEditRow uses.
      if (table.getSelection().getRowCount() == 1)
        pop.add(null, new CmdEdit());
      pop.add(null, new CmdAdd());
      pop.add(null, new CmdDelete());
      pop.open(getTable(), event.getX(), event.getY());
    }

    public void mousePressed(BMouseEvent event)
    {
      // The Edit button state is checked on both press and release, before the table handles the
      // event, so it follows selection changes made by clicking.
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
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////
  
  BButton butAdd, butEdit, butDel;
  BTable table;
  BTenantBilling owner;
  /**
   * Row i of the table is users[i]. This array is replaced after every add or delete.
   */
  BTbsUser [] users;
  final static BImage imgAdd  = BImage.make(BIcon.std("add.png"));
  final static BImage imgDelete = BImage.make(BIcon.std("delete.png"));
  final static BImage imgEdit = BImage.make(BIcon.std("edit.png"));

  /**
   *  Helper class holding a reference to a BPropertyManagerList.
   *
   */
  static final class ListReference
  {
    ListReference(BPropertyManagerList outer)
    {
      this.outer = outer;
    }

    final BPropertyManagerList outer;

  }
}
