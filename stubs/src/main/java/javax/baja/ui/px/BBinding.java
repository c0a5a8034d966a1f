/* Stand-in for the station framework: a px binding; started, it sets a property of its parent widget to what its ord names. */
package javax.baja.ui.px;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.BWbEditor;

public class BBinding extends BComponent
{
  public static final Property ord = newProperty(0, BOrd.NULL, null);
  public static final Property prop = newProperty(0, "text", null);

  /**
   * The ord is resolved against the value of the nearest editor above (the component the page is a view of),
   * else against the base ord of the document. The value is copied once, when the binding starts; into text,
   * formatted with the facets of the slot it comes from.
   */
  public void started() throws Exception
  {
    BComplex w = getParent();
    BObject target = base == null ? null : base.get();
    for (BComplex p = w; p != null; p = p.getParent())
      if (p instanceof BWbEditor) { target = ((BWbEditor)p).getCurrentValue(); break; }
    OrdTarget t = ((BOrd)get(ord)).resolve(target);
    BObject v = t.get();
    Slot from = t.getSlotInComponent();
    Property p = w.getProperty(getString(prop));
    BValue cur = w.get(p);
    if (v instanceof BValue && v.getType() == cur.getType()) w.set(p, ((BValue)v).newCopy(true));
    else w.set(p, (BValue)((BSimple)cur).decodeFromString(v.toString(cur instanceof BString && from != null ? from.getFacets() : null)));
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBinding.class);

  BOrd base;
}
