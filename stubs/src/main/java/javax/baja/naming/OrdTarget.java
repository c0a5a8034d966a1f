/* Stand-in for the station framework: what an ord resolves to: an object, the component that holds it and the slot it stands in. */
package javax.baja.naming;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Slot;

public class OrdTarget
{
  public OrdTarget(OrdTarget base, BObject object) { this(base, object, null); }

  OrdTarget(OrdTarget base, BObject object, Slot slot)
  {
    this.base = base;
    this.object = object;
    this.slot = slot;
  }

  public BObject get() { return object; }
  public Slot getSlotInComponent() { return slot; }

  /** The component itself, else the nearest component that holds the object, else the base's. */
  public BComponent getComponent()
  {
    for (BObject o = object; o != null; o = o instanceof BComplex ? ((BComplex)o).getParent() : null)
      if (o instanceof BComponent) return (BComponent)o;
    return base == null ? null : base.getComponent();
  }

  private final OrdTarget base;
  private final BObject object;
  private final Slot slot;
}
