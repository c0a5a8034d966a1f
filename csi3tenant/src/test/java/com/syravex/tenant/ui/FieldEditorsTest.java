/*
 * Checks that BWbFieldEditor.makeFor returns this module's editors for hours, date-times, override
 * events and tenant users. Each test loads a value, edits the editor's combo box or text fields
 * directly, then compares what saveValue returns or writes back.
 */
package com.syravex.tenant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.syravex.tenant.BOverrideEvent;
import com.syravex.tenant.BTbsUser;
import com.syravex.tenant.TestStation;
import com.syravex.tenant.util.BDateTime;
import com.syravex.tenant.util.BHours;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BMonth;
import javax.baja.ui.BTextField;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

import org.junit.Test;

/** Each editor is the one makeFor finds for its value type (module.xml). */
public class FieldEditorsTest
{
  static BAbsTime at(int day, int hour) { return BAbsTime.make(2024, BMonth.march, day, hour, 0); }

  @Test public void hoursEditorPicksOneToTwelveHours() throws Exception
  {
    // The cast fails with ClassCastException if makeFor picks any other editor for BHours.
    BHoursFE fe = (BHoursFE)BWbFieldEditor.makeFor(BHours.DEFAULT, null);
    fe.loadValue(BHours.make(3));
    assertEquals(3, fe.hours.getSelectedItem());
    // Loading 3 selects item 3, so the items run from 1 to 12 hours; index 11 is item 12 and saves
    // as BHours.make(12).
    fe.hours.getList().setSelectedIndex(11);
    assertTrue(fe.isModified());
    assertEquals(BHours.make(12), fe.saveValue());
  }

  @Test public void dateTimeEditorEditsItAsATime() throws Exception
  {
    BDateTimeFE fe = (BDateTimeFE)BWbFieldEditor.makeFor(BDateTime.DEFAULT, null);
    fe.loadValue(BDateTime.make(at(4, 18)));
    BTextField text = Ui.first(fe, BTextField.class);
    // The text field shows the wrapped instant in BAbsTime's string form, so decoding it gives
    // back the loaded time.
    assertEquals(at(4, 18), BAbsTime.NULL.decodeFromString(text.getText()));
    text.setText(at(5, 9).encodeToString());
    assertEquals(BDateTime.make(at(5, 9)), fe.saveValue());
  }

  @Test public void overrideEventEditorSetsStartEndOnTheNextDayWhenNotAfterStartAndUser() throws Exception
  {
    BOverrideEvent e = new BOverrideEvent();
    e.setStart(at(4, 20));
    e.setEnd(at(4, 21));
    BOverrideEventFE fe = (BOverrideEventFE)BWbFieldEditor.makeFor(e, null);
    // Loading with a user's context fills in the event's user; the end stays as it is, being one
    // hour after the start.
    fe.loadValue(e, new TestStation().as("ann"));
    assertEquals(at(4, 21), e.getEnd());
    assertEquals("ann", e.getUser());

    Ui.first(fe.start, BTextField.class).setText("22:00");
    // Only clock times are typed; 02:00 is not after 22:00, so the saved end moves to 02:00 on the
    // following day.
    Ui.first(fe.end, BTextField.class).setText("02:00");
    assertSame(e, fe.saveValue());
    assertEquals(at(4, 22), e.getStart());
    assertEquals(at(5, 2), e.getEnd());
  }

  @Test public void tbsUserEditorSavesTheUserAndRefusesAShortPassword() throws Exception
  {
    BTbsUser user = new BTbsUser();
    BTbsUserFE fe = (BTbsUserFE)BWbFieldEditor.makeFor(user, null);
    fe.loadValue(user);
    Ui.field(fe, "Full Name").setText("Ann Lee");
    Ui.field(fe, "Password").setText("short");
    try
    {
      // A password that is too short makes saveValue throw before any field is stored, as the
      // still empty full name shows.
      fe.saveValue();
      fail();
    }
    catch (IllegalArgumentException e)
    {
      assertEquals("", user.getFullName());
    }
    Ui.field(fe, "Password").setText("secret123");
    // The manager flag is typed as text, and isManager then reports it as BBoolean.TRUE.
    Ui.field(fe, "User Manager").setText("true");
    assertSame(user, fe.saveValue());
    assertEquals("Ann Lee", user.getFullName());
    assertTrue(user.getPassword().verify("secret123"));
    assertEquals(BBoolean.TRUE, fe.isManager());
  }
}
