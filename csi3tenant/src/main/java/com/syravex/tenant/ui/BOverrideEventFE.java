/*
 * Edits an override event through three sub-editors in one row: a date, a start time and an end
 * time. doLoadValue stores the context and the event and builds the editors. Each editor's
 * pluginModified and actionPerformed topics are linked to the updateValue action, so every edit
 * runs doUpdateValue and writes start, end, user and effective value straight onto the loaded
 * event. doSaveValue runs the same update once more and returns that same event object.
 */
package com.syravex.tenant.ui;

import com.syravex.tenant.BOverrideEvent;
import com.syravex.tenant.util.WrapperException;

import javax.baja.status.BStatusBoolean;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BTime;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * BOverrideEventFE.
 * Field editor for an override event.
 *
 * 
 */
public class BOverrideEventFE
  extends BWbFieldEditor
{


/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.syravex.tenant.ui.BOverrideEventFE(4242717158)1.0$ @*/

////////////////////////////////////////////////////////////////
// Action "updateValue"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>updateValue</code> action.
   * @see com.syravex.tenant.ui.BOverrideEventFE#updateValue()
   */
  public static final Action updateValue = newAction(0, null);
  
  /**
   * Invoke the <code>updateValue</code> action.
   * @see com.syravex.tenant.ui.BOverrideEventFE#updateValue
   */
  public void updateValue() { invoke(updateValue, null, null); }
  
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE;

  static
  {
    TYPE = Sys.loadType(BOverrideEventFE.class);
  }
  
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  Context cx;

  public BOverrideEventFE()
  {
  }

  /**
   * Combines the chosen date with both times. An end time that is not after the start rolls to the
   * next day: start 22:00 and end 02:00 give an end of 02:00 the following day, and equal times
   * give a 24-hour span.
   */
  public void doUpdateValue()
  {
    BAbsTime d;
    BTime s, e;
    try
    {
      d = (BAbsTime)date.saveValue(cx);
      s = (BTime)start.saveValue(cx);
      e = (BTime)end.saveValue(cx);

      event.setStart(BAbsTime.make(d, s));
      
      if (e.compareTo(s) > 0)
        event.setEnd(BAbsTime.make(d, e));
      else
        event.setEnd(BAbsTime.make(d.nextDay(), e));

      // The username is recorded only when the loading context carries a user. Otherwise the event
      // keeps its previous user.
      if (cx.getUser() != null)
        event.setUser(cx.getUser().getUsername());

      // Every save marks the override as active by setting the effective value to true.
      event.setEffectiveValue(new BStatusBoolean(true));
    }
    catch(Exception ex)
    {
      // The exception is wrapped so the action method can report checked exceptions from saveValue
      // without declaring them.
      throw new WrapperException(ex);    
    }
  }

  protected void doLoadValue(BObject value, Context cx)
    throws Exception
  {
    this.cx = cx;    
    this.event = (BOverrideEvent)value;
    makeFE();
    // Marks the editor as modified right after loading, before the user changes anything.
    setModified();
  }

  protected BObject doSaveValue(BObject value, Context cx)
    throws Exception
  {
    doUpdateValue();    
    return event;
  }
  
  private final void makeFE()
  {
    BFlowPane pane = new BFlowPane();
    
    BAbsTime abs = event.getStart();

    // makeFor picks each editor from the value's type. Both time editors start from the start
    // time, and the end editor is then reloaded with the event's end time.
    date  = BWbFieldEditor.makeFor(abs, BFacets.make("showTime", BBoolean.FALSE));
    start = BWbFieldEditor.makeFor(BTime.make(abs), BFacets.make("showSeconds", BBoolean.FALSE));
    end   = BWbFieldEditor.makeFor(BTime.make(abs), BFacets.make("showSeconds", BBoolean.FALSE));

    // The static facets also hide the time zone, which the facets passed to makeFor do not.
    date.loadValue(abs, dateFacets);
    start.loadValue(BTime.make(abs), timeFacets);    
    end.loadValue(BTime.make(event.getEnd()), timeFacets);    

    pane.add("date", date);
    pane.add("startlabel", new BLabel("     Start"));
    pane.add("start", start);
    pane.add("endlabel", new BLabel("     End"));
    pane.add("end", end);
    pane.add("space", new BLabel("     "));

    // Both topics of all three editors trigger updateValue, so the event follows every keystroke
    // and commit.
    linkTo(date, BWbFieldEditor.pluginModified, updateValue);
    linkTo(date, BWbFieldEditor.actionPerformed, updateValue);

    linkTo(start, BWbFieldEditor.pluginModified, updateValue);
    linkTo(start, BWbFieldEditor.actionPerformed, updateValue);

    linkTo(end, BWbFieldEditor.pluginModified, updateValue);
    linkTo(end, BWbFieldEditor.actionPerformed, updateValue);

    setContent(pane);

    // Applies the loaded values at once, so an end time not after the start is moved to the next
    // day as soon as the editor opens.
    doUpdateValue();

  }

  BOverrideEvent event;  
  BWbFieldEditor date, start, end;
  static BFacets dateFacets = BFacets.make("showTime", BBoolean.FALSE);
  static
  {
    // The facets are built in two steps. This static block runs after the field initializer above
    // it, which is the order it depends on.
    dateFacets = BFacets.make(dateFacets, "showTimeZone", BBoolean.FALSE);
  }
  static BFacets timeFacets = BFacets.make("showSeconds", BBoolean.FALSE);
  static
  {
    timeFacets = BFacets.make(timeFacets, "showTimeZone", BBoolean.FALSE);
  }
}
