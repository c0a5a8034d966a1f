/*
 * Tests the workbench views for managing users, future override events, invoices and suites, and
 * the TBS profile, on a TestStation with one scheduled boolean meter. The clock is held at 18:00
 * from before start, so overrides made for later hours stay in the future. Dialog answers and
 * opened menus go through the BDialog.answer and BMenu.onOpen hooks, which tests set to fill in
 * fields or record items and which Ui.reset restores after each test.
 */
package com.syravex.tenant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.syravex.tenant.BInvoice;
import com.syravex.tenant.BOverrideEvent;
import com.syravex.tenant.BScheduledBooleanMeter;
import com.syravex.tenant.BTbsUser;
import com.syravex.tenant.TestStation;
import com.tridium.workbench.shell.BNiagaraWbShell;

import javax.baja.email.BEmailAddress;
import javax.baja.email.BEmailAddressList;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BMonth;
import javax.baja.sys.Clock;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BMenu;
import javax.baja.ui.BMenuItem;
import javax.baja.ui.BTextField;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableModel;
import javax.baja.user.BUserService;
import javax.baja.workbench.BPxEditor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ViewsTest
{
  BScheduledBooleanMeter meter = new BScheduledBooleanMeter();
  TestStation station = new TestStation(meter);

  static BAbsTime at(int hour) { return BAbsTime.make(2024, BMonth.march, 4, hour, 0); }

  @Before public void start() throws Exception
  {
    Clock.setTime(at(18));
    station.start();
  }

  @After public void stop()
  {
    station.stop();
    Ui.reset();
  }

  @Test public void userListsAddEditAndDeleteUsersThroughTheirOwner() throws Exception
  {
    BTenantList tenants = (BTenantList)Ui.open(station.suite, null).getActiveView();
    // With the manager flag set, the new tenant's home page is the suite manager's home.
    BTbsUser ann = addEditDelete(tenants.butAdd, tenants.butDel, tenants.table, "true");
    assertTrue(ann.getHomePage().toString().endsWith("view:SuiteMgrHome"));
    BPropertyManagerList owners = (BPropertyManagerList)Ui.open(station.billing, null).getActiveView();
    // The owner list's details dialog has no User Manager field, so null skips it; Ui.field throws
    // for a missing caption.
    ann = addEditDelete(owners.butAdd, owners.butDel, owners.table, null);
    assertTrue(ann.getHomePage().toString().endsWith("view:OwnerHome"));
  }

  /** Adds "ann" with the Add button (a login, then her details), finds her row and deletes her; gives her as she was. */
  static BTbsUser addEditDelete(BButton add, BButton del, BTable table, String manager)
  {
    // The Add button opens two dialogs in turn: "New User" takes the login name in its first text
    // field, the next one takes the details.
    BDialog.answer = d -> {
      if (d.getTitle().equals("New User")) Ui.first(d, BTextField.class).setText("ann");
      else
      {
        Ui.field(d, "Full Name").setText("Ann Lee");
        Ui.field(d, "Password").setText("secret123");
        if (manager != null) Ui.field(d, "User Manager").setText(manager);
      }
      return BDialog.OK;
    };
    add.press();
    BTbsUser ann = (BTbsUser)BUserService.getService().getUser("ann");
    assertEquals("Ann Lee", ann.getFullName());
    assertTrue(ann.getPassword().verify("secret123"));
    // The new user is row 0, with the login in column 0 and the full name in column 1.
    assertEquals("ann Ann Lee", table.getModel().getValueAt(0, 0) + " " + table.getModel().getValueAt(0, 1));
    // A left click on row 0 selects it, so Delete acts on that user.
    Ui.click(table, 1, 0);
    del.press();
    assertNull(BUserService.getService().getUser("ann"));
    assertEquals(0, table.getModel().getRowCount());
    // The returned object still holds its home page after removal from the user service.
    return ann;
  }

  void override(String user, int hour)
  {
    BOverrideEvent e = new BOverrideEvent();
    e.setStart(at(hour));
    e.setEnd(at(hour + 1));
    // The user's context goes with the invoke, so the event records who made the override.
    meter.invoke(BScheduledBooleanMeter.override, e, station.as(user));
  }

  @Test public void futureEventsListsComingOverridesAndCancelsTheSelectedOnes()
  {
    override("ann", 19);
    override("bob", 21);
    BFutureEvents view = (BFutureEvents)Ui.open(meter, null).getActiveView();
    TableModel m = view.table.getModel();
    // Row 1 holds the second override, with its user in column 2.
    assertEquals("bob 01:00", m.getValueAt(1, 2) + " " + m.getValueAt(1, 1));
    Ui.click(view.table, 1, 1);
    view.butDel.press();
    assertEquals(1, meter.getFutureEvents().length);
    assertEquals("ann", meter.getFutureEvents()[0].getUser());
    // The same model drops the deleted row, leaving one.
    assertEquals(1, m.getRowCount());

    // A click on the background pops up Close, and Delete before it while rows are selected.
    StringBuilder items = new StringBuilder();
    BMenu.onOpen = menu -> { for (BMenuItem i : menu.getMenuItems()) items.append(i.getText()).append('|'); items.append('/'); };
    // A right click at row 5 lands below the only row, on the background; nothing is selected yet,
    // so only Close shows, and after row 0 is selected the second right click adds Delete
    // Selection before it.
    Ui.click(view.table, 3, 5);
    Ui.click(view.table, 1, 0);
    Ui.click(view.table, 3, 5);
    assertEquals("Close Window|/Delete Selection|Close Window|/", items.toString());
  }

  @Test public void futureEventsPopupOpensTheMetersListInADialog()
  {
    override("ann", 19);
    meter.setTitle("Lights");
    BDialog[] shown = new BDialog[1];
    // The hook keeps the dialog so its title and embedded list can be checked.
    BDialog.answer = d -> { shown[0] = d; return BDialog.OK; };
    Ui.first(Ui.open(station.suite, "SuiteHome"), BFutureEventsPopup.class).mousePressed(null);
    assertEquals("Lights", shown[0].getTitle());
    assertEquals("ann", Ui.first(shown[0], BFutureEvents.class).table.getModel().getValueAt(0, 2));
  }

  @Test public void invoiceManagerMakesEditsRecalculatesEmailsDeletesAndViewsInvoices() throws Exception
  {
    // A sender and a recipient are set so the Email button has something to send; one message then
    // lands in the outbox.
    station.billing.setInvoiceFrom((BEmailAddress)BEmailAddress.NULL.decodeFromString("owner@example.com"));
    station.suite.setEmailRecipients((BEmailAddressList)BEmailAddressList.NULL.decodeFromString("tenant@example.com"));
    BNiagaraWbShell shell = Ui.open(station.suite.getInvoices(), null);
    BInvoiceManager view = (BInvoiceManager)shell.getActiveView();
    view.butNew.press();
    view.butNew.press();
    BInvoice[] invoices = station.suite.getInvoices().getChildren(BInvoice.class);
    assertEquals(2, view.table.getModel().getRowCount());
    // Edit stays disabled until a row is selected.
    assertFalse(view.butEdit.isEnabled());
    Ui.click(view.table, 1, 0);
    assertSame(invoices[0], view.selected);

    BDialog.answer = d -> { Ui.field(d, "Adjustment").setText("5"); return BDialog.OK; };
    view.butEdit.press();
    assertEquals(5, invoices[0].getAdjustment(), 0);
    view.butRecalc.press();
    // The recalculated total equals the adjustment of 5, so nothing else is charged in this setup.
    assertEquals(5, invoices[0].getTotal(), 1e-9);
    view.butEmail.press();
    assertEquals(1, station.outbox().length);

    StringBuilder items = new StringBuilder();
    // Item names are recorded, not their display texts.
    BMenu.onOpen = m -> { for (javax.baja.ui.BMenuItem i : m.getMenuItems()) items.append(i.getName()).append(' '); };
    Ui.click(view.table, 3, 0);
    assertEquals("view mgr_edit sendEmail delete ", items.toString());

    // Dialogs answer OK again, so Delete's confirmation is accepted; the Edit hook above would
    // look for an Adjustment field that the confirmation lacks.
    Ui.reset();
    view.butDel.press();
    // invoices[0] was selected and deleted, so row 0 is now invoices[1].
    assertEquals(1, view.table.getModel().getRowCount());
    Ui.click(view.table, 1, 0);
    view.butView.press();
    assertSame(invoices[1], shell.getActiveOrdTarget().get());
    assertTrue(shell.getActiveView() instanceof BPxEditor);
  }

  @Test public void suiteManagerListsAndEditsSuites()
  {
    assertTrue(java.util.Arrays.stream(station.billing.getAgents().list()).anyMatch(a -> a.getAgentType() == BSuiteManager.TYPE));
    // The view is asked for by its module-qualified name; it is an agent of the billing service,
    // as checked above.
    BSuiteManager view = (BSuiteManager)Ui.open(station.billing, "csi3tenant:SuiteManager").getActiveView();
    TableModel m = view.table.getModel();
    assertEquals(3, m.getColumnCount());
    assertEquals(station.suite.getAccount(), m.getValueAt(0, 0).toString());
    Ui.click(view.table, 1, 0);
    assertTrue(view.butEdit.isEnabled());
    // The edit dialog's Fee1 field writes straight into the suite's fee1.
    BDialog.answer = d -> { Ui.field(d, "Fee1").setText("25"); return BDialog.OK; };
    view.butEdit.press();
    assertEquals(25, station.suite.getFee1(), 0);
  }

  @Test public void tbsProfileLeavesOutTheShellsBarsAndOffersEveryView()
  {
    BNiagaraWbShell shell = new BNiagaraWbShell();
    // Making the profile for the shell removes its menu bar and status bar, as checked next.
    BTbsProfile profile = new BTbsProfile(shell);
    assertFalse(profile.hasSideBar() || profile.hasTools());
    assertNull(shell.get("menuBar"));
    assertNull(shell.get("statusBar"));
    shell.hyperlink(station.suite.getAbsoluteOrd());
    // Under this profile a suite opens in the tenant list by default.
    assertTrue(shell.getActiveView() instanceof BTenantList);
  }
}
